// Stand-in for the Youdao offline engine's TTS (not available): with no activated licence it can
// speak nothing, so every request ends in the listener's error.
package com.cm.speech.localservice.offline;

import android.content.Context;

import com.cm.speech.localservice.offline.sdk.offline.YoudaoSdkManager;

public class OfflineTenant {

    /** Error code of a request to an engine that is not activated. */
    public static final int ERROR_NOT_ACTIVATED = 10027;

    public static void playTts(Context context, String text, String voiceName, boolean save, YoudaoSdkManager.OfflineTTSListener listener) {
        if (!YoudaoSdkManager.isAllActivited()) {
            listener.onTtsError(ERROR_NOT_ACTIVATED, "offline engine not activated (voice " + voiceName + ", path " + YoudaoSdkManager.path + ")");
        }
    }

    /** Nothing is ever playing. */
    public static void stopTts() {
    }
}
