/*
 * Compares the device's language MD5 with the app's. It either resumes the fragment's auth check
 * or first pushes the app's language file to the device. The push registers the fragment as BLE
 * data listener and sets pendingSend, so onSendDataFinish resumes the check once the send ends.
 */
package app.device.auth;

import com.allens.lib_base.app.BaseApplication;
import com.dordeza.lib_spark_sdk.SparkSDK;
import com.dordeza.lib_spark_sdk.model_ble.cmd.helper.OnCmdListener;
import com.dordeza.model_base.bean.OvsInitNewBean;

import app.config.AppConfig;
import app.language.LanguageManager;
import app.lib.base.log.Logger;

import java.io.File;

public class LanguageMd5Listener implements OnCmdListener<String> {
    public final ConnectSuccessFragment fragment;

    public LanguageMd5Listener(ConnectSuccessFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(String md5) {
        Logger.info("设备返回的Md5 %s", md5);
        //在这里 获取app端的md5
        OvsInitNewBean initBean = LanguageManager.getInstance().copyOvsInitBean();
        Logger.info("当前json的Md5 %s",initBean.getMd5());

        // The device reply carries a "v=" prefix. An app MD5 of abc therefore matches only the
        // exact reply v=abc.
        String appMd5 = "v=" + initBean.getMd5();
        if (appMd5.equals(md5)) {
            ConnectSuccessFragment.resumeAuth(fragment);
        } else {
            LanguageManager.getInstance().saveLanguageCache(BaseApplication.instance, initBean);
            //发送language.json.gz到设备,发送完成就验证,验证前还是需要判断以下发送的语言包是否存在,
            String path = AppConfig.getInstance().getStorageDir()
                    + File.separator
                    + "languageZip"
                    + File.separator
                    + "version2"
                    + File.separator
                    + "gz"
                    + File.separator
                    + "language.json.gz";
            Logger.debug("send language file path %s", path);
            // A missing file skips the push and goes straight to the auth check.
            boolean exists = new File(path).exists();
            if (!exists) {
                Logger.debug("文件不存在");
                ConnectSuccessFragment.resumeAuth(fragment);
            } else {
                SparkSDK.registerBleDataListener(fragment);
                fragment.showLoading();
                // The flag is set before the send starts so that its completion callback finds it.
                ConnectSuccessFragment.setPendingSend(fragment, true);
                SparkSDK.sendLanguageConfig(path);
            }
        }
    }

    @Override
    public void onFailed(Throwable throwable) {
        // A failed MD5 query still continues to the auth check.
        ConnectSuccessFragment.resumeAuth(fragment);
    }

}
