/*
 * Only holds the settings, which SensorsData's SDK acts on.
 */
package com.sensorsdata.analytics.android.sdk;

/** Stand-in for SensorsData's start options (SensorsData analytics is not served). */
public final class SAConfigOptions {
    final String serverUrl;
    int autoTrackEventType;
    boolean logEnabled;

    public SAConfigOptions(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public SAConfigOptions setAutoTrackEventType(int type) {
        autoTrackEventType = type;
        return this;
    }

    public SAConfigOptions enableLog(boolean enabled) {
        logEnabled = enabled;
        return this;
    }
}
