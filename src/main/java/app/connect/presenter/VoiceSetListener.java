/*
 * Handles the reply to setting the volume. On success it writes the size the device reports back
 * into the view; on failure it only prints a message.
 */
package app.connect.presenter;

import com.dordeza.lib_spark_sdk.model_ble.cmd.eums.VoiceSize;
import com.dordeza.lib_spark_sdk.model_ble.cmd.helper.OnCmdListener;

import app.lib.base.log.Logger;
import app.connect.view.ConnectView;

public class VoiceSetListener implements OnCmdListener<VoiceSize> {
    public final ConnectPresenter presenter;

    public VoiceSetListener(ConnectPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(VoiceSize voiceSize) {
        Logger.print("音量设置成功");
        ConnectView view = presenter.getView();
        // Skips the view update when getView() returns null.
        if (view != null) {
            view.setVoiceSize(voiceSize.getSize());
        }
    }

    @Override
    public void onFailed(Throwable throwable) {
        Logger.print("音量设置失败");
    }
}
