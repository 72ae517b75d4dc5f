/*
 * Wraps android.util.Log behind one static switch: every method writes only while enabled is true,
 * and log is an alias for debug.
 */
package fenreria.base;

import android.util.Log;

/**
 * The SDK's log, tagged per caller.
 */
public class AdLog {
    /**
     * Clearing this silences all levels at once; it starts out on.
     */
    public static boolean enabled = true;

    public static void info(String tag, String msg) {
        if (enabled) {
            // String.valueOf turns a null message into the text "null".
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void debug(String tag, String msg) {
        if (enabled) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void warn(String tag, String msg) {
        if (enabled) {
            Log.w(tag, String.valueOf(msg));
        }
    }

    public static void error(String tag, String msg) {
        if (enabled) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void log(String tag, String msg) {
        debug(tag, msg);
    }

    /**
     * Log appends the throwable's stack trace after the message.
     */
    public static void infoThrowable(String tag, String msg, Throwable throwable) {
        if (enabled) {
            Log.i(tag, String.valueOf(msg), throwable);
        }
    }

    public static void warnThrowable(String tag, String msg, Throwable throwable) {
        if (enabled) {
            Log.w(tag, String.valueOf(msg), throwable);
        }
    }
}
