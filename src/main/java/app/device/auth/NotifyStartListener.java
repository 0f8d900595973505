package app.device.auth;

import com.dordeza.lib_spark_sdk.model_ble.cmd.helper.OnCmdListener;

import app.lib.base.log.Logger;

/** The device showed the activation start notice for this SN (the bind button is wired by AuthClickListener). */
public class NotifyStartListener implements OnCmdListener<Boolean> {
    public final ConnectSuccessFragment fragment;
    public final String sn;

    public NotifyStartListener(ConnectSuccessFragment fragment, String sn) {
        this.fragment = fragment;
        this.sn = sn;
    }

    @Override
    public void onSuccess(Boolean result) {
        Logger.info("设备 [%s] 已提示开始激活 %s", sn, result);
    }

    @Override
    public void onFailed(Throwable throwable) {
        Logger.info("设备 [%s] 提示开始激活失败 %s", sn, throwable.getMessage());
    }
}
