package app.module.sdk.tts;

import android.content.Context;

import com.cm.speech.localservice.offline.sdk.offline.YoudaoSdkManager;
import com.cm.speech.sdk.OrionSDK;
import com.dordeza.lib_base_command.enums.TtsType;

import app.callback.tts.TtsCallback;
import app.lib.base.log.Logger;

/**
 * TTS by the offline engine (OrionSDK.playOfflineTTS) in the voice of the target language code
 * (ZH, JA, EN, KO); its audio and errors go to the callback.
 */
public class OfflineTts implements YoudaoSdkManager.OfflineTTSListener {

    public TtsCallback callback;
    public Long time;
    public String appKey;

    public void start(TtsCallback callback, Long time, String appKey) {
        this.callback = callback;
        this.time = time;
        this.appKey = appKey;
    }

    public void speak(Context context, String code, String msg) {
        Logger.log("[tts] offline speak session %s voice %s", time, code);
        OrionSDK.playOfflineTTS(context, msg, code, this);
    }

    @Override
    public void onTtsAudio(byte[] data, int index) {
        callback.onTtsAudio(data, index, TtsType.offline);
        callback.onTtsAudioSave(data, index, TtsType.offline);
    }

    @Override
    public void onTtsError(int code, String msg) {
        callback.onTtsError(TtsType.offline, new Throwable(code + " " + msg));
    }
}
