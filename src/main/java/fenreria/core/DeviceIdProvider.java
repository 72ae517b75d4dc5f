package fenreria.core;

import android.content.Context;

import androidx.browser.customtabs.CustomTabsClient;

/**
 * The package of the device's browser that serves Custom Tabs (null when there is none).
 */
public class DeviceIdProvider {
    public static String getDeviceId(Context context) {
        return CustomTabsClient.getPackageName(context, null);
    }
}
