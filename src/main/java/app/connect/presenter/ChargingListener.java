/*
 * Handles the reply to the charging-status request. It stores on the presenter whether the device
 * reports Charging.Chargin, then requests the battery level, so the power reply that follows sees
 * this flag.
 */
package app.connect.presenter;

import com.dordeza.lib_spark_sdk.model_ble.cmd.eums.Charging;
import com.dordeza.lib_spark_sdk.model_ble.cmd.helper.OnCmdListener;

import app.lib.base.log.Logger;

public class ChargingListener implements OnCmdListener<Charging> {
    public final ConnectPresenter presenter;

    public ChargingListener(ConnectPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(Charging charging) {
        presenter.charging = charging == Charging.Chargin;
        Logger.log("ConnectFragment 充电状态 %s; isCharging %s", charging, presenter.charging);

        presenter.fetchPower();
    }

    @Override
    public void onFailed(Throwable e) {
        // On failure, charging keeps its previous value and no power request is made.
        Logger.log("ConnectFragment 充电状态  error %s", e.getMessage());
    }
}
