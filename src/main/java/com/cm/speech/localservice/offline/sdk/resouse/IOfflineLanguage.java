package com.cm.speech.localservice.offline.sdk.resouse;

/**
 * One offline language pack (e.g. "zh-en"): its download (base pack first, then the language
 * pack), its activation by the offline engine and its state. Results go to
 * IOfflineLanguageCallBack.
 */
public interface IOfflineLanguage {

    void checkExist();

    String getCurrentVersion();

    /** 0 to 100: the base pack counts 30 %, the language pack 70 %. */
    int getDownloadPercent();

    String getName();

    String getNewVersion();

    long getResourceSize();

    boolean isActivated();

    boolean isActivating();

    boolean isDownloaded();

    boolean isDownloading();

    void startActivate();

    void startDownload();

    void stopActivate();

    void stopDownload();
}
