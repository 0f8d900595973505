/*
 * Streams the body of one GET into a file on OkHttp's callback thread and posts every listener
 * call to a main-thread Handler. Progress is posted only when the whole-number percent changes,
 * and completion is posted only after the file has been closed.
 */
package base.net;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import base.net.callback.download.impl.BaseDownloadListener;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads a file (GET) into a directory; progress (percent), completion (full file path) and
 * failure are delivered on the main thread.
 */
public class Downloader {
    private final OkHttpClient client;
    /**
     * OkHttp runs its callbacks on its own threads, so every listener call goes through this
     * main-looper Handler.
     */
    private final Handler main = new Handler(Looper.getMainLooper());

    public Downloader(OkHttpClient client) {
        this.client = client;
    }

    /** Saves url into dir under the last segment of the URL's path. */
    public void download(String tag, String url, String dir, BaseDownloadListener listener) {
        java.util.List<String> segments = HttpUrl.get(url).pathSegments();
        // The file name is the last path segment, so a URL path ending in files/app.apk is saved
        // as app.apk; HttpUrl.get throws on a URL it cannot parse.
        downloadFile(tag, url, dir, segments.get(segments.size() - 1), listener);
    }

    public void downloadFile(String tag, final String url, String dir, String fileName, final BaseDownloadListener listener) {
        final File file = new File(dir, fileName);
        client.newCall(new Request.Builder().url(url).tag(tag).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                main.post(() -> listener.onFailure(url, e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    // Creates any missing parent folders before the file is opened for writing.
                    file.getParentFile().mkdirs();
                    long total = response.body().contentLength();
                    long done = 0;
                    int percent = -1;
                    byte[] buffer = new byte[8192];
                    try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                        for (int n; (n = in.read(buffer)) != -1; ) {
                            out.write(buffer, 0, n);
                            done += n;
                            // Without a known length the percent stays 0; for example, 4096 of
                            // 8192 bytes gives 50.
                            int now = total > 0 ? (int) (done * 100 / total) : 0;
                            // Posting only on a change avoids one main-thread post for every 8 KB
                            // buffer.
                            if (now != percent) {
                                percent = now;
                                main.post(() -> listener.onProgress(url, now));
                            }
                        }
                    }
                    // The try-with-resources block has already closed the streams here, so the
                    // file is fully written when the listener gets its path.
                    main.post(() -> listener.onComplete(url, file.getAbsolutePath()));
                } catch (Exception e) {
                    main.post(() -> listener.onFailure(url, e));
                } finally {
                    // The response is closed on every path, errors included.
                    response.close();
                }
            }
        });
    }
}
