/*
 * Handles the resource-version reply by storing it on the presenter for the update check and
 * showing it in the view. On failure it only logs, and resVersion keeps its previous value.
 */
package app.connect.presenter;

import com.dordeza.lib_spark_sdk.model_ble.cmd.helper.OnCmdListener;

import app.lib.base.log.Logger;

public class ResVersionListener implements OnCmdListener<String> {
    public final ConnectPresenter presenter;

    public ResVersionListener(ConnectPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(String s) {
        presenter.resVersion = s;
        presenter.getView().setResVersion(s);
    }

    @Override
    public void onFailed(Throwable e) {
        Logger.log("ConnectFragment res 获取失败 %s", e.getMessage());
    }
}
