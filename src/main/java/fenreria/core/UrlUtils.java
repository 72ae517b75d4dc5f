/*
 * Returns the lowercase extension of a URL's path, dot included, or "" when the path has no dot.
 */
package fenreria.core;

import java.net.MalformedURLException;
import java.net.URL;

public class UrlUtils {

    public static String getUrlExtension(String url) {
        String path = url;
        try {
            path = new URL(url).getPath();
        } catch (MalformedURLException e) {

        }

        return path.lastIndexOf(".") == -1 ? "" : path.substring(path.lastIndexOf(".")).toLowerCase();
    }
}
