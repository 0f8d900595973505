package app.netinfo;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import com.cm.speech.localservice.offline.sdk.downloader.EmDownloader;
import com.cm.speech.localservice.offline.sdk.resouse.CmZipTool;

import java.io.File;

/**
 * EmDownloader subclass that fetches the config zip for SnManager. When the download ends, a
 * completed file is unzipped into destFile's parent directory and UnzipCallback handles the
 * result. An incomplete one posts message 1 to the main handler, so SnHandler calls downloadZip
 * again. Errors and progress are only logged.
 */
public class SnDownloader extends EmDownloader {
    public final SnManager manager;
    public final File zipFile;
    public final File destFile;
    public final Context context;

    /**
     * volatile so a write from one thread is visible to others.
     */
    public volatile boolean active = true;

    public SnDownloader(SnManager manager, String url, boolean resumeBroken, File zipFile, File destFile, Context context) {
        super(url, resumeBroken);
        this.manager = manager;
        this.zipFile = zipFile;
        this.destFile = destFile;
        this.context = context;
    }

    @Override
    public void onDownloadEnd() {
        Log.d("SNManager-TAG", "onDownloadEnd : " + this.isDownloaded());
        clear();
        if (this.isDownloaded()) {
            // The leading 0 is passed through to CmZipTool unchanged; extraction goes into
            // destFile's parent.
            CmZipTool cmZipTool = new CmZipTool(0, zipFile, destFile.getParent(), new UnzipCallback(this));
            cmZipTool.doUnzip();
        } else {
            // The retry goes through the main handler's looper rather than being started from this
            // callback.
            Message msg = Message.obtain();
            msg.what = 1;
            SnManager.getMainHandler(manager).sendMessage(msg);
        }
    }

    @Override
    public void onDownloadError(int i) {
        Log.d("SNManager-TAG", "onDownloadError:" + i);
    }

    @Override
    public void onDownloading() {
        Log.d("SNManager-TAG", "onDownloading:" + state.getDownloadPercent());
    }
}
