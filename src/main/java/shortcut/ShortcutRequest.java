package shortcut;

import androidx.core.content.pm.ShortcutInfoCompat;

/** One pin-shortcut request: the shortcut asked for. */
public class ShortcutRequest {
    public final ShortcutInfoCompat info;

    public ShortcutRequest(ShortcutInfoCompat info) {
        this.info = info;
    }
}
