package app.analytics2;

import com.google.android.gms.measurement.api.AppMeasurementSdk;

import analytics.a_2;

/**
 * Registers an EventRelay when constructed. Unlike EventTracker there is no name set, so every
 * event the relay accepts is passed on.
 */
public final class ParamsTracker {
    public final a_2.b_2 callback;
    public final AppMeasurementSdk sdk;
    public final EventRelay listener;

    public ParamsTracker(AppMeasurementSdk sdk, a_2.b_2 callback) {
        this.callback = callback;
        this.sdk = sdk;

        listener = new EventRelay(this);
        sdk.registerOnMeasurementEventListener(listener);
    }

    public static a_2.b_2 getCallback(ParamsTracker tracker) {
        return tracker.callback;
    }
}
