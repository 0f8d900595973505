package app.translate;

import com.dordeza.model_base.enums.TTSEnum;

/** Session refused: no network and the pair's offline pack downloaded but not installed. */
public class StopNotInstalledCallback extends StopPromptCallback {

    public StopNotInstalledCallback(TranslatorPresenter owner, String devId) {
        super(owner, devId, TTSEnum.Offline_not_exit);
    }
}
