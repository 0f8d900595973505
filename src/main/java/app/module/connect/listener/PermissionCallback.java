package app.module.connect.listener;

import com.allens.lib_base.base.PermissionListener;
import com.dordeza.model_connect_ble.activity.SelectVersionAct;

import java.util.List;

import app.lib.base.log.Logger;

/**
 * Answer to the device choice's permission request. The choice goes on either way (the connect
 * screen asks for location again before it scans), so the answer is only logged.
 */
public class PermissionCallback implements PermissionListener {

    public final SelectVersionAct activity;

    public PermissionCallback(SelectVersionAct activity) {
        this.activity = activity;
    }

    @Override
    public void onGranted() {
        Logger.log("选择设备 权限已授予");
    }

    @Override
    public void onDenied(List<String> denied) {
        Logger.log("选择设备 权限被拒绝 %s", denied);
    }
}
