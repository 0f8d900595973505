package com.app.update.download;

import com.dordeza.model_update_dev.activity.DevUpdateAct;

import app.lib.base.log.Logger;
import base.net.callback.download.impl.BaseDownloadListener;

/**
 * Downloads of the firmware and resource files for DevUpdateAct. Each saved file becomes the local
 * path the progress fragment sends to the device; once both are saved the progress page is shown.
 * A failed download shows the default (failed) page.
 */
public class DevUpdateDownloadListener extends BaseDownloadListener {
    public final DevUpdateAct act;

    public DevUpdateDownloadListener(DevUpdateAct act) {
        this.act = act;
    }

    @Override
    public void onComplete(String uri, String path) {
        super.onComplete(uri, path);
        if (uri.equals(act.firmName)) {
            act.interFirm = path;
            act.firmLoaded = true;
        } else {
            act.interRes = path;
            act.resLoaded = true;
        }
        if (act.firmLoaded && act.resLoaded) {
            act.showIngFragment();
        }
    }

    @Override
    public void onProgress(String uri, int progress) {
        Logger.log("固件下载 %s %s", uri, progress);
    }

    @Override
    public void onFailure(String uri, Throwable e) {
        super.onFailure(uri, e);
        act.showDefaultFragment();
    }
}
