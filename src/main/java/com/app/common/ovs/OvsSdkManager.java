package com.app.common.ovs;

import android.app.Application;
import android.content.Context;

import com.app.sdk.callback.OvsSdkCallback;
import com.cm.speech.sdk.OrionSDK;

import app.asr.SpConfig;
import app.config.AppConfig;
import app.config.ServerUrls;
import app.lib.base.log.Logger;

/**
 * Joins the app to the speech SDK (OrionSDK): SDK init with the base-config download, then the
 * language info (SID auth, language zip, IP lookup), whose JSON goes back to the caller; when that
 * fails the SDK's built-in language config is used.
 */
public class OvsSdkManager {

    private static final OvsSdkManager instance = new OvsSdkManager();

    public static OvsSdkManager getInstance() {
        return instance;
    }

    public void init(Application application, String version, String key, OvsSdkCallback callback) {
        Logger.info("ovs sdk init version %s", version);
        OrionSDK.cmCmInit(application, key, AppConfig.getInstance().getAppKey(), (code, result) -> {
            if (code != 0) {
                callback.onFailed(new Throwable(result));
                return;
            }
            SpConfig spConfig = SpConfig.getInstance(application);
            OrionSDK.setSNLangPath(AppConfig.getInstance().getStorageDir() + "/languageZip/sdk");
            OrionSDK.getLanguageInfo(application, spConfig.getAppToken(), spConfig.getAppUid(),
                    spConfig.getDeviceAuthSn(), ServerUrls.primaryKey, new OrionSDK.LangsCallBack() {
                        @Override
                        public void onComplete(String json) {
                            callback.onOvsSdkSuccess(json);
                        }

                        @Override
                        public void onFailed(String code, String json) {
                            // The SDK hands its built-in language config when the server can't be had.
                            Logger.warn("language info failed %s", code);
                            if (json == null || json.isEmpty()) {
                                callback.onFailed(new Throwable(code));
                            } else {
                                callback.onOvsSdkSuccess(json);
                            }
                        }
                    });
        });
    }

    public void setOfflineDir(Context context, String dir) {
        OrionSDK.setOfflineModelPath(context, dir);
    }

    public void setLogDir(String dir, Context context) {
        OrionSDK.setLogDir(context, dir);
    }
}
