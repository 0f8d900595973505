/*
 * Each speak() sets this object as the SDK's TTS listener and then fetches speech, so start() must
 * set the callback first. Each audio chunk goes to the callback twice, once to play and once to
 * save, tagged sdk_new.
 */
package app.module.sdk.tts;

import android.content.Context;

import com.cm.speech.sdk.OrionSDK;
import com.cm.speech.tts.ITTextToSpeechListener;
import com.dordeza.lib_base_command.enums.TtsType;

import app.callback.tts.TtsCallback;

/**
 * TTS through the speech SDK (OrionSDK.fetchTTS); its audio chunks and errors go to the callback.
 */
public class OvsSdkTts implements ITTextToSpeechListener {

    public TtsCallback callback;

    public void start(TtsCallback callback) {
        this.callback = callback;
    }

    public void speak(String text, Context context) {
        // Set on each call, so this object receives the chunks for this text.
        OrionSDK.setTTSListener(context, this);
        OrionSDK.fetchTTS(context, text);
    }

    @Override
    public void onTtsData(byte[] data, int index) {
        callback.onTtsAudio(data, index, TtsType.sdk_new);
        callback.onTtsAudioSave(data, index, TtsType.sdk_new);
    }

    @Override
    public void onTtsError(int code, String msg) {
        callback.onTtsError(TtsType.sdk_new, new Throwable(code + " " + msg));
    }
}
