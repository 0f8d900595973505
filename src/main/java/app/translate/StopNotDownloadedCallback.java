package app.translate;

import com.dordeza.model_base.enums.TTSEnum;

/** Session refused: no network and the pair's offline pack not downloaded. */
public class StopNotDownloadedCallback extends StopPromptCallback {

    public StopNotDownloadedCallback(TranslatorPresenter owner, String devId) {
        super(owner, devId, TTSEnum.Please_install_config);
    }
}
