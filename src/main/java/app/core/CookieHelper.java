/*
 * Wraps the WebView CookieManager behind a lazily created singleton to read and write cookies for
 * a URL and flush them to storage. Every platform exception is printed and swallowed, so on
 * failure callers get null from getCookie2 or a silent no-op from the other methods.
 */
package app.core;

import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

public class CookieHelper {
    public static CookieHelper instance;

    public static CookieHelper getInstance() {
        if (instance == null) {
            synchronized (CookieHelper.class) {
                if (instance == null) {
                    instance = new CookieHelper();
                }
            }
        }

        return instance;
    }
    public String getCookie2(String domain) {
        try {
            return CookieManager.getInstance().getCookie(domain);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void setCookie2(String domain, String cookie) {
        try {
            CookieManager.getInstance().setCookie(domain, cookie);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void flushCookies() {
        try {
            // Below API 21 the CookieSyncManager sync is used; from 21 on CookieManager.flush()
            // writes pending cookies to storage.
            if (Build.VERSION.SDK_INT < 21) {
                CookieSyncManager.getInstance().sync();
            } else {
                CookieManager.getInstance().flush();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
