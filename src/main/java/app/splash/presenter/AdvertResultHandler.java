/*
 * Applies the server's splash advert response to the cached "Advert" record and starts image
 * downloads when needed. Only a response with ret 0 and an ads block is used; anything else is
 * just logged. A new or changed ads id replaces the record, resetting count and time window and
 * dropping the old path, and downloads the image again.
 */
package app.splash.presenter;

import app.callback.DataCallback;
import app.lib.base.log.Logger;
import com.dordeza.model_splash.activity.AdvertAct;
import com.dordeza.model_splash.bean.AdvertBean;
import com.dordeza.model_splash.bean.AdvertDto;
import com.dordeza.model_splash.service.AdvertService;

import java.io.File;

public class AdvertResultHandler implements DataCallback<AdvertBean> {
    public final AdvertPresenter presenter;
    public final AdvertAct act;

    public AdvertResultHandler(AdvertPresenter presenter, AdvertAct act) {
        this.presenter = presenter;
        this.act = act;
    }

    @Override
    public void onSuccess(AdvertBean advertBean) {
        if (advertBean.getRet() == 0) {
            AdvertBean.ResultBean.AdsBean adsBean = advertBean.getResult().getAds();
            if (adsBean != null) {
                String ads_content_uri = adsBean.getAds_content_uri();
                String ads_timer = adsBean.getAds_timer();
                String ads_count = adsBean.getAds_count();
                String ads_startime = adsBean.getAds_startime();
                String ads_endtime = adsBean.getAds_endtime();
                String ads_id = adsBean.getAds_id();

                AdvertDto advertDto = (AdvertDto) act.getCache("Advert");
                Logger.log("获取保存的 dto %s", (advertDto == null ? "is null" : advertDto.toString()));

                // 判断 ads_id 是否有变化;
                if (advertDto != null && advertDto.getId().equals(ads_id) && advertDto.getPath() != null) {
                    Logger.log("广告页下载 id 未发生变化");
                    File file = new File(advertDto.getPath());
                    if (!file.exists()) {
                        Logger.log("广告页下载 id 未发生变化 但是文件不在了 需要从新下载文件");
                        act.putCache("Advert", advertDto);
                        // 下载广告图片
                        AdvertService.startDownload(act, ads_content_uri);
                    }
                } else {
                    // The record gets no path here; AdvertDownloadListener fills it in when the
                    // download completes, and checkAndShow skips the advert while the path is
                    // empty.
                    AdvertDto advertDtoNew = AdvertDto.builder()
                            .count(ads_count)
                            .uri(ads_content_uri)
                            .timer(ads_timer)
                            .id(ads_id)
                            .startime(ads_startime)
                            .endtime(ads_endtime)
                            .build();
                    act.putCache("Advert", advertDtoNew);
                    // 下载广告图片
                    AdvertService.startDownload(act, ads_content_uri);
                }
            } else {
                Logger.log("广告页下载 bean is null ");
            }
        } else {
            Logger.log("广告页下载 ret  is not 0  ");
        }
    }

    @Override
    public void onFailed(Throwable throwable) {
        // A failed request leaves the cached record and any downloaded file as they were.
        Logger.log("广告页下载 error %s ", throwable.getMessage());
    }
}
