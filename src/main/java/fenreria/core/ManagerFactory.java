/*
 * Returns a new ImageRequestFactory for the context on every call.
 */
package fenreria.core;

import android.content.Context;

public class ManagerFactory {
    public static ImageRequestFactory createManager(Context context) {
        return new ImageRequestFactory(context);
    }
}
