/*
 * Thin wrappers over AdLog that keep the level and prefix each tag with "INNER-", so
 * logWarn("Cache", m) logs under "INNER-Cache"; the Throwable variants also pass the throwable
 * through.
 */
package fenreria.core;

import fenreria.base.AdLog;

public class InnerLog {

    public static void logInfo(String tag, String msg) {
        AdLog.info("INNER-" + tag, msg);
    }

    public static void logInfoThrowable(String tag, String msg, Throwable throwable) {
        AdLog.infoThrowable("INNER-" + tag, msg, throwable);
    }

    public static void logWarn(String tag, String msg) {
        AdLog.warn("INNER-" + tag, msg);
    }

    public static void logWarnThrowable(String tag, String msg, Throwable throwable) {
        AdLog.warnThrowable("INNER-" + tag, msg, throwable);
    }

    public static void logError(String tag, String msg) {
        AdLog.error("INNER-" + tag, msg);
    }

    public static void logDebug(String tag, String msg) {
        AdLog.debug("INNER-" + tag, msg);
    }
}
