package app.speech.asr;

import android.content.Context;

import com.cm.speech.localservice.offline.sdk.util.DownloadUtils;

/**
 * Whether the phone has a connected network (the same check as the offline downloader's).
 */
public class NetworkStatus {

    public static boolean isConnected(Context context) {
        return DownloadUtils.isNetworkConnected(context);
    }
}
