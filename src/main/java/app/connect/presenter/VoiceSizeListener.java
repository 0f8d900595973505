/*
 * Shows the device's current volume from the read request in the view. A failure is ignored,
 * leaving the control as it was.
 */
package app.connect.presenter;

import com.dordeza.lib_spark_sdk.model_ble.cmd.eums.VoiceSize;
import com.dordeza.lib_spark_sdk.model_ble.cmd.helper.OnCmdListener;

import app.connect.view.ConnectView;

public class VoiceSizeListener implements OnCmdListener<VoiceSize> {
    public final ConnectPresenter presenter;

    public VoiceSizeListener(ConnectPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(VoiceSize voiceSize) {
        ConnectView view = presenter.getView();
        // Skipped when getView() returns null.
        if (view != null) {
            view.setVoiceSize(voiceSize.getSize());
        }
    }

    @Override
    public void onFailed(Throwable e) {

    }
}
