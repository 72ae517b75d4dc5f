/*
 * Registers an EventFilter with the measurement SDK on construction, and holds the callback and
 * the set of event names that the filter forwards. The set starts empty, so nothing is forwarded
 * until names are added to it.
 */
package app.analytics2;

import com.google.android.gms.measurement.api.AppMeasurementSdk;

import java.util.HashSet;
import java.util.Set;

import analytics.AnalyticsBridge;

public final class EventTracker {
    public final AnalyticsBridge.EventCallback callback;
    public final EventFilter listener;
    public final Set<String> eventNames;
    public final AppMeasurementSdk sdk;

    public EventTracker(AppMeasurementSdk sdk, AnalyticsBridge.EventCallback callback) {
        this.callback = callback;
        this.sdk = sdk;

        listener = new EventFilter(this);
        sdk.registerOnMeasurementEventListener(listener);
        eventNames = new HashSet<>();
    }

    public static AnalyticsBridge.EventCallback getCallback(EventTracker tracker) {
        return tracker.callback;
    }
}
