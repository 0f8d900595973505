/*
 * Relays the device's language MD5 reply: logs it, then forwards success or failure unchanged to
 * the wrapped listener, which is held as a raw OnCmdListener.
 */
package app.device.auth;

import com.dordeza.lib_spark_sdk.model_ble.cmd.helper.OnCmdListener;

import app.lib.base.log.Logger;

public class DevMd5Listener implements OnCmdListener<String> {

    public final OnCmdListener listener;
    public final ConnectSuccessFragment fragment;

    public DevMd5Listener(ConnectSuccessFragment fragment, OnCmdListener listener) {
        this.fragment = fragment;
        this.listener = listener;
    }

    @Override
    public void onSuccess(String md5) {
        Logger.info("获取设备语言返回的 md5 %s", md5);
        listener.onSuccess(md5);
    }

    @Override
    public void onFailed(Throwable throwable) {
        listener.onFailed(throwable);
    }
}
