/*
 * Routes text-to-speech requests to one of five engines held as fields. The engine is chosen by
 * the shared supportType, and results are reported through the shared listener. Callers take the
 * single instance from getInstance and set the type and listener first; each play, speak and start
 * method then acts only for its matching type. For the two cloud types, speak copies a
 * TTsParamsBean into engine-specific parameters and starts the engine, and playText then requests
 * audio for a text. getLocalAudioPath looks for an earlier record whose audio file still exists,
 * and release cancels pending cloud requests.
 */
package com.dordeza.model_base.tts;

import android.content.Context;

import com.TTSBingImpl;
import com.dordeza.model_base.bean.TTsParamsBean;
import com.dordeza.model_base.db.TranslatorDBModel;

import app.BingTtsParams;
import app.lib.base.log.Logger;
import app.config.AppConfig;
import app.module.common.tts.LocalTts;
import app.baseconfig.SdkLogger;
import app.module.sdk.tts.OfflineTts;
import app.module.sdk.tts.OvsSdkTts;
import app.tts.token.TtsParams;
import app.tts.token.TtsRequestManager;
import app.callback.tts.TtsCallback;

import java.io.File;

import org.litepal.LitePal;

public class TTSFactory {

    /**
     * Each play or speak method branches on this value, and a value with no matching branch in a
     * method makes that call do nothing.
     */
    public enum SupportType {
        OVS,
        Bing, // bing文本转语音
        Local, // 本地文本转语音
        OVS_SDK,
        OFFLINE
    }

    public TtsRequestManager ovsTts = new TtsRequestManager(); // 云文本转语音
    public TTSBingImpl bingTts = new TTSBingImpl(); // bing 文本转语音
    public LocalTts localTts = new LocalTts();
    public OvsSdkTts ovsSdkTts = new OvsSdkTts();
    public OfflineTts offlineTts = new OfflineTts();
    /**
     * Defaults to OVS, so calls made before setSupportType go to the cloud engine.
     */
    public SupportType supportType = SupportType.OVS; // 支持的文本转语音类型
    /**
     * Handed to each engine's start call, which passes whatever value is held at that moment, so
     * set it before starting an engine.
     */
    public TtsCallback listener;// 文本转语音回调

    public static TTSFactory instance;

    /**
     * Lazily creates the shared instance on the first call and returns the same object after that,
     * so every caller shares supportType and listener.
     */
    public static TTSFactory getInstance() {
        if (instance == null) {
            synchronized (TTSFactory.class) {
                if (instance == null)
                    instance = new TTSFactory();
            }
        }
        return instance;
    }

    public void setSupportType(SupportType type) {
        this.supportType = type;
    }

    public SupportType getSupportType() {
        return this.supportType;
    }

    public void setTTSListener(TtsCallback listener) {
        this.listener = listener;
    }

    // 本地文本转语音
    public void playLocal(String msg) {
        // Sets the text on the local engine and starts it. A later playText with the Local type
        // calls play() without a text, so the text it plays is the one set here.
        if (SupportType.Local == supportType) {
            localTts.setText(msg);
            localTts.start(listener);
        }
    }

    public void startOfflineTts(Long time) {
        SdkLogger.getInstance().log("offline tts start");
        // The log line is written on every call, but the engine starts only for OFFLINE, passing
        // the time value along with the app key.
        if (SupportType.OFFLINE == supportType) {
            offlineTts.start(listener, time, AppConfig.getInstance().getAppKey());
        }
    }

    /**
     * 获取本地已有相同文本的音频文件路径，不存在时返回 null
     *
     * @param msg 翻译记录
     * @return 音频文件路径
     */
    public String getLocalAudioPath(TranslatorDBModel msg) {
        TranslatorDBModel model = null;
        // Returns null without a lookup when the record or its source text is null or empty; any
        // exception from the query or the file check is logged and also yields null.
        if (msg != null && msg.getSrc() != null && !msg.getSrc().isEmpty()) {
            try {
                // Only a path whose file still exists on disk is returned, so a record pointing at
                // a deleted file counts as no match.
                model = findExistingAudio(msg);
                if (model != null && model.getDestPath() != null && !model.getDestPath().isEmpty()) {
                    File audio = new File(model.getDestPath());
                    Logger.log("[tts] 查看本地是否有相同的音频文件 destPath  %s", model.getDestPath());
                    if (audio.exists())
                        return model.getDestPath();
                }
            } catch (Throwable e) {
                Logger.log("检查本地是否有音频发生错误 %s", e.getMessage());
            }
        }
        return null;
    }

    public void speak(TTsParamsBean param) {
        // param is read only in the Bing and OVS branches; OVS_SDK starts without it, and the
        // Local and OFFLINE types do nothing here.
        if (SupportType.Bing == supportType) {
            SdkLogger.getInstance().log(" tts start SupportType.Bing ");
            BingTtsParams bingTtsParams = new BingTtsParams();
            bingTtsParams.setKey(param.getKey());
            bingTtsParams.setTokenUrl(param.getTokenUrl());
            bingTtsParams.setUrl(param.getUrl());
            bingTtsParams.setName(param.getName());
            bingTtsParams.setCode(param.getCode());
            bingTtsParams.setGender(param.getGender());
            // The app key comes from AppConfig, not from param.
            bingTtsParams.setAppKey(AppConfig.getInstance().getAppKey());
            bingTts.setTtsParams(bingTtsParams);
            bingTts.start(listener);
        } else if (SupportType.OVS == supportType) {
            SdkLogger.getInstance().log(" tts start SupportType.OVS ");
            TtsParams ttsParams = new TtsParams();
            ttsParams.setClientId(param.getClientId());
            ttsParams.setKey(param.getKey());
            ttsParams.setAue(param.getOvsTTSAue());
            ttsParams.setEper(param.getOvsTTSEper());
            ttsParams.setPdt(param.getOvsTTSPdt());
            ttsParams.setUrl(param.getUrl());
            ttsParams.setTokenUrl(param.getTokenUrl());
            ttsParams.setTtsType(param.getTtsType());
            ttsParams.setPer(param.getOvsTTSPer());
            ttsParams.setSecret(param.getSecret());
            ovsTts.setTtsParams(ttsParams);
            ovsTts.start(listener);
        } else if (SupportType.OVS_SDK == supportType) {
            SdkLogger.getInstance().log(" tts start SupportType.OVS_SDK ");
            ovsSdkTts.start(listener);
        } else if (SupportType.OFFLINE == supportType) {
        }
    }

    // 离线文本转语音，按目标语种播放
    public void speakOffline(Context context, String msg, String to_language_type) {
        Logger.log("[tts] type is %s  to_language_type %s , msg ==> %s ", supportType, to_language_type, msg);
        String engineLanguage = null;
        // Maps the target locale to the offline engine's code, e.g. "ja-jp" gives "JA". Any other
        // value leaves engineLanguage null and passes it on, and a null to_language_type throws
        // NullPointerException from the switch.
        switch (to_language_type) {
            case "zh-cn":
                engineLanguage = "ZH";
                break;
            case "ja-jp":
                engineLanguage = "JA";
                break;
            case "en-us":
                engineLanguage = "EN";
                break;
            case "ko-kr":
                engineLanguage = "KO";
                break;
        }
        // The language is mapped on every call, but only the OFFLINE type passes it to the engine.
        if (SupportType.OFFLINE == supportType) {
            offlineTts.speak(context, engineLanguage, msg);
        }
    }

    public void playText(Context context, String msg) {
        Logger.log("[tts] type is %s  , msg ==> %s ", supportType, msg);
        // Local ignores msg, and OFFLINE always uses the English code, unlike speakOffline, which
        // maps a target language.
        if (SupportType.OVS == supportType) {
            ovsTts.requestTts(msg);
        } else if (SupportType.OVS_SDK == supportType) {
            ovsSdkTts.speak(msg, context);
        } else if (SupportType.Local == supportType) {
            localTts.play();
        } else if (SupportType.Bing == supportType) {
            bingTts.requestTts(msg);
        } else if (SupportType.OFFLINE == supportType) {
            offlineTts.speak(context, "EN", msg);
        }
    }

    // 查看音频是存在是否存在同样的文本
    public final TranslatorDBModel findExistingAudio(TranslatorDBModel msg) {
        // Finds the first stored record with the same target text and a non-empty audio path,
        // excluding records with the same time value, so the record being checked does not match
        // itself.
        return LitePal.where("dest = ? and destPath != '' and time != " + msg.getTime(), msg.getDest())
                .findFirst(TranslatorDBModel.class);
    }

    public void release() {
        // Only the two cloud engines have pending requests cancelled; the other engines, the
        // listener and the type are not touched.
        if (bingTts != null) {
            bingTts.cancelPending();
        }
        if (ovsTts != null) {
            ovsTts.cancelPending();
        }
    }
}
