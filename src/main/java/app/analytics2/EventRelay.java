/*
 * Forwards a measurement event to the tracker's callback with result code 3 when its origin is
 * non-null and not "crash" and EventUtils accepts its name. The event goes as a Bundle holding its
 * name, its timestamp in milliseconds and the original params.
 */
package app.analytics2;

import android.os.Bundle;

import com.google.android.gms.measurement.api.AppMeasurementSdk;

public final class EventRelay implements AppMeasurementSdk.OnEventListener {
    public final ParamsTracker tracker;

    public EventRelay(ParamsTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public final void onEvent(String origin, String name, Bundle params, long timestampInMillis) {
        if (origin != null && !origin.equals("crash") && EventUtils.isValidEventName(name)) {
            Bundle data = new Bundle();
            data.putString("name", name);
            data.putLong("timestampInMillis", timestampInMillis);
            data.putBundle("params", params);
            ParamsTracker.getCallback(tracker).onResult(3, data);
        }
    }
}
