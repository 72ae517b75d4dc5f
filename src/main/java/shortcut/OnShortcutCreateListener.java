package shortcut;

/** Told when a pin-shortcut request has been handed to the launcher (or could not be). */
public interface OnShortcutCreateListener {
    void onCreate(String shortcutId, boolean isSupported);
}
