package app.tts.token;

import android.os.AsyncTask;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Asks tokenUrl for an OVS TTS token in the background and hands the reply body to the listener
 * on the main thread; a failed request or an HTTP error goes to onError.
 */
public class TokenFetchTask extends AsyncTask<Void, Void, Object> {

    public static final OkHttpClient client = new OkHttpClient();

    public final TtsParams params;
    public final TokenListener listener;

    public TokenFetchTask(TtsParams params, TokenListener listener) {
        this.params = params;
        this.listener = listener;
    }

    @Override
    protected Object doInBackground(Void... voids) {
        FormBody body = new FormBody.Builder()
                .add("grant_type", "client_credentials")
                .add("client_id", params.getClientId() == null ? "" : params.getClientId())
                .add("client_secret", params.getSecret() == null ? "" : params.getSecret())
                .add("key", params.getKey() == null ? "" : params.getKey())
                .build();
        try (Response response = client.newCall(new Request.Builder().url(params.getTokenUrl()).post(body).build()).execute()) {
            if (!response.isSuccessful()) {
                return new Throwable("http " + response.code());
            }
            return response.body().string();
        } catch (Throwable e) {
            return e;
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        if (result instanceof String) {
            listener.onTokenReceived((String) result);
        } else {
            listener.onError((Throwable) result);
        }
    }
}
