package com.cm.speech.localservice.offline.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.util.List;

/**
 * Helpers of the offline packs: activation flags and installed versions (SharedPreferences
 * "offline_download"), the lists of unzipped files (one path a line), moving, copying and MD5.
 */
public class DownloadUtils {

    public static final String SP_NAME = "offline_download";

    public static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static void setActivated(Context context, String key, boolean activated) {
        sp(context).edit().putBoolean(key, activated).commit();
    }

    public static boolean getActivated(Context context, String key) {
        return sp(context).getBoolean(key, false);
    }

    public static void setCurrentVersion(Context context, String language, String version) {
        sp(context).edit().putString("version_" + language, version).commit();
    }

    /** "0" when no version is installed. */
    public static String getCurrentVersion(Context context, String language) {
        return sp(context).getString("version_" + language, "0");
    }

    public static List<String> readList(String listFile) throws IOException {
        return Files.readAllLines(new File(listFile).toPath(), StandardCharsets.UTF_8);
    }

    /** True when the list names at least one file and every listed file exists. */
    public static boolean checkFileName(String listFile) {
        try {
            List<String> names = readList(listFile);
            boolean any = false;
            for (String name : names) {
                if (name.isEmpty()) continue;
                if (!new File(name).exists()) return false;
                any = true;
            }
            return any;
        } catch (IOException e) {
            return false;
        }
    }

    /** Appends the path of an unzipped file to the list. */
    public static void saveFileName(String fileName, String listFile) {
        File list = new File(listFile);
        list.getParentFile().mkdirs();
        try (Writer writer = new FileWriter(list, true)) {
            writer.write(fileName + "\n");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Deletes the files the list names. */
    public static void deleteFiles(String listFile) {
        try {
            for (String name : readList(listFile)) {
                if (!name.isEmpty()) new File(name).delete();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Moves the file or directory src into the directory dst (as dst/name), merging with what is there. */
    public static boolean cutGeneralFile(String src, String dst) {
        File from = new File(src);
        File to = new File(dst, from.getName());
        return move(from, to);
    }

    public static boolean move(File from, File to) {
        if (!from.exists()) return false;
        if (from.isDirectory() && to.isDirectory()) {
            boolean ok = true;
            File[] children = from.listFiles();
            if (children != null) {
                for (File child : children) {
                    ok &= move(child, new File(to, child.getName()));
                }
            }
            from.delete();
            return ok;
        }
        to.getParentFile().mkdirs();
        try {
            Files.move(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean copy(String src, String dst) {
        File to = new File(dst);
        to.getParentFile().mkdirs();
        try {
            Files.copy(new File(src).toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Lower-case hex MD5 of the file, or null when it cannot be read. */
    public static String getFileMD5(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
