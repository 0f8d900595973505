/*
 * When the serial arrives from a version 1 device, loads the language config for it. The overseas
 * setting chooses between the international and domestic version 1 types. A failed query ends the
 * chain there.
 */
package app.device.auth;

import com.dordeza.lib_asr_ovs.language.DeviceType;
import com.dordeza.lib_spark_sdk.model_ble.cmd.helper.OnCmdListener;

import app.config.AppConfig;

public class Version1SnListener implements OnCmdListener<String> {
    public final ConnectSuccessFragment fragment;

    public Version1SnListener(ConnectSuccessFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(String sn) {
        boolean isOverseas = AppConfig.getInstance().getLanguageSettings().isOverseas();
        DeviceType deviceType = isOverseas ? DeviceType.InterVersion1 : DeviceType.DomesticVersion1;
        ConnectSuccessFragment.applyLanguage(fragment, sn, deviceType);
    }

    @Override
    public void onFailed(Throwable throwable) {
    }
}
