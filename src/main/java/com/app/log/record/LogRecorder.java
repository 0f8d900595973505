package com.app.log.record;

import app.baseconfig.SdkLogger;

/** The translator's session log; written to the SDK log ({@link SdkLogger}). */
public class LogRecorder {

    private static final LogRecorder instance = new LogRecorder();

    public static LogRecorder getInstance() {
        return instance;
    }

    public void writeLog(String text) {
        SdkLogger.getInstance().log(text);
    }
}
