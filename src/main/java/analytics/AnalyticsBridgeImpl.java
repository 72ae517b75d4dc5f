/*
 * Routes events and user properties from named origins into one measurement SDK object and drops
 * any that EventValidator rejects. getInstance creates the single shared instance lazily under a
 * class-wide lock and can connect data-collection change events to it. registerHandler lets an
 * origin named "fiam", "crash" or "clx" attach one tracker, stored in the listeners map that
 * isHandlerRegistered reads.
 */
package analytics;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresPermission;
import androidx.annotation.WorkerThread;

import com.google.android.gms.common.annotation.KeepForSdk;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.util.VisibleForTesting;
import com.google.android.gms.internal.measurement.zzef;
import com.google.android.gms.measurement.api.AppMeasurementSdk;

import app.analytics2.EventTracker;
import app.analytics2.EventValidator;
import app.analytics2.ParamsTracker;

import datacollection.DataCollectionChange;

import events.EventSubscriber;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AnalyticsBridgeImpl implements AnalyticsBridge {
    /**
     * Volatile so that the unlocked first check in getInstance sees an instance fully built by
     * another thread.
     */
    public static volatile AnalyticsBridge instance = null;
    @VisibleForTesting
    public final AppMeasurementSdk measurementSdk;
    @VisibleForTesting
    public final Map<String, Object> listeners;

    public AnalyticsBridgeImpl(AppMeasurementSdk appMeasurementSdk) {
        Preconditions.checkNotNull(appMeasurementSdk);
        this.measurementSdk = appMeasurementSdk;
        this.listeners = new ConcurrentHashMap<>();
    }

    @NonNull
    @RequiresPermission(allOf = {"android.permission.INTERNET", "android.permission.ACCESS_NETWORK_STATE",
            "android.permission.WAKE_LOCK"})
    @KeepForSdk
    public static AnalyticsBridge getInstance(@NonNull com.google.firebase.a_2 app, @NonNull Context context,
                                              @NonNull EventSubscriber subscriber) {
        // All four arguments are null-checked on every call, but only the call that creates the
        // instance uses app, context and subscriber. Later calls return the existing instance and
        // ignore them.
        Preconditions.checkNotNull(app);
        Preconditions.checkNotNull(context);
        Preconditions.checkNotNull(subscriber);
        Preconditions.checkNotNull(context.getApplicationContext());
        // The second null check inside the lock stops two threads that both saw null from creating
        // two instances.
        if (instance == null) {
            synchronized (AnalyticsBridgeImpl.class) {
                if (instance == null) {
                    // The bundle stays empty unless app.r() returns true. In that case it carries
                    // the value of app.q() under dataCollectionDefaultEnabled.
                    Bundle bundle = new Bundle(1);
                    if (app.r()) {
                        // Forward later changes of the data collection setting to the SDK.
                        subscriber.subscribe(DataCollectionChange.class, Runnable::run,
                                it -> {
                                    // Runnable::run runs the handler on the publishing thread.
                                    // Taking the class lock makes it wait for a creation already
                                    // in progress on another thread, and it passes the new flag to
                                    // measurementSdk.zza.
                                    boolean enable = ((DataCollectionChange) it.getPayload()).enabled;
                                    synchronized (AnalyticsBridgeImpl.class) {
                                        ((AnalyticsBridgeImpl) Preconditions.checkNotNull(
                                                instance)).measurementSdk.zza(enable);
                                    }
                                });
                        bundle.putBoolean("dataCollectionDefaultEnabled", app.q());
                    }
                    // The SDK object comes from zzef.zzg(...).zzd(), called with the context and
                    // the bundle as its only non-null arguments.
                    instance = new AnalyticsBridgeImpl(zzef.zzg(context, null, null,
                            null, bundle).zzd());
                }
            }
        }
        return instance;
    }

    @Override
    @KeepForSdk
    public void logEvent(
            @NonNull String origin, @NonNull String name, @NonNull Bundle extras) {
        // A null extras bundle is replaced with an empty one, so the validators and the SDK never
        // receive null.
        if (extras == null) {
            extras = new Bundle();
        }
        // The event is logged only when the origin is allowed, the name and params are valid, and
        // the event is permitted for that origin. Otherwise it is dropped and the caller gets no
        // signal.
        if (EventValidator.isOriginAllowed(origin)) {
            if (EventValidator.isEventValid(name, extras)) {
                if (EventValidator.isEventAllowedForOrigin(origin, name, extras)) {
                    // adjustEventParams receives the same extras bundle just before it is logged.
                    EventValidator.adjustEventParams(origin, name, extras);
                    measurementSdk.logEvent(origin, name, extras);
                }
            }
        }
    }

    @Override
    @NonNull
    @WorkerThread
    @KeepForSdk
    public ListenerHandle registerHandler(
            @NonNull String someEventName, @NonNull EventCallback callback) {
        // Returns null and stores nothing when the origin is not allowed, already has a tracker,
        // or is not "fiam", "crash" or "clx". A second registration for the same origin therefore
        // returns null.
        Preconditions.checkNotNull(callback);
        if (!EventValidator.isOriginAllowed(someEventName)) {
            return null;
        }
        if (isHandlerRegistered(someEventName)) {
            return null;
        }
        final AppMeasurementSdk appMeasurementSdk = this.measurementSdk;
        Object tracker = null;
        // "fiam" gets an EventTracker. "crash" and "clx" each get their own ParamsTracker.
        if ("fiam".equals(someEventName)) {
            tracker = new EventTracker(appMeasurementSdk, callback);
        } else if ("crash".equals(someEventName) || "clx".equals(someEventName)) {
            tracker = new ParamsTracker(appMeasurementSdk, callback);
        }

        if (tracker != null) {
            this.listeners.put(someEventName, tracker);
            // The returned handle holds no state; the tracker can be reached only through the
            // listeners map.
            return new ListenerHandle() {
            };
        }
        return null;
    }

    @Override
    @KeepForSdk
    public void setUserProperty(
            @NonNull String origin, @NonNull String name, @NonNull Object object) {
        // A property is silently dropped unless the origin, and the origin and name together, pass
        // EventValidator.
        if (!EventValidator.isOriginAllowed(origin)) {
            return;
        }
        if (!EventValidator.isUserPropertyAllowed(origin, name)) {
            return;
        }
        measurementSdk.setUserProperty(origin, name, object);
    }

    public final boolean isHandlerRegistered(@NonNull String someEventName) {
        // An empty origin always gives false. Otherwise the result is true only when the map holds
        // a non-null tracker for that origin.
        return !someEventName.isEmpty()
                && this.listeners.containsKey(someEventName)
                && (this.listeners.get(someEventName) != null);
    }
}
