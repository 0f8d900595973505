package app.baseconfig;

import j.J;

import java.io.IOException;

public class RequestCallback implements j.g_2 {

    public final ResultCallback callback;
    public final HttpRequester requester;

    public RequestCallback(HttpRequester requester, ResultCallback callback) {
        this.requester = requester;
        this.callback = callback;
    }

    @Override
    public void a(j.f_2 call, IOException e) {
        // Failure reaches the callback as type -1 with the exception.
        callback.onFailure(-1, e);
    }

    @Override
    public void a(j.f_2 call, J response) throws IOException {
        String ip = response.h().o();

        // The response string becomes onSuccess's url argument; onResult is never called here.
        callback.onSuccess(ip);
    }

}
