package app.callback.tts;

import com.dordeza.lib_base_command.enums.TtsType;

/**
 * What every TTS engine reports. Audio comes in chunks: onTtsAudio is for playing (the last chunk
 * has a negative index), onTtsAudioSave gets the same chunks to be stored.
 */
public interface TtsCallback {

    void onTtsError(TtsType type, Throwable throwable);

    void onTtsAudio(byte[] data, int index, TtsType type);

    void onTtsAudioSave(byte[] data, int index, TtsType type);

    /**
     * Listeners that show no progress need not implement it.
     */
    default void onTtsProgress(Long currentAudioTimeMs, Long currentTextPos, Long totalTextLen, int retCode) {
    }
}
