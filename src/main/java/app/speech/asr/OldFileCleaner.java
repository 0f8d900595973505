/*
 * Runnable that, when run, asks CmDownloadManager to start deleting old files.
 */
package app.speech.asr;

import com.cm.speech.localservice.offline.sdk.resouse.CmDownloadManager;

public class OldFileCleaner implements Runnable {

    public final AsrWrapper session;

    public OldFileCleaner(AsrWrapper session) {
        this.session = session;
    }

    @Override
    public void run() {
        CmDownloadManager.startToDelOldFiles();
    }
}
