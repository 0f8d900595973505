package app.asr;

import android.content.Context;

import com.cm.speech.ashmem.log.RuntimeUtil;

import app.lib.base.log.Logger;
import app.speech.core.log.SdkLogDirConfig;

/**
 * The SDK's stats/trace log: an event name and its values, written to the app log and the SDK log
 * file.
 */
public class StatsReporter {

    public static void init(Context context) {
        RuntimeUtil.setAppContext(context.getApplicationContext());
    }

    public static void report(String event, Object... values) {
        log(event, values);
    }

    public static void log(String event, Object... values) {
        StringBuilder line = new StringBuilder("stats ").append(event);
        for (Object value : values) {
            line.append(" ; ").append(value);
        }
        Logger.d("%s", line);
        SdkLogDirConfig.append(line.toString());
    }
}
