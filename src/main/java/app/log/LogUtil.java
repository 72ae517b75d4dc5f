/*
 * Forwards a message to the java.util.logging logger named by the tag, logging Android INFO
 * priority at INFO and every other priority at WARNING.
 */
package app.log;

import android.util.Log;

import java.util.logging.Level;
import java.util.logging.Logger;

public class LogUtil {
    public static void log(int priority, String TAG, String message) {
        Logger logger = Logger.getLogger(TAG);
        if (priority != Log.INFO) {
            logger.log(Level.WARNING, message);
        } else {
            logger.log(Level.INFO, message);
        }
    }
}
