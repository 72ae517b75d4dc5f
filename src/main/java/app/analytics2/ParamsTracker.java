/*
 * Registers an EventRelay with the measurement SDK on construction and keeps the callback it
 * reports to. It has no name set because the relay filters by origin and name validity instead.
 */
package app.analytics2;

import com.google.android.gms.measurement.api.AppMeasurementSdk;

import analytics.AnalyticsBridge;

public final class ParamsTracker {
    public final AnalyticsBridge.EventCallback callback;
    public final AppMeasurementSdk sdk;
    public final EventRelay listener;

    public ParamsTracker(AppMeasurementSdk sdk, AnalyticsBridge.EventCallback callback) {
        this.callback = callback;
        this.sdk = sdk;

        listener = new EventRelay(this);
        sdk.registerOnMeasurementEventListener(listener);
    }

    public static AnalyticsBridge.EventCallback getCallback(ParamsTracker tracker) {
        return tracker.callback;
    }
}
