package com.app.common.core;

import com.dordeza.model_base.enums.AsrEnum;

import java.io.File;

import app.config.AppConfig;

/**
 * State the translator shares: the current speech session, the device info and the folder of the
 * session audio. The session's status is the app's one ASR state (AppConfig's RunInfo), and the
 * device info is AppConfig's TtsSettings.
 */
public class GlobalManager {

    private static final GlobalManager instance = new GlobalManager();

    private final AsrSession asrSession = new AsrSession();

    public static GlobalManager getInstance() {
        return instance;
    }

    public AsrSession getAsrSession() {
        return asrSession;
    }

    public AppConfig.TtsSettings getDeviceInfo() {
        return AppConfig.getInstance().getTtsSettings();
    }

    /** Source (.src) and translation (.dest) audio of each session live under this folder. */
    public String getAudioDir() {
        return AppConfig.getInstance().getStorageDir() + File.separator + "audio";
    }

    /** The device session being handled: its state and what the device said it is (pair, key, custom code). */
    public static class AsrSession {
        private String msKey;
        private String from;
        private String to;
        private String session;
        private String customCode;

        public AsrEnum getStatus() {
            return AppConfig.getInstance().getRunInfo().getAsrState();
        }

        public void setStatus(AsrEnum status) {
            AppConfig.getInstance().getRunInfo().setAsrState(status);
        }

        public void setMsKey(String msKey) {
            this.msKey = msKey;
        }

        public void setFrom(String from) {
            this.from = from;
        }

        public void setTo(String to) {
            this.to = to;
        }

        public void setSession(String session) {
            this.session = session;
        }

        public void setCustomCode(String customCode) {
            this.customCode = customCode;
        }
    }
}
