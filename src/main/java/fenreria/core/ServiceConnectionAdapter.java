/*
 * Relays the Custom Tabs service's connect and disconnect events to a listener held only weakly,
 * so the connection does not keep that listener reachable. After the listener has been collected,
 * both events are dropped.
 */
package fenreria.core;

import android.content.ComponentName;

import androidx.annotation.NonNull;
import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsServiceConnection;

import java.lang.ref.WeakReference;

/**
 * The Custom Tabs service connection, handing connect and disconnect to its listener (held
 * weakly).
 */
public class ServiceConnectionAdapter extends CustomTabsServiceConnection {
    public final WeakReference<CustomTabsConnectionListener> listener;

    public ServiceConnectionAdapter(CustomTabsConnectionListener listener) {
        this.listener = new WeakReference<>(listener);
    }

    @Override
    public void onCustomTabsServiceConnected(@NonNull ComponentName name, @NonNull CustomTabsClient client) {
        // The reference is read once into a local, so the null check and the call use the same
        // object.
        CustomTabsConnectionListener l = listener.get();
        if (l != null) {
            l.onServiceConnected(client);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        CustomTabsConnectionListener l = listener.get();
        if (l != null) {
            l.onServiceDisconnected();
        }
    }
}
