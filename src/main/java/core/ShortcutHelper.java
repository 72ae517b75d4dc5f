package core;

import android.content.Context;

import androidx.core.content.pm.ShortcutManagerCompat;

/** Whether the launcher lets the app pin shortcuts: -1 when it does not. */
public class ShortcutHelper {
    public static int getShortcutPermission(Context context) {
        return ShortcutManagerCompat.isRequestPinShortcutSupported(context) ? 0 : -1;
    }
}
