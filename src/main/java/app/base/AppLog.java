package app.base;

import android.util.Log;

/**
 * The app's log switch and log calls. The build flags (debug, verbose, crash reports) are set once
 * by BaseApplication; every debug-only path asks one of the is...() checks first.
 */
public final class AppLog {
    public static final String TAG = "AppLog";

    /** Attribution is reported per user (with the uid), not once per device. */
    private static final boolean PER_DEVICE_REPORT = false;

    private static volatile boolean debugMode;
    private static volatile boolean verbose;
    private static volatile boolean crashReportEnabled;

    private AppLog() {
    }

    public static void setDebugMode(boolean enabled) {
        debugMode = enabled;
    }

    public static void setVerbose(boolean enabled) {
        verbose = enabled;
    }

    public static void setCrashReportEnabled(boolean enabled) {
        crashReportEnabled = enabled;
    }

    public static boolean isCrashReportEnabled() {
        return crashReportEnabled;
    }

    public static boolean isDebug() {
        return debugMode;
    }

    public static boolean isDebugEnabled() {
        return debugMode;
    }

    public static boolean isDebugMode() {
        return debugMode;
    }

    public static boolean isEnabled() {
        return debugMode;
    }

    public static boolean isLogEnabled() {
        return debugMode || verbose;
    }

    public static boolean isLoggable() {
        return debugMode || verbose;
    }

    public static boolean isProd() {
        return !debugMode;
    }

    /** The hidden environment switch on the login screen exists only in debug builds. */
    public static boolean isEnvEnabled() {
        return debugMode;
    }

    public static boolean isTapTriggerEnabled() {
        return debugMode;
    }

    public static boolean reportsPerDevice() {
        return PER_DEVICE_REPORT;
    }

    public static boolean isDeeplinkEnabled() {
        return PER_DEVICE_REPORT;
    }

    public static void log(String msg) {
        d(TAG, msg);
    }

    public static void log(String tag, String msg) {
        d(tag, msg);
    }

    public static void logTag(String tag, String msg) {
        d(tag, msg);
    }

    public static void logWithTag(String tag, String msg) {
        d(tag, msg);
    }

    public static void logMessage(String msg) {
        d(TAG, msg);
    }

    public static void logDebug(String msg) {
        d(TAG, msg);
    }

    public static void debug(String msg) {
        d(TAG, msg);
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void debugWithTag(String tag, String msg) {
        d(tag, msg);
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (isLogEnabled()) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void info(String msg) {
        logInfo(TAG, msg);
    }

    public static void logInfo(String msg) {
        logInfo(TAG, msg);
    }

    public static void logInfo(String tag, String msg) {
        if (isLogEnabled()) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void logWarn(String msg) {
        warn(TAG, msg);
    }

    public static void warn(String tag, String msg) {
        if (isLogEnabled()) {
            Log.w(tag, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void error(String msg) {
        e(TAG, msg);
    }

    public static void error(String tag, String msg) {
        e(tag, msg);
    }

    public static void error(Throwable t) {
        Log.e(TAG, String.valueOf(t), t);
    }

    public static void error(Exception e) {
        error((Throwable) e);
    }

    public static void logError(String msg) {
        e(TAG, msg);
    }

    public static void logError(Throwable e) {
        error((Throwable) e);
    }
}
