package com.cm.speech.localservice.wss;

/**
 * Where the recognition service hands its results: the JSON of one answer with its error number,
 * or the sid of a failed connection.
 */
public interface ServiceCallBack {
    void onClosed();

    void onComplete(int errNo, String result);

    void onDestroy();

    void onFailed(String sid);
}
