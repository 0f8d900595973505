package app.speech.sdk.log;

import app.asr.StatsReporter;

/**
 * Marks a recognition session's values (its sid …) in the stats log.
 */
public class SessionLog {

    public static void log(String key, String value) {
        StatsReporter.report("session", key + "=" + value);
    }
}
