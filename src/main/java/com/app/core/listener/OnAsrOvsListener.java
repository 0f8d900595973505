package com.app.core.listener;

/**
 * What a speech session (recognition, translation and the stream's synthesis) reports to the
 * translator. Error codes: 0 translation failed, 1 network, 2 recognition failed (TTSEnum.getTTSEnum).
 */
public interface OnAsrOvsListener {

    void onTranslateError(int code, String sid);

    /**
     * mtResult is the translation JSON (trans_nbest, from_type, to_type), ttsParam the TTS
     * parameters JSON of the target language; ttsConfig is the stream's TTS flag, true when the
     * target language can be spoken (false: text only).
     */
    void onTranslateResult(String sid, String mtResult, String srcText, String ttsParam, boolean isOffline, boolean ttsConfig);

    /** The synthesis audio the stream brought with the result. */
    void onTtsDataReady(byte[] data);
}
