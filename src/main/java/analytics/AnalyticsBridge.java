package analytics;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.common.annotation.KeepForSdk;

/**
 * Logs events and user properties through the measurement SDK on behalf of an origin.
 */
public interface AnalyticsBridge {
    /**
     * Notified of events logged for a registered origin.
     */
    @KeepForSdk
    public interface EventCallback {
        /**
         * @param count       the number of events reported
         * @param eventParams the params of the reported event, if any
         */
        @KeepForSdk
        void onResult(int count, @Nullable Bundle eventParams);
    }

    /**
     * Returned when an {@link EventCallback} has been registered.
     */
    @KeepForSdk
    public interface ListenerHandle {
    }

    /**
     * Logs the given event for the given origin.
     */
    @KeepForSdk
    public void logEvent(
            @NonNull String origin, @NonNull String name, @Nullable Bundle extras);

    /**
     * Sets a single user property for the given origin.
     */
    @KeepForSdk
    public void setUserProperty(
            @NonNull String origin, @NonNull String name, @NonNull Object value);

    /**
     * Registers a callback for the given origin; returns null if it can't be registered.
     */
    @KeepForSdk
    @Nullable
    public ListenerHandle registerHandler(@NonNull String origin, @NonNull EventCallback callback);
}
