package app.device.auth;

import com.dordeza.lib_spark_sdk.model_ble.cmd.helper.OnCmdListener;

import app.config.AppConfig;
import app.lib.base.log.Logger;

/**
 * Wraps the device SN callback: stores the SN where the app reads it (TTS settings, SP "devSn"),
 * then passes success and failure on to the wrapped listener.
 */
public class DevSnListener implements OnCmdListener<String> {

    public final ConnectSuccessFragment fragment;
    public final OnCmdListener<String> listener;

    public DevSnListener(ConnectSuccessFragment fragment, OnCmdListener<String> listener) {
        this.fragment = fragment;
        this.listener = listener;
    }

    @Override
    public void onSuccess(String sn) {
        Logger.info("获取设备 sn %s", sn);
        AppConfig.getInstance().getTtsSettings().setSn(sn);
        fragment.putValue("devSn", sn);
        listener.onSuccess(sn);
    }

    @Override
    public void onFailed(Throwable throwable) {
        listener.onFailed(throwable);
    }
}
