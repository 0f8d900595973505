package com.cm.speech.localservice.offline.sdk.resouse;

/**
 * Events of the offline packs: initialisation, download progress and result, unzip and
 * activation. Error codes are CmDownloadManager's ERROR_* values.
 */
public interface IOfflineLanguageCallBack {

    void onInitialized(boolean success);

    void onActivatedResult(IOfflineLanguage language, boolean activated);

    void onUnZipSuccess(IOfflineLanguage language);

    void onUnZipFailed(IOfflineLanguage language, int error);

    void onFileExit(IOfflineLanguage language, boolean exist);

    void onDownloadFailure(IOfflineLanguage language, int error);

    void onDownloadSuccess(IOfflineLanguage language);

    void onDownloadError(IOfflineLanguage language, int error);

    void onDownloading(IOfflineLanguage language, int percent);
}
