package app.netinfo;

import android.util.Log;

import com.cm.speech.ashmem.log.CLog;

import j.J;

import java.io.IOException;

/**
 * Passes a call's outcome to FetchListener: failure gives code -1 with the exception message,
 * success gives the text read from the response.
 */
public final class SnFetchCallback implements j.g_2 {

    public final SnFetcher.FetchListener listener;

    public SnFetchCallback(SnFetcher.FetchListener listener) {
        this.listener = listener;
    }

    @Override
    public void a(j.f_2 call, IOException e) {
        CLog.d("SnFetcher", "onFailure:" + e.getMessage());
        listener.onFailed2(-1, e.getMessage());
    }

    @Override
    public void a(j.f_2 call, J response) throws IOException {
        String result = response.h().o();
        Log.d("SnFetcher", "result is:" + result);
        listener.onSuccess(result);
    }
}
