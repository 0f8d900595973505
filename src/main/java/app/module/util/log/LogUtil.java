package app.module.util.log;

import app.lib.base.log.Logger;

/** Same logger as app.lib.base.log.Logger, kept under the name its callers use. */
public class LogUtil {
    public static void log(String fmt, Object... args) {
        Logger.log(fmt, args);
    }

    public static void debug(String fmt, Object... args) {
        Logger.debug(fmt, args);
    }
}
