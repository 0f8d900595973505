/*
 * Callbacks an app implements to follow one recognition session: speech start and end with index
 * and frame, running and final understanding results, TTS audio, readiness and errors.
 */
package com.cm.speech.sdk.listener;

import com.cm.speech.sdk.NaturalLanguageUnderstanding;

/**
 * The app's view of a recognition session (see AsrWrapper.onEvent / onBundleArrive).
 */
public interface SpeechResultListener {
    void onStartSpeech(int index, String sid, int frame);

    void onSpeechResult(NaturalLanguageUnderstanding result);

    void onTTSResult(byte[] audio);

    void onSpeechRuningResult(NaturalLanguageUnderstanding result);

    void onEndSpeech(int index, int frame);

    void onAsrReady();

    void onSpeechError(int code, String sid, String msg);
}
