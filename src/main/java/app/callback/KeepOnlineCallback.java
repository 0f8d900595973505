/*
 * Forwards changes of the device connection status from the BLE command helper to the rest of the
 * app as EventBus events.
 */
package app.callback;

import com.dordeza.lib_spark_sdk.model_ble.cmd.helper.OnCmdListener;
import com.dordeza.lib_spark_sdk.model_ble.connect.ConnectStatusType;
import com.dordeza.model_main.activity.MainAct;

import org.greenrobot.eventbus.EventBus;

import app.event.ConnectStatusEvent;
import app.lib.base.log.Logger;

/** Hears every change of the device connection while the main screen exists, and tells the app. */
public class KeepOnlineCallback implements OnCmdListener<ConnectStatusType> {
    public final MainAct act;

    public KeepOnlineCallback(MainAct act) {
        this.act = act;
    }

    @Override
    public void onSuccess(ConnectStatusType status) {
        Logger.d("设备连接状态 %s", status);
        // Subscribers to ConnectStatusEvent on the default bus receive the new status.
        EventBus.getDefault().post(new ConnectStatusEvent(status));
    }

    @Override
    public void onFailed(Throwable throwable) {
        // A failure is only logged and no event is posted, so subscribers keep the last status
        // they saw.
        Logger.d("设备连接状态 失败 %s", throwable.getMessage());
    }
}
