/*
 * A single process-wide instance. createShortcutInfo builds the shortcut, and requestPinShortcut
 * asks the launcher. The result goes first to the callback passed with the request, and only on
 * success to the registered listeners. Listeners are kept in a plain list with no duplicates.
 */
package shortcut;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Pins home-screen shortcuts through the launcher (ShortcutManagerCompat) and tells the
 * registered listeners once a request has been handed over.
 */
public class PinShortcutHelper {
    public static final int TYPE_PIN = 0;
    private static final PinShortcutHelper INSTANCE = new PinShortcutHelper();
    private final List<OnShortcutCreateListener> callbacks = new ArrayList<>();

    public static PinShortcutHelper getInstance() {
        return INSTANCE;
    }

    public void addCallback(OnShortcutCreateListener listener) {
        // contains compares with equals, so the same listener added twice is told only once.
        if (!callbacks.contains(listener))
            callbacks.add(listener);
    }

    public void removeCallback(OnShortcutCreateListener listener) {
        callbacks.remove(listener);
    }

    public ShortcutInfoCompat createShortcutInfo(Context context, Intent intent, String id, String label, Bitmap icon) {
        // Android rejects a shortcut intent that has no action, so ACTION_VIEW is filled in; an
        // action already set is kept.
        if (intent.getAction() == null)
            intent.setAction(Intent.ACTION_VIEW);
        ShortcutInfoCompat.Builder builder = new ShortcutInfoCompat.Builder(context, id)
                .setShortLabel(label == null || label.isEmpty() ? id : label)
                .setIntent(intent);
        if (icon != null)
            builder.setIcon(IconCompat.createWithBitmap(icon));
        return builder.build();
    }

    public void requestPinShortcut(Context context, ShortcutInfoCompat info, ShortcutResultCallback callback) {
        ShortcutRequest request = new ShortcutRequest(info);
        boolean supported = ShortcutManagerCompat.isRequestPinShortcutSupported(context);
        // Reported before any attempt, with the same check result, on success and failure alike.
        callback.onSupportChecked(supported, TYPE_PIN, request);
        // The request fails when pinning is unsupported or the launcher refuses it; either way
        // only the callback hears of it, not the listeners.
        if (!supported || !ShortcutManagerCompat.requestPinShortcut(context, info, null)) {
            callback.onShortcutFailed(context, TYPE_PIN, request);
            return;
        }
        // Iterates over a copy, so a listener can remove itself during onCreate without breaking
        // the loop.
        for (OnShortcutCreateListener listener : new ArrayList<>(callbacks))
            listener.onCreate(info.getId(), true);
    }

    /** The app's details page, where launcher shortcut permissions are granted on most devices. */
    public void openPermissionSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        // Needed because the context may be an application context, which cannot start an activity
        // in an existing task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
