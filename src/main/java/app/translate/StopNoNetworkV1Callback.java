package app.translate;

import com.dordeza.model_base.enums.TTSEnum;

/** Session refused: a Version1 device without network (V1 has no offline mode). */
public class StopNoNetworkV1Callback extends StopPromptCallback {

    public StopNoNetworkV1Callback(TranslatorPresenter owner, String devId) {
        super(owner, devId, TTSEnum.NetWork_DisConnect);
    }
}
