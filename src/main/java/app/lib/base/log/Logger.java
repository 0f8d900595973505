/*
 * Gives each log level short static entry points that all go through write: d, debug and print log
 * at debug, info and log at info, and verbose, warn and e at their own levels.
 */
package app.lib.base.log;

import android.util.Log;

/**
 * The app's one logger: every call takes a format and its arguments (String.format when arguments are given)
 * and prints through android.util.Log and System.out.
 */
public class Logger {
    /**
     * Every message is logged under this one tag, so filtering logcat by it shows all of the app's
     * output.
     */
    private static final String TAG = "Translator";

    public static void d(String fmt, Object... args) {
        write(Log.DEBUG, fmt, args);
    }

    public static void debug(String fmt, Object... args) {
        write(Log.DEBUG, fmt, args);
    }

    public static void info(String fmt, Object... args) {
        write(Log.INFO, fmt, args);
    }

    public static void verbose(String fmt, Object... args) {
        write(Log.VERBOSE, fmt, args);
    }

    public static void warn(String fmt, Object... args) {
        write(Log.WARN, fmt, args);
    }

    public static void e(String fmt, Object... args) {
        write(Log.ERROR, fmt, args);
    }

    public static void log(String fmt, Object... args) {
        write(Log.INFO, fmt, args);
    }

    public static void print(String fmt, Object... args) {
        write(Log.DEBUG, fmt, args);
    }

    private static void write(int priority, String fmt, Object... args) {
        // With no arguments, fmt is used as it is, so a lone '%' prints as written and a null fmt
        // prints "null". With arguments, fmt must match them, or String.format throws.
        String msg = args == null || args.length == 0 ? String.valueOf(fmt) : String.format(fmt, args);
        Log.println(priority, TAG, msg);
        System.out.println(msg);
    }
}
