// Stand-in for the Youdao offline engine (not available): its licence activation always refuses,
// so the app's not-activated path runs. Nothing lies behind the activation.
package com.cm.speech.localservice.offline;

import android.content.Context;

public class CmYoudaoOfflineSDK {

    /** Error code of a refused licence. */
    public static final int ERROR_LICENCE_REFUSED = 411;

    public static void doActivate(Context context, String from, String to, CmYoudaoOffline.InitializeCallback callback) {
        callback.onError(ERROR_LICENCE_REFUSED, "offline licence refused for " + from + "-" + to);
    }
}
