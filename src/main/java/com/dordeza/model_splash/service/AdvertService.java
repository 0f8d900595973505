/*
 * Background service that downloads the advert image to "<storage dir>/img/advert/advert.png".
 * startDownload keeps the calling activity in a static field and sends a DOWNLOAD intent carrying
 * the URL. onHandleIntent runs on the IntentService worker thread and passes the URL on. The
 * static activity is read there to look up the saved Advert record, so startDownload has to run
 * before a download.
 */
package com.dordeza.model_splash.service;

import android.app.IntentService;
import android.content.Intent;

import com.allens.lib_base.base.BaseActivity;
import com.dordeza.model_splash.bean.AdvertDto;

import app.config.AppConfig;
import app.http.HttpManager;
import app.splash.download.AdvertDownloadListener;

import app.lib.base.log.Logger;

import java.io.File;

public class AdvertService extends IntentService {

    /**
     * Static so the starter and the service instance share it; holds the activity last passed to
     * startDownload.
     */
    public static BaseActivity activity;

    public static BaseActivity getActivity() {
        return activity;
    }

    private static final String ACTION_DOWNLOAD = "com.dordeza.model_splash.service.DOWNLOAD";
    private static final String EXTRA_URL = "com.dordeza.model_splash.service.URL";

    public AdvertService() {
        super("AdvertService");
    }

    public static void startDownload(BaseActivity activity, String url) {
        AdvertService.activity = activity;
        Intent intent = new Intent(activity, AdvertService.class);
        intent.setAction(ACTION_DOWNLOAD);
        intent.putExtra(EXTRA_URL, url);
        activity.startService(intent);
    }

    @Override
    public void onHandleIntent(Intent intent) {
        // Null intents and any action other than DOWNLOAD are ignored.
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_DOWNLOAD.equals(action)) {
                final String url = intent.getStringExtra(EXTRA_URL);
                downloadAdvert(url);
            }
        }
    }

    public final void downloadAdvert(String url) {
        // Target directory, for example "<storage dir>/img/advert".
        String path = AppConfig.getInstance().getStorageDir() + File.separator + "img/advert";
        downloadAdvertTo(url, path);
    }

    public final void downloadAdvertTo(String url, String path) {
        Logger.info("广告页图片 开始下载 url %s ; path %s", url, path);
        //广告页图片保存
        AdvertDto dto = (AdvertDto) activity.getSpObject("Advert");
        // The download is skipped only when a saved record exists, its URI matches the URL,
        // advert.png is on disk and a path is stored; if any check fails, the image is fetched
        // again.
        if (dto != null && dto.getUri().equals(url) && new File(path + "/advert.png").exists() && dto.getPath() != null) {
            Logger.info("广告页图片 本地已经有了");
            return;
        }
        // Saves as advert.png under path with the download key "advert", and the listener is given
        // this service.
        HttpManager.getInstance().getDownloader().downloadFile("advert", url, path, "advert.png", new AdvertDownloadListener(this));
    }
}
