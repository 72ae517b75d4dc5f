package fenreria.core;

import android.net.Uri;

/**
 * Compares page URLs: the same scheme, host, path (a trailing slash aside) and query; the
 * fragment does not count. Null never matches.
 */
public class UrlChecker {
    public static boolean isSameUrl(String a, String b) {
        if (a == null || b == null) {
            return false;
        }
        return normalizeUrl(a).equals(normalizeUrl(b));
    }

    /**
     * A request for the page itself (the WebView's current URL) rather than one of its resources.
     */
    public static boolean isPageRequest(String requestUrl, String pageUrl) {
        return isSameUrl(requestUrl, pageUrl);
    }

    /**
     * The key a cached page is kept under: its normalized URL.
     */
    public static String toKey(String url) {
        return normalizeUrl(url);
    }

    public static String normalizeUrl(String url) {
        Uri uri = Uri.parse(url);
        String path = uri.getPath() == null ? "" : uri.getPath();
        while (path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        return uri.getScheme() + "://" + uri.getAuthority() + path
                + (uri.getQuery() == null ? "" : "?" + uri.getQuery());
    }
}
