package com.cm.speech.localservice.offline.sdk.util;

import java.io.File;

public class Utils {

    /** Deletes a file, or a directory with everything in it. */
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
