package app.asr;

import android.os.Bundle;

/**
 * Receives the recogniser's events (10002 error, 10014 final, 10015 running result …) with their
 * bundle.
 */
public interface AsrResultListener {
    void onEvent(int type, Bundle bundle);
}
