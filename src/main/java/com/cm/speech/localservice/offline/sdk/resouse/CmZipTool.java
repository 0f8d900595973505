/*
 * Extracts every regular file entry of one zip archive into a target directory, then reports the
 * outcome through an UnZipCallBack. The constructor stores the archive, target and callback and
 * derives a short name from the archive file name; doUnzip then walks the entries in archive
 * order. Each entry is checked against the canonical target path, copied, synced to disk and
 * reported with onSaveFile. After the walk the callback receives onSuccess with the file count, or
 * onFailed if any IOException stops it.
 */
package com.cm.speech.localservice.offline.sdk.resouse;

import android.text.TextUtils;
import android.util.Log;

import app.netinfo.SnManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class CmZipTool {
    public String tarDir;
    public File zipFile;
    public Enumeration<ZipEntry> entryEnumeration;
    /**
     * Counts saved files across every doUnzip call on this instance; it is never reset, so a
     * second call adds to the first total.
     */
    public int fileCount = 0;
    public UnZipCallBack callBack;
    public int id;
    public String shortName;

    public interface UnZipCallBack {
        void onSuccess(int id, String name, long count, String fileName);

        void onSaveFile(String shortName, String file);

        void onFailed(int id, String shortName);
    }

    /**
     * shortName drops only the last extension, so "voice.model.zip" becomes "voice.model"; a name
     * whose only dot is its first character, such as ".res", stays whole because idx must be above
     * 0.
     */
    public CmZipTool(int id, File zipFile, String tarDir, UnZipCallBack callBack) {
        this.id = id;
        this.zipFile = zipFile;
        this.tarDir = tarDir;
        this.callBack = callBack;
        shortName = zipFile.getName();
        if (!TextUtils.isEmpty(shortName)) {
            int idx = shortName.lastIndexOf(".");
            if (idx > 0) {
                shortName = shortName.substring(0, idx);
            }
        }
    }

    public void doUnzip() {
        FileOutputStream out = null;
        InputStream in = null;
        ZipFile zipFileReader = null;
        try {
            zipFileReader = new ZipFile(zipFile);
            entryEnumeration = (Enumeration<ZipEntry>) zipFileReader.entries();
            String lastEntryName = "";
            // Entries must stay inside the target directory
            String rootPath = new File(tarDir == null ? "" : tarDir).getCanonicalPath();
            // The trailing separator stops a sibling directory from passing the prefix test: with
            // root "/data/res/", a path under "/data/resX" no longer matches.
            if (!rootPath.endsWith(File.separator)) {
                rootPath += File.separator;
            }
            while (entryEnumeration.hasMoreElements()) {
                ZipEntry zipEntry = entryEnumeration.nextElement();
                Log.e("========", "zipEntry:" + zipEntry.getName());
                // Directory entries are skipped; the folders a file needs are created from its own
                // path below, so empty directories in the archive are not reproduced.
                if (zipEntry.isDirectory()) {
                } else {
                    Log.e("========", "context.getFilesDir():" + tarDir);
                    File outFile = new File(tarDir, zipEntry.getName());//新的文件
                    if (!outFile.getCanonicalPath().startsWith(rootPath)) {
                        continue;
                    }
                    // This is set before the .DS_Store filter, so the name passed to onSuccess can
                    // be one of the skipped files.
                    lastEntryName = zipEntry.getName();
                    if (!outFile.getParentFile().exists()) {
                        outFile.getParentFile().mkdirs();
                    }
                    // Matching files are still counted in lastEntryName but are neither written,
                    // reported nor added to fileCount.
                    if (!outFile.getName().equals(".DS_Store") && !outFile.getName().equals("._.DS_Store")) {
                        out = new FileOutputStream(outFile);
                        in = zipFileReader.getInputStream(zipEntry);
                        byte[] b = new byte[1024];
                        int len;
                        while ((len = in.read(b)) != -1) {
                            out.write(b, 0, len);
                        }
                        out.flush();
                        // sync forces the bytes to storage before onSaveFile hands the path to the
                        // listener.
                        out.getFD().sync();
                        // Each entry's streams are closed before the next entry opens new ones.
                        out.close();
                        in.close();
                        try {
                            // Pauses 20 ms after each written file, so a large archive takes at
                            // least 20 ms per file on top of copy time.
                            Thread.sleep(20);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        if (callBack != null) {
                            callBack.onSaveFile(shortName, outFile.getAbsolutePath());
                        }
                        fileCount++;
                    }

                }
            }
            // Runs only when every entry was handled without an IOException; onSuccess and
            // onFailed never both fire for one call.
            if (callBack != null) {
                callBack.onSuccess(id, shortName, fileCount, lastEntryName);
            }
        } catch (IOException e) {
            if (callBack != null) {
                Log.i(SnManager.class.getSimpleName(), "错误日志："+e.getMessage());
                callBack.onFailed(id, shortName);
            }
            e.printStackTrace();
        } finally {
            // On the normal path the streams are already closed; these closes matter when an
            // exception interrupts a copy and leaves the current entry's streams open.
            if (zipFileReader != null) {
                try {
                    zipFileReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public String getShortName() {
        return shortName;
    }
}
