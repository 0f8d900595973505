package app.baseconfig;

import app.lib.base.log.Logger;

/**
 * Log of the base-config download and the speed test.
 */
public class SdkLogger {
    public static SdkLogger instance = new SdkLogger();

    public static SdkLogger getInstance() {
        return instance;
    }

    public void log(String msg) {
        Logger.log("[baseconfig] %s", msg);
    }
}
