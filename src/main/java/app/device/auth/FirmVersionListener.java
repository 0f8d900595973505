/*
 * Receives the result of a firmware-version command and only logs it: the version string on
 * success, or the throwable's message on failure.
 */
package app.device.auth;

import com.dordeza.lib_spark_sdk.model_ble.cmd.helper.OnCmdListener;

import app.lib.base.log.Logger;

/** The connected device's firmware version, logged once connected. */
public class FirmVersionListener implements OnCmdListener<String> {
    public final ConnectSuccessFragment fragment;

    /**
     * Keeps the fragment so the listener holds a reference to it.
     */
    public FirmVersionListener(ConnectSuccessFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(String version) {
        // The version is logged here and is not stored or passed on.
        Logger.info("设备固件版本 %s", version);
    }

    @Override
    public void onFailed(Throwable throwable) {
        Logger.info("获取设备固件版本失败 %s", throwable.getMessage());
    }
}
