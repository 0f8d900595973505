/*
 * Records where the splash advert image landed once its download ends, by writing the file path
 * into the cached "Advert" record that the presenter later reads; progress and failure are only
 * logged.
 */
package app.splash.download;

import app.lib.base.log.Logger;
import base.net.callback.download.impl.BaseDownloadListener;
import com.dordeza.model_splash.bean.AdvertDto;
import com.dordeza.model_splash.service.AdvertService;

public class AdvertDownloadListener extends BaseDownloadListener {

    public final AdvertService service;

    public AdvertDownloadListener(AdvertService service) {
        this.service = service;
    }

    @Override
    public void onProgress(String uri, int progress) {
        Logger.log("广告页图片下载成功 progress %s", progress);
    }

    @Override
    public void onComplete(String uri, String path) {
        // The base class handling runs first; the path is then stored only if an "Advert" record
        // is already cached, otherwise the downloaded file goes unrecorded.
        super.onComplete(uri, path);
        Logger.log("广告页图片下载成功 path %s", path);
        AdvertDto advertDto = (AdvertDto) AdvertService.getActivity().getCache("Advert");
        if (advertDto != null) {
            advertDto.setPath(path);
            boolean isSuccess = AdvertService.getActivity().putCache("Advert", advertDto);
            Logger.log("更新广告页配置 是否成功 " + isSuccess);
        }
    }

    @Override
    public void onFailure(String uri, Throwable e) {
        super.onFailure(uri, e);
        Logger.log("广告页图片下载失败 %s", e.getMessage());
    }
}
