package app.netinfo;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.cm.speech.sdk.OrionSDK;

import java.io.File;

/**
 * Runnable that reads the languages config from the manager's local langs directory. If the read
 * yields non-empty text, it delivers that text to the callback and then clears the manager's
 * stored languages callback.
 */
public class LangsFileLoader implements Runnable {
    public final SnManager manager;
    public final Context context;
    public final OrionSDK.LangsCallBack callBack;

    public LangsFileLoader(SnManager manager, Context context, OrionSDK.LangsCallBack callBack) {
        this.manager = manager;
        this.context = context;
        this.callBack = callBack;
    }

    @Override
    public void run() {
        // The directory is getPath plus the langs suffix, and the file name is the inner config
        // name. UnzipCallback copies downloaded configs to this same location.
        File configFile = new File(SnManager.getPath(manager) + SnManager.getLangsDirSuffix(manager), SnManager.getInnerConfigName(manager));
        Log.d("SNManager-TAG", "before getJson");
        String json = SnManager.readLocalFile(manager, context, configFile.getAbsolutePath());
        // A null or empty read reports nothing and leaves the stored callback set.
        if (!TextUtils.isEmpty(json)) {
            callBack.onComplete(json);
            SnManager.setLangsCallBack(manager, null);
        }
    }
}
