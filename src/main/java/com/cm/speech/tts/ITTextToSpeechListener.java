package com.cm.speech.tts;

/**
 * Results of TTSFetcher: audio chunks (the last one with index -1) or an error.
 */
public interface ITTextToSpeechListener {
    void onTtsData(byte[] data, int index);

    void onTtsError(int code, String msg);
}
