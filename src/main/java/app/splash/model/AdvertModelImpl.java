/*
 * Starts the splash advert request: a fresh client from the shared HttpManager, pointed at the
 * base URL from the language settings, asks the "ads_splash" endpoint for an AdvertBean.
 */
package app.splash.model;

import app.callback.DataCallback;
import app.config.AppConfig;
import app.http.HttpManager;
import app.splash.contract.AdvertModel;
import base.net.RequestClient;
import com.dordeza.model_splash.activity.AdvertAct;
import com.dordeza.model_splash.bean.AdvertBean;

/**
 * 此文件作为广告页的数据请求工具
 */
public class AdvertModelImpl implements AdvertModel {

    /**
     * 加载广告数据
     * @param callback 如果成功返回{@link AdvertBean}，
     *                  如果失败返回{@link Throwable} 错误对象
     */
    public void loadAdvert(AdvertAct act, DataCallback<AdvertBean> callback) {
        RequestClient client = HttpManager.getInstance().newRequest();
        client.setBaseUrl(AppConfig.getInstance().getLanguageSettings().getBaseUrl());
        // AdvertRequestCallback supplies the query parameters and hands the parsed bean or the
        // error on to callback.
        client.request(act, AdvertBean.class,
                "ads_splash", new AdvertRequestCallback(this, callback));
    }

}
