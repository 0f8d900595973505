/*
 * Fetches a url's body with a blocking GET and turns every failure into an empty string, so
 * callers such as the TTS host lookup only test for emptiness.
 */
package app.asr;

import android.util.Log;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.util.concurrent.TimeUnit;

public class HttpFetcher {

    /**
     * A blocking GET on the calling thread. Any failure gives "".
     */
    public static String fetch(String url) {
        try {
            OkHttpClient client = new OkHttpClient.Builder().connectTimeout(5, TimeUnit.SECONDS).build();
            try (Response response = client.newCall(new Request.Builder().url(url).get().build()).execute()) {
                // A non-2xx status also gives "", and try-with-resources closes the response
                // either way.
                return response.isSuccessful() ? response.body().string() : "";
            }
        } catch (Exception e) {
            Log.d("HttpFetcher", "fetch " + url + " failed: " + e.getMessage());
            return "";
        }
    }
}
