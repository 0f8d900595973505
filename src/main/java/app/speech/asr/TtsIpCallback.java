/*
 * Adapts TtsUrlLoader's result callback to the SDK's TTSIPListener and passes the address string
 * on unchanged.
 */
package app.speech.asr;

import com.cm.speech.sdk.OrionSDK;

import app.asr.TtsUrlLoader;

/**
 * Hands the resolved TTS server address to the app's listener.
 */
public class TtsIpCallback implements TtsUrlLoader.Callback {
    public final AsrWrapper wrapper;
    public final OrionSDK.TTSIPListener listener;

    public TtsIpCallback(AsrWrapper wrapper, OrionSDK.TTSIPListener listener) {
        this.wrapper = wrapper;
        this.listener = listener;
    }

    @Override
    public void onResult(String ip) {
        // A null listener is allowed; the result is then dropped without error.
        if (listener != null) {
            listener.onFinish(ip);
        }
    }
}
