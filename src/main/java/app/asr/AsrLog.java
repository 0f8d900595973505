/*
 * Writes recogniser log lines as "tag: msg" at three levels: info for banners, debug for routine
 * lines and warn for problems.
 */
package app.asr;

import app.lib.base.log.Logger;

/**
 * The recogniser's own log lines.
 */
public class AsrLog {

    public static void banner(String tag, String msg) {
        Logger.info("%s: %s", tag, msg);
    }

    public static void log(String tag, String msg) {
        Logger.d("%s: %s", tag, msg);
    }

    public static void warn(String tag, String msg) {
        Logger.warn("%s: %s", tag, msg);
    }
}
