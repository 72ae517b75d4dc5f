/*
 * Wraps the given custom tabs session in a weak reference it does not store.
 */
package fenreria.core;

import androidx.browser.customtabs.CustomTabsSession;

import java.lang.ref.WeakReference;

public class CustomTabsSessionRef {
    public static void hold(CustomTabsSession t) {
        new WeakReference<>(t);
    }
}
