package app.translate;

import com.dordeza.lib_spark_sdk.SparkSDK;
import com.dordeza.lib_spark_sdk.model_ble.cmd.helper.OnCmdListener;
import com.dordeza.lib_spark_sdk.model_ble.scan.config.BleDeviceVersion;
import com.dordeza.lib_spark_sdk.model_ble.version.enums.DevUseType;
import com.dordeza.model_base.enums.TTSEnum;

import app.lib.base.log.Logger;

/**
 * Once the device has stopped sending (stopComeData), tells it why the session was refused: the
 * prompt's text to a Version2 device, then the prompt's audio to any device. A failed stop plays
 * nothing.
 */
public abstract class StopPromptCallback implements OnCmdListener<byte[]> {
    public final TranslatorPresenter owner;
    public final String devId;
    public final TTSEnum prompt;

    public StopPromptCallback(TranslatorPresenter owner, String devId, TTSEnum prompt) {
        this.owner = owner;
        this.devId = devId;
        this.prompt = prompt;
    }

    @Override
    public void onSuccess(byte[] bytes) {
        Logger.log("翻译 设备已停止发送 播放提示 %s", prompt);
        if (SparkSDK.getVersion() == BleDeviceVersion.Version2) {
            SparkSDK.sendTranslateError(devId, prompt.getDevInfo(), DevUseType.TRANSLATOR);
        }
        SparkSDK.playG722ToDev(devId, owner.fragment.getResources().openRawResource(prompt.getTtsId()));
    }

    @Override
    public void onFailed(Throwable throwable) {
    }
}
