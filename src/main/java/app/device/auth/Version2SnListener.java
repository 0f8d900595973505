/*
 * Loads the language config for the received serial, always as the domestic version 2 type,
 * whatever the overseas setting. A failed query ends the chain.
 */
package app.device.auth;

import com.dordeza.lib_asr_ovs.language.DeviceType;
import com.dordeza.lib_spark_sdk.model_ble.cmd.helper.OnCmdListener;

public class Version2SnListener implements OnCmdListener<String> {

    public final ConnectSuccessFragment fragment;

    public Version2SnListener(ConnectSuccessFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(String sn) {
        ConnectSuccessFragment.applyLanguage(fragment, sn, DeviceType.DomesticVersion2);
    }

    @Override
    public void onFailed(Throwable throwable) {
    }
}
