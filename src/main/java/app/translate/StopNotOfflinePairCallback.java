package app.translate;

import com.dordeza.model_base.enums.TTSEnum;

/** Session refused: no network and a pair that has no offline pack. */
public class StopNotOfflinePairCallback extends StopPromptCallback {

    public StopNotOfflinePairCallback(TranslatorPresenter owner, String devId) {
        super(owner, devId, TTSEnum.NetWork_DisConnect);
    }
}
