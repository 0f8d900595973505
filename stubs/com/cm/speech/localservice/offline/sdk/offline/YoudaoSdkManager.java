// Stand-in for the Youdao offline engine's manager (not available): it keeps the model path;
// no language is ever activated, because the engine's licence activation always refuses.
package com.cm.speech.localservice.offline.sdk.offline;

import android.content.Context;

public class YoudaoSdkManager {

    public static volatile String path;

    public interface OfflineTTSListener {
        void onTtsAudio(byte[] data, int index);

        void onTtsError(int code, String msg);
    }

    public static void setPath(Context context, String dir) {
        path = dir;
    }

    /** Activation never succeeds here, so nothing is activated. */
    public static boolean isAllActivited() {
        return false;
    }
}
