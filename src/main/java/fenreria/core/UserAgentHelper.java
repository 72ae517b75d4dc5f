/*
 * Provides a user-agent string that is cached in memory and in a file under the app's files
 * directory. fetchUserAgent answers at once from memory or the file. On its first call in a
 * process it also starts a background thread that asks the system for the current value, stores it
 * in memory and rewrites the file, so later calls see the refreshed value.
 */
package fenreria.core;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebSettings;

import java.io.File;
import java.io.IOException;

public class UserAgentHelper {
    public static String userAgent = null;
    public static boolean initialized = false;

    public static String getUserAgent() {
        return userAgent;
    }

    public static String setUserAgent(String ua) {
        userAgent = ua;
        return ua;
    }

    public static String getWebViewUserAgent(Context context) {
        // From API 17 the WebView default is used; on older versions, or if that call throws, the
        // Java http.agent property is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                return WebSettings.getDefaultUserAgent(context);
            } catch (Exception ignored) {
            }
        }
        return System.getProperty("http.agent");
    }

    public static String resolveUserAgent(Context context) {
        return getWebViewUserAgent(context);
    }

    public static synchronized String fetchUserAgent(final Context context) {
        long startTime = System.currentTimeMillis();
        // On a fresh install with no file yet, the first call returns null, since the refresh runs
        // asynchronously.
        if (TextUtils.isEmpty(userAgent)) {
            userAgent = readUserAgentFile(context);
        }

        if (!initialized) {
            // The flag is set before the thread starts, so only one refresh is started per
            // process, even if that refresh fails.
            initialized = true;
            //检查系统的 UA
            new Thread() {
                @Override
                public void run() {
                    setUserAgent(resolveUserAgent(context));
                    saveUserAgent(context, getUserAgent());
                    getUserAgent();
                }
            }.start();
        }

        long endTime = System.currentTimeMillis();
        return userAgent;
    }

    //保存 UserAgent
    public static boolean saveUserAgent(Context context, String ua) {
        return writeUserAgentFile(context, ua);
    }

    public static boolean writeUserAgentFile(Context context, String content) {
        File file = new File(context.getFilesDir(), "fenreria.useragent");
        if (!file.exists()) {
            try {
                boolean result = file.createNewFile();
                if (!result) {
                    return false;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            FileUtil.writeStringToFile(file, content, "utf-8");
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public static String readUserAgentFile(Context context) {
        File file = new File(context.getFilesDir(), "fenreria.useragent");
        String content = null;
        // A missing or unreadable file gives null.
        if (file.exists()) {
            try {
                content = FileUtil.readFileToString(file, "utf-8");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return content;
    }
}
