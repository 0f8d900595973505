package base.net.callback.download.impl;

import app.lib.base.log.Logger;

/** Download callbacks (main thread): uri is the downloaded URL, path the full path of the saved file. */
public abstract class BaseDownloadListener {
    public void onProgress(String uri, int progress) {
    }

    public void onComplete(String uri, String path) {
        Logger.log("download complete %s -> %s", uri, path);
    }

    public void onFailure(String uri, Throwable e) {
        Logger.log("download failed %s : %s", uri, e.getMessage());
    }
}
