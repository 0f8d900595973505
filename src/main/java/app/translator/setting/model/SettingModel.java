/*
 * Measures and empties the app's internal and external cache folders by walking each one
 * recursively, and passes server requests on to the shared HttpManager. getCacheSize and
 * clearCache work on the same two folders, so a size read after a clear shows only what was left
 * behind.
 */
package app.translator.setting.model;

import android.app.Activity;
import android.content.Context;

import java.io.File;

import app.http.HttpManager;
import base.mvp.BaseModel;
import base.net.callback.RequestCallback;

/** The settings page's data: the app's cache folders (internal and external) and the app server. */
public class SettingModel implements BaseModel {

    public long getCacheSize(Context context) {
        return size(context.getCacheDir()) + size(context.getExternalCacheDir());
    }

    /** Deletes what the cache folders hold; the folders stay. */
    public void clearCache(Context context) {
        clear(context.getCacheDir());
        clear(context.getExternalCacheDir());
    }

    public <T> void request(Activity activity, Class<T> cls, String path, RequestCallback<T> callback) {
        HttpManager.getInstance().newRequest().request(activity, cls, path, callback);
    }

    private static long size(File file) {
        // A folder that is absent counts as 0 bytes; getExternalCacheDir can return null when
        // there is no external storage.
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long total = 0;
        File[] children = file.listFiles();
        // listFiles returns null for a folder it cannot read, and that folder then adds nothing.
        for (int i = 0; children != null && i < children.length; i++) {
            total += size(children[i]);
        }
        return total;
    }

    private static void clear(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            // Children are emptied first because File.delete removes a folder only when it is
            // empty; the top folder itself is never deleted.
            clear(children[i]);
            children[i].delete();
        }
    }
}
