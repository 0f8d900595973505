/*
 * Adapts OkHttp's Callback to ResultCallback: a network failure becomes onFailure(-1, e), and any
 * response, whatever its HTTP status, hands its whole body text to onSuccess.
 */
package app.baseconfig;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import java.io.IOException;

public class RequestCallback implements Callback {

    public final ResultCallback callback;
    public final HttpRequester requester;

    public RequestCallback(HttpRequester requester, ResultCallback callback) {
        this.requester = requester;
        this.callback = callback;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        callback.onFailure(-1, e);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // string() reads the full body into memory and closes it.
        String body = response.body().string();

        callback.onSuccess(body);
    }

}
