/*
 * Bridges an asynchronous OkHttp call to a SnFetcher.FetchListener. Transport failures reach
 * onFailed2 with code -1. Any response body, read whole as a string whatever the HTTP status,
 * reaches onSuccess.
 */
package app.netinfo;

import android.util.Log;

import com.cm.speech.ashmem.log.CLog;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import java.io.IOException;

public final class SnFetchCallback implements Callback {

    public final SnFetcher.FetchListener listener;

    public SnFetchCallback(SnFetcher.FetchListener listener) {
        this.listener = listener;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        CLog.d("SnFetcher", "onFailure:" + e.getMessage());
        listener.onFailed2(-1, e.getMessage());
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        String result = response.body().string();
        Log.d("SnFetcher", "result is:" + result);
        listener.onSuccess(result);
    }
}
