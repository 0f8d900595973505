/*
 * Shows the serial-number reply in the view. Unlike the version listeners, it keeps nothing on the
 * presenter, and a failure is only logged.
 */
package app.connect.presenter;

import com.dordeza.lib_spark_sdk.model_ble.cmd.helper.OnCmdListener;

import app.lib.base.log.Logger;

public class SnListener implements OnCmdListener<String> {
    public final ConnectPresenter presenter;

    public SnListener(ConnectPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(String s) {
        presenter.getView().setSn(s);
    }

    @Override
    public void onFailed(Throwable e) {
        Logger.log("ConnectFragment sn 获取失败 %s", e.getMessage());
    }
}
