package com.cm.speech.ashmem.log;

import android.content.Context;

import app.lib.base.log.Logger;
import app.speech.core.log.SdkLogDirConfig;

/**
 * The SDK's log: d/i go to the app log; u is the exception log, which is also kept in the SDK log
 * file (see SdkLogDirConfig).
 */
public class CLog {
    public static String appKey = "";
    public static String version = "";

    public static void init(Context context, String appKey, String version) {
        CLog.appKey = appKey;
        CLog.version = version;
        RuntimeUtil.setAppContext(context.getApplicationContext());
    }

    public static void d(String tag, String msg) {
        Logger.d("%s: %s", tag, msg);
    }

    public static void i(String tag, String msg) {
        Logger.info("%s: %s", tag, msg);
    }

    public static void u(String tag, String msg) {
        Logger.warn("%s: %s", tag, msg);
        SdkLogDirConfig.append(tag + " [" + appKey + " " + version + "] " + msg);
    }
}
