/*
 * Handles the firmware-version reply by storing it on the presenter, where the update check reads
 * it, and showing it in the view. A failure is only logged, and firmVersion keeps its old value.
 */
package app.connect.presenter;

import com.dordeza.lib_spark_sdk.model_ble.cmd.helper.OnCmdListener;

import app.lib.base.log.Logger;

public class FirmwareVersionListener implements OnCmdListener<String> {
    public final ConnectPresenter presenter;

    public FirmwareVersionListener(ConnectPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(String s) {
        presenter.firmVersion = s;
        presenter.getView().setFirmVersion(s);
    }

    @Override
    public void onFailed(Throwable e) {
        Logger.log("ConnectFragment dev 获取失败 %s", e.getMessage());
    }
}
