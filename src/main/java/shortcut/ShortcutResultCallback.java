/*
 * Subclasses must handle the support check and the failure. onShortcutAdded is optional, and
 * PinShortcutHelper never calls it.
 */
package shortcut;

import android.content.Context;

/** The outcome of one pin-shortcut request. */
public abstract class ShortcutResultCallback {
    public abstract void onSupportChecked(boolean isSupport, int type, ShortcutRequest request);

    public void onShortcutAdded(boolean isAdded) {
    }

    public abstract void onShortcutFailed(Context context, int type, ShortcutRequest request);
}
