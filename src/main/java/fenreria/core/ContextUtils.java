/*
 * Treats any non-null context as valid; null alone fails.
 */
package fenreria.core;

import android.content.Context;

public class ContextUtils {
    public static boolean isValid(Context context) {
        return context != null;
    }
}
