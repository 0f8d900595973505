/*
 * Once the command it is passed to succeeds, plays the network-disconnect prompt on the given
 * device. Version2 devices first receive a translate error with that prompt's device info. Then
 * every version gets the prompt's raw G722 audio streamed from the app's resources. The reply
 * bytes are not used, and a failure does nothing.
 */
package app.translate;

import com.dordeza.lib_spark_sdk.SparkSDK;
import com.dordeza.lib_spark_sdk.model_ble.cmd.helper.OnCmdListener;
import com.dordeza.lib_spark_sdk.model_ble.scan.config.BleDeviceVersion;
import com.dordeza.lib_spark_sdk.model_ble.version.enums.DevUseType;
import com.dordeza.model_base.enums.TTSEnum;

import app.lib.base.log.Logger;

public class DisconnectPromptListener implements OnCmdListener<byte[]> {
    public final TranslatorPresenter owner;
    public final String devId;

    public DisconnectPromptListener(TranslatorPresenter owner, String devId) {
        this.owner = owner;
        this.devId = devId;
    }

    @Override
    public void onSuccess(byte[] bytes) {
        Logger.log("准备播放手机网络断开的提示语 ");
        if (SparkSDK.getVersion() == BleDeviceVersion.Version2) {
            SparkSDK.sendTranslateError(devId, TTSEnum.NetWork_DisConnect.getDevInfo(), DevUseType.LOOK);

        }
        SparkSDK.playG722ToDev(devId, owner.fragment.getResources().openRawResource(TTSEnum.NetWork_DisConnect.getTtsId()));
    }

    @Override
    public void onFailed(Throwable throwable) {

    }
}
