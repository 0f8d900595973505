package lib.app.util.log;

import app.lib.base.log.Logger;

/** Same logger as app.lib.base.log.Logger, kept under the name its callers use. */
public class DebugLog {
    public static void log(String fmt, Object... args) {
        Logger.log(fmt, args);
    }
}
