/*
 * Builds each request from the callback itself: addParams and addHeaders run first on the calling
 * thread, and their maps become the form body and the headers. baseUrl and token apply to every
 * later request made through this instance. Network failures, non-2xx codes and parse errors all
 * reach onError on the Activity's UI thread.
 */
package base.net;

import android.app.Activity;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import app.config.ServerUrls;
import base.net.callback.RequestCallback;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * One request to the app's server: POST baseUrl+path with the callback's params as a form body
 * (values as strings) and its headers, plus the header "token" when a token is set. A 2xx body is
 * parsed with Gson into the result class; the result is delivered on the main thread.
 */
public class RequestClient {
    private static final Gson GSON = new Gson();

    private final OkHttpClient client;
    private String baseUrl = ServerUrls.baseUrl;
    private String token;

    public RequestClient(OkHttpClient client) {
        this.client = client;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public <T> void request(final Activity activity, final Class<T> cls, String path, final RequestCallback<T> callback) {
        Map<String, Object> params = new LinkedHashMap<>();
        // LinkedHashMap keeps the order in which the callback added entries, so form fields are
        // sent in that order.
        callback.addParams(params);
        Map<String, String> headers = new LinkedHashMap<>();
        callback.addHeaders(headers);

        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, Object> param : params.entrySet()) {
            // Values are turned into text with String.valueOf, so an int 42 is sent as 42 and a
            // null value as the text null.
            form.add(param.getKey(), String.valueOf(param.getValue()));
        }
        // resolve treats path as relative, so it replaces whatever follows the base URL's last
        // slash; a path with a leading slash replaces the whole base path.
        Request.Builder builder = new Request.Builder().url(HttpUrl.get(baseUrl).resolve(path)).post(form.build());
        if (token != null) {
            // The callback's headers are set after this one and header() replaces earlier values,
            // so a callback header named token would override it.
            builder.header("token", token);
        }
        for (Map.Entry<String, String> header : headers.entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        client.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                activity.runOnUiThread(() -> callback.onError(e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    // The body is read once and parsed into cls, and a body Gson cannot parse goes
                    // to onError through the catch.
                    T result = GSON.fromJson(response.body().string(), cls);
                    activity.runOnUiThread(() -> callback.onSuccess(result));
                } catch (Exception e) {
                    activity.runOnUiThread(() -> callback.onError(e));
                } finally {
                    response.close();
                }
            }
        });
    }
}
