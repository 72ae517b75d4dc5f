/*
 * Callbacks for a Custom Tabs service client connecting and disconnecting.
 */
package fenreria.core;

import androidx.browser.customtabs.CustomTabsClient;

public interface CustomTabsConnectionListener {
    void onServiceConnected(CustomTabsClient client);
    void onServiceDisconnected();
}
