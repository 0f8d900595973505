/*
 * Only logs the device's reply. Neither outcome retries or changes the presenter's state, so a
 * rejected language pair shows up only in the log.
 */
package app.translate;

import com.dordeza.lib_spark_sdk.model_ble.cmd.helper.OnCmdListener;

import app.lib.base.log.Logger;

/** The device's answer to setLanguage for a pair the user picked. */
public class ChangeLanguageCallback implements OnCmdListener<Boolean> {
    public final TranslatorPresenter owner;

    public ChangeLanguageCallback(TranslatorPresenter owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(Boolean ok) {
        Logger.info("设置设备 语种 结果 %s", ok);
    }

    @Override
    public void onFailed(Throwable throwable) {
        Logger.info("设置设备 语种 失败 %s", throwable.getMessage());
    }
}
