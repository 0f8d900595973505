package app.speech.asr;

import android.os.Bundle;

import app.asr.AsrResultListener;

/**
 * A failed connection for a sid: 10026 when the phone has no network, otherwise 10002 with 1003,
 * the code AsrWrapper retries.
 */
public class FailureTask implements Runnable {
    public final AsrController controller;
    public final String sid;

    public FailureTask(AsrController controller, String sid) {
        this.controller = controller;
        this.sid = sid;
    }

    @Override
    public void run() {
        AsrResultListener listener = controller.listener;
        if (listener == null) {
            return;
        }
        if (!NetworkStatus.isConnected(controller.context)) {
            listener.onEvent(10026, null);
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("asr_sid", sid);
        bundle.putInt("asr_error_id", 1003);
        listener.onEvent(10002, bundle);
    }
}
