package com.tools.base.file;

import java.io.File;

/** File helpers. */
public class FileUtils {
    /** Deletes the directory and everything in it. */
    public static boolean deleteDir(File dir) {
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDir(child);
            }
        }
        return dir.delete();
    }
}
