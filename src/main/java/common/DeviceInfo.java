/*
 * Builds a VersionInfo from the OS release and, when the SDK holds a context, from the app's
 * version name read from its own package info.
 */
package common;

import android.content.Context;
import android.os.Build;

import fenreria.base.FenreRiaSdk;

/**
 * The device and app facts the SDK's events carry.
 */
public class DeviceInfo {
    public static VersionInfo getVersionInfo() {
        VersionInfo info = new VersionInfo();
        info.osVersion = Build.VERSION.RELEASE;
        Context context = FenreRiaSdk.getInstance().getContext();
        // Without a context, or if the package lookup throws, appVersion stays null.
        if (context != null) {
            try {
                info.appVersion = context.getPackageManager()
                        .getPackageInfo(context.getPackageName(), 0).versionName;
            } catch (Exception ignore) {
            }
        }
        return info;
    }

    public static class VersionInfo {
        public String osVersion;
        public String appVersion;
    }
}
