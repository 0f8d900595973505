/*
 * Bridges the network client's callback to the app's DataCallback for the splash advert request
 * and adds the parameters that request carries.
 */
package app.splash.model;

import app.callback.DataCallback;
import app.config.AppConfig;
import app.config.ServerUrls;
import base.net.callback.RequestCallback;
import com.dordeza.model_splash.bean.AdvertBean;

import java.util.Map;

/**
 * 请求广告页的广告
 */
public class AdvertRequestCallback implements RequestCallback<AdvertBean> {

    public final DataCallback callback;
    public final AdvertModelImpl model;

    public AdvertRequestCallback(AdvertModelImpl model, DataCallback callback) {
        this.model = model;
        this.callback = callback;
    }

    @Override
    public void onSuccess(AdvertBean res) {
        // Results pass straight through: a parsed bean goes to onSuccess and an error to onFailed.
        callback.onSuccess(res);
    }

    @Override
    public void onError(Throwable e) {
        callback.onFailed(e);
    }

    @Override
    public void addParams(Map<String, Object> params) {
        // Each request sends the app version from the language settings, the app id and a fixed
        // system value of android; no headers are added.
        params.put("app_version", AppConfig.getInstance().getLanguageSettings().getAppVersion());
        params.put("appId", ServerUrls.primaryKey);
        params.put("system", "android");
    }

    @Override
    public void addHeaders(Map<String, String> headers) {

    }
}
