package app.netinfo;

import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.cm.speech.localservice.offline.sdk.resouse.CmZipTool;
import com.cm.speech.localservice.offline.sdk.util.DownloadUtils;

import app.asr.SpConfig;

import java.io.File;

/**
 * Receives CmZipTool results for an SnDownloader. A failed unzip cleans the downloader and posts
 * message 1 so the zip is downloaded again. On success it deletes the zip and copies the extracted
 * file into the manager's langs directory. If a languages callback is registered, it then reads
 * that copy, delivers it and resets the zip retry counters.
 */
public class UnzipCallback implements CmZipTool.UnZipCallBack {
    public final SnDownloader downloader;

    public UnzipCallback(SnDownloader downloader) {
        this.downloader = downloader;
    }

    @Override
    public void onFailed(int code, String msg) {
        Log.d("SNManager-TAG", "onFailed:" + msg);
        downloader.clean();
        Message m = Message.obtain();
        m.what = 1;
        SnManager.getMainHandler(downloader.manager).sendMessage(m);
    }

    @Override
    public void onSaveFile(String msg, String path) {
        Log.d("SNManager-TAG", "onSaveFile:" + msg);
    }

    @Override
    public void onSuccess(int code, String msg, long l, String name) {
        Log.d("SNManager-TAG", "zip " + "onSuccess:" + msg + ";;name:" + name);
        downloader.zipFile.delete();
        // The extracted file sits next to destFile under the name the unzip tool reports.
        File src = new File(downloader.destFile.getParent(), name);
        // The target keeps destFile's name but lives in getPath plus the langs suffix, the
        // location LangsFileLoader reads from.
        File tarFile = new File(
                SnManager.getPath(downloader.manager) + SnManager.getLangsDirSuffix(downloader.manager), new File(downloader.destFile.getAbsolutePath()).getName());
        Log.d("SNManager-TAG", "tarFile:" + tarFile.getAbsolutePath() + ";;;" + "src::" + src.getAbsolutePath() + " exit:" + src.exists());
        boolean isCopySuccess = DownloadUtils.copy(src.getAbsolutePath(), tarFile.getAbsolutePath());
        Log.d("SNManager-TAG", "copy success?" + isCopySuccess);
        if (SnManager.getLangsCallBack(downloader.manager) != null) {
            String json = SnManager.readLocalFile(downloader.manager, downloader.context, tarFile.getAbsolutePath());
            if (!TextUtils.isEmpty(json)) {
                // The device language sn is saved only when the copied file produced text.
                SpConfig.getInstance(downloader.context).setDeviceLangSn(SnManager.getSn(downloader.manager));
            }
            // The callback fires even with empty json and, unlike in LangsFileLoader, stays
            // registered afterwards.
            SnManager.getLangsCallBack(downloader.manager).onComplete(json);
            SnManager.setZipRetryCount(downloader.manager, 0);
            SnManager.setZipRetryIndex(downloader.manager, 0);
        }
        // The extracted source is kept when the copy fails.
        if (isCopySuccess) {
            src.delete();
        }
    }
}
