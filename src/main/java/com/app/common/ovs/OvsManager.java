package com.app.common.ovs;

import android.os.Handler;
import android.os.Looper;

import com.app.common.event.OvsEvent;
import com.app.core.listener.OnAsrOvsListener;
import com.cm.speech.sdk.NaturalLanguageUnderstanding;
import com.cm.speech.sdk.OrionSDK;
import com.cm.speech.sdk.listener.SpeechResultListener;
import com.dordeza.model_main.fragment.TranslatorFragment;

import app.lib.base.log.Logger;
import app.translate.LookupManager;

/**
 * Joins the translator to the speech SDK's stream (OrionSDK): the language pair, one session per
 * utterance, the device's audio fed in as it comes (index 0 opens the session, a negative index
 * ends it), and the stream's answers handed to the listener on the main thread. A lookup session
 * (Version2 look mode, {@link OvsEvent}) is recognition only; its text goes to the LookupManager.
 */
public class OvsManager implements SpeechResultListener {

    private static final OvsManager instance = new OvsManager();

    private final Handler main = new Handler(Looper.getMainLooper());
    public OnAsrOvsListener listener;
    public TranslatorFragment fragment;
    /** The lookup the device opened; null for a translation session. */
    public OvsEvent lookup;
    public boolean offline;
    public String from;
    public String to;

    public static OvsManager getInstance() {
        return instance;
    }

    public boolean isOfflineSupported(String from, String to) {
        return getOfflineLanguage(from, to) != null;
    }

    /**
     * The offline pack of a pair, named as the SDK names it: Chinese with English, Japanese or
     * Korean, either way round ("zh-en", "zh-jp", "zh-ko"); null for any other pair.
     */
    public String getOfflineLanguage(String from, String to) {
        String other = from.contains("zh") ? to : to.contains("zh") ? from : "";
        if (other.contains("en")) {
            return "zh-en";
        } else if (other.contains("jp")) {
            return "zh-jp";
        } else if (other.contains("ko")) {
            return "zh-ko";
        }
        return null;
    }

    public void attach(TranslatorFragment fragment) {
        this.fragment = fragment;
    }

    /** The pair of the next sessions; auto lets the service hear either side of the pair. */
    public void setLanguage(String from, String to, boolean auto) {
        this.from = from;
        this.to = to;
        OrionSDK.setLanguages(from, to, auto);
    }

    public void setOnAsrOvsListener(OnAsrOvsListener listener) {
        this.listener = listener;
        OrionSDK.setSpeechResultListener(this);
    }

    /** Drops what the previous session may still bring. */
    public void reset() {
        lookup = null;
        OrionSDK.stopListening();
    }

    /** A translation session: online, or offline when the phone has no network. */
    public void startSession(String audioDir, Long session) {
        offline = !fragment.isNetworkAvailable();
        Logger.info("ovs session %s offline %s audio %s", session, offline, audioDir);
        OrionSDK.setServerOffline(offline);
        OrionSDK.setService(offline ? OrionSDK.SERVER_OFFLINE : OrionSDK.SERVER_TRANSLATE);
        OrionSDK.restartListening();
    }

    /** The device opened a lookup (action 1): its words are recognised and looked up. */
    public void onOvsEvent(OvsEvent event) {
        Logger.info("ovs lookup session %s action %s", event.getSession(), event.getAction());
        if (event.getAction() != 1) {
            return;
        }
        lookup = event;
        offline = false;
        OrionSDK.setServerOffline(false);
        OrionSDK.setService(OrionSDK.SERVER_WORDS);
        OrionSDK.setSpeechResultListener(this);
        OrionSDK.restartListening();
    }

    public void feedData(boolean isFinish, byte[] data, int index) {
        int type = lookup != null ? OrionSDK.TYPE_ASR : OrionSDK.TYPE_TRANSLATE;
        OrionSDK.sendWSSData(type, OrionSDK.AUDIO_FORMAT_G722_16k, index, data);
        if (isFinish) {
            OrionSDK.sendWSSData(type, OrionSDK.AUDIO_FORMAT_G722_16k, -1, new byte[0]);
        }
    }

    @Override
    public void onSpeechResult(NaturalLanguageUnderstanding result) {
        main.post(() -> {
            OvsEvent session = lookup;
            if (session != null) {
                LookupManager.getInstance().search(fragment.getActivity(), session.getSession(), result.getText(), from, to);
            } else if (result.getMtResult() != null && listener != null) {
                // the last flag is the stream's ttsConfig: true when the target language can be spoken
                listener.onTranslateResult(result.getSid(), result.getMtResult().toString(), result.getText(),
                        result.getTtsParam(), offline, result.isTtsConfig());
            }
        });
    }

    /** The stream's speech of the translation; without it the presenter shows the result as it is. */
    @Override
    public void onTTSResult(byte[] audio) {
        main.post(() -> {
            if (lookup != null || listener == null) {
                return;
            }
            if (audio != null && audio.length > 0) {
                listener.onTtsDataReady(audio);
            } else {
                fragment.presenter.retryTranslation();
            }
        });
    }

    /** SDK error types: 2 not recognised, 3 not translated, the others (1, 100, 160, 10026 …) network and service. */
    @Override
    public void onSpeechError(int code, String sid, String msg) {
        Logger.info("ovs error %s sid %s %s", code, sid, msg);
        main.post(() -> {
            OvsEvent session = lookup;
            if (session != null) {
                LookupManager.getInstance().handleSearchFailed(session.getSession());
            } else if (listener != null) {
                listener.onTranslateError(code == 2 ? 2 : code == 3 ? 0 : 1, sid);
            }
        });
    }

    @Override
    public void onStartSpeech(int index, String sid, int frame) {
        Logger.info("ovs start sid %s", sid);
    }

    @Override
    public void onSpeechRuningResult(NaturalLanguageUnderstanding result) {
    }

    @Override
    public void onEndSpeech(int index, int frame) {
    }

    @Override
    public void onAsrReady() {
    }
}
