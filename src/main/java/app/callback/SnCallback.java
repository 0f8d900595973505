/*
 * Receives the connected device's SN and stores it in the app-wide TTS settings.
 */
package app.callback;

import com.dordeza.lib_spark_sdk.model_ble.cmd.helper.OnCmdListener;
import com.dordeza.model_main.activity.MainAct;

import app.config.AppConfig;
import app.lib.base.log.Logger;

/** The SN of the connected device, kept as the app's current SN. */
public class SnCallback implements OnCmdListener<String> {
    public final MainAct act;

    public SnCallback(MainAct act) {
        this.act = act;
    }

    @Override
    public void onSuccess(String sn) {
        Logger.d("main act sn %s", sn);
        // The SN lands in the AppConfig singleton, where any later reader of the TTS settings sees
        // it.
        AppConfig.getInstance().getTtsSettings().setSn(sn);
    }

    @Override
    public void onFailed(Throwable throwable) {
        // A failed read only logs, leaving any SN set earlier in place.
        Logger.d("main act sn failed %s", throwable.getMessage());
    }
}
