/*
 * Both checks report through a DataCallback. The app check goes through the shared HTTP request
 * helper. The device check goes through two chained SparkSDK commands, firmware first and
 * resources second.
 */
package app.translate;

import android.app.Activity;

import com.dordeza.lib_spark_sdk.SparkSDK;
import com.dordeza.lib_spark_sdk.model_ble.cmd.helper.OnCmdListener;
import com.dordeza.model_base.bean.AppUpdateBean;
import com.dordeza.model_base.bean.UpdateInfoBean;

import java.util.Map;

import app.callback.DataCallback;
import app.config.AppConfig;
import app.http.HttpManager;
import app.language.LanguageManager;
import base.mvp.BaseModel;
import base.net.callback.RequestCallback;

/**
 * The main screen's data: the app's update check on the server ("app/update") and the device's
 * update check (its firmware and resource versions against the base config's images).
 */
public class ConnectPresenter implements BaseModel {

    public void requestAppUpdate(Activity activity, DataCallback<AppUpdateBean> callback) {
        // The HTTP helper parses the reply into AppUpdateBean. Success and error are passed
        // straight through to the caller's callback.
        HttpManager.getInstance().newRequest().request(activity, AppUpdateBean.class, "app/update", new RequestCallback<AppUpdateBean>() {
            @Override
            public void onSuccess(AppUpdateBean result) {
                callback.onSuccess(result);
            }

            @Override
            public void onError(Throwable throwable) {
                callback.onFailed(throwable);
            }

            @Override
            public void addParams(Map<String, Object> params) {
                // The request carries the package name, the version name and code, and the
                // language, all taken from the language settings, so the server can pick the
                // matching update.
                params.put("package_name", activity.getPackageName());
                params.put("version_name", AppConfig.getInstance().getLanguageSettings().getVersionName());
                params.put("version_code", AppConfig.getInstance().getLanguageSettings().getVersionCode());
                params.put("language", AppConfig.getInstance().getLanguageSettings().getLanguage());
            }

            @Override
            public void addHeaders(Map<String, String> headers) {
            }
        });
    }

    /** Asks the device for its firmware, then its resource version, then checks them; null when the check gives nothing. */
    public void requestFirmVersion(DataCallback<UpdateInfoBean> callback) {
        SparkSDK.getFirmVersion(new OnCmdListener<String>() {
            @Override
            public void onSuccess(String firmVersion) {
                // The resource version is asked for only inside the firmware reply, so both
                // versions are in hand when the check runs.
                SparkSDK.getResVersion(new OnCmdListener<String>() {
                    @Override
                    public void onSuccess(String resVersion) {
                        // LanguageManager does the comparison against the base config. Its result,
                        // even a null one, is passed on as a success.
                        callback.onSuccess(LanguageManager.getInstance().fetchUpdateInfo(firmVersion, resVersion));
                    }

                    @Override
                    public void onFailed(Throwable throwable) {
                        callback.onFailed(throwable);
                    }
                });
            }

            @Override
            public void onFailed(Throwable throwable) {
                // If the firmware request fails, the resource request is never sent. Either
                // failure reaches the same onFailed.
                callback.onFailed(throwable);
            }
        });
    }
}
