package com.cm.speech.ashmem.log;

import android.content.Context;

/**
 * Keeps the application context for SDK parts that have none of their own.
 */
public class RuntimeUtil {
    public static Context appContext;

    public static void setAppContext(Context context) {
        appContext = context;
    }
}
