/*
 * Listens to measurement events and, only for names present in the tracker's eventNames, passes
 * the name mapped by EventUtils under the key "events" to the tracker's callback with result code
 * 2.
 */
package app.analytics2;

import android.os.Bundle;

import com.google.android.gms.measurement.api.AppMeasurementSdk;

public final class EventFilter implements AppMeasurementSdk.OnEventListener {

    public final EventTracker tracker;

    public EventFilter(EventTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public final void onEvent(String origin, String name, Bundle params, long timestamp) {
        if (tracker.eventNames.contains(name)) {
            Bundle data = new Bundle();
            data.putString("events", EventUtils.mapEventName(name));
            EventTracker.getCallback(tracker).onResult(2, data);
        }
    }
}
