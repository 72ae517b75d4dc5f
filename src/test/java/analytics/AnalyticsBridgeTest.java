/*
 * Tests AnalyticsBridgeImpl against Firebase and the measurement SDK. One test builds the shared
 * instance through getInstance, using a FirebaseApp and a map-backed EventSubscriber, and delivers
 * a DataCollectionChange to the handler the bridge subscribed. The other two construct the bridge
 * over RecordingSdk, which records logged events and user properties as strings and keeps the
 * registered measurement listeners so the test can fire events at them. The asserted strings show
 * which origins, names and parameter lengths pass the bridge's filters.
 */
package analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.os.Bundle;

import app.analytics2.EventTracker;

import com.google.android.gms.measurement.api.AppMeasurementSdk;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.a_2;
import com.google.firebase.events.Event;
import com.google.firebase.events.EventHandler;

import datacollection.DataCollectionChange;
import events.EventSubscriber;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsBridgeTest {

    /** The measurement SDK, recording what the bridge hands it. */
    static final class RecordingSdk extends AppMeasurementSdk {
        /**
         * Each call is flattened to origin/name followed by the Bundle's toString or "=value".
         * Assertions therefore compare exact strings, including the Bundle formatting.
         */
        final List<String> calls = new ArrayList<>();
        final List<OnEventListener> listeners = new ArrayList<>();

        RecordingSdk() {
            // The superclass gets null, and none of the overrides below call into it.
            super(null);
        }

        @Override
        public void logEvent(String origin, String name, Bundle params) {
            calls.add(origin + "/" + name + params);
        }

        @Override
        public void setUserProperty(String origin, String name, Object value) {
            calls.add(origin + "/" + name + "=" + value);
        }

        @Override
        public void registerOnMeasurementEventListener(OnEventListener listener) {
            listeners.add(listener);
        }
    }

    @Test
    public void oneSharedBridgeListensForDataCollectionChanges() {
        Context context = RuntimeEnvironment.getApplication();
        FirebaseApp app = FirebaseApp.initializeApp(context, new FirebaseOptions.Builder()
                .setApplicationId("1:1:android:1").setApiKey("key").setProjectId("rewards").build());
        // The subscriber keeps one handler per event type, so the test can pull out the
        // DataCollectionChange handler. unsubscribe drops the type whatever handler is passed.
        Map<Class<?>, EventHandler<?>> handlers = new HashMap<>();
        EventSubscriber subscriber = new EventSubscriber() {
            public <T> void subscribe(Class<T> type, Executor executor, EventHandler<? super T> handler) {
                handlers.put(type, handler);
            }
            public <T> void subscribe(Class<T> type, EventHandler<? super T> handler) {
                handlers.put(type, handler);
            }
            public <T> void unsubscribe(Class<T> type, EventHandler<? super T> handler) {
                handlers.remove(type);
            }
        };

        AnalyticsBridge bridge = AnalyticsBridgeImpl.getInstance(new a_2(app), context, subscriber);
        // A second getInstance call, with a new a_2 wrapper but the same context and subscriber,
        // must return the very same object.
        assertSame(bridge, AnalyticsBridgeImpl.getInstance(new a_2(app), context, subscriber));
        @SuppressWarnings("unchecked")
        EventHandler<DataCollectionChange> handler = (EventHandler<DataCollectionChange>) handlers.get(DataCollectionChange.class);
        assertNotNull(handler);
        // Delivers a change with false. The test checks only that handling completes without
        // throwing.
        handler.handle(new Event<>(DataCollectionChange.class, new DataCollectionChange(false)));
    }

    @Test
    public void onlyValidEventsAndPropertiesOfOtherOriginsReachTheSdk() {
        RecordingSdk sdk = new RecordingSdk();
        AnalyticsBridgeImpl bridge = new AnalyticsBridgeImpl(sdk);
        Bundle params = new Bundle();
        // The 120-character value is expected back in the first recorded call cut to 100
        // characters.
        params.putString("campaign_id", "x".repeat(120));
        bridge.logEvent("fiam", "promo_shown", params);
        bridge.logEvent("fiam", "promo_closed", null);
        bridge.logEvent("app", "promo_shown", new Bundle());
        bridge.logEvent("fiam", "firebase_campaign", new Bundle());
        bridge.logEvent("fiam", "promo shown", new Bundle());
        bridge.setUserProperty("fiam", "tier", "gold");
        bridge.setUserProperty("fiam", "ga_tier", "gold");
        bridge.setUserProperty("auto", "tier", "gold");

        // Of the eight calls, three are expected through: the two fiam events, with null params
        // recorded as an empty Bundle, and the tier property. The rest are dropped: the event from
        // origin app, the name starting firebase_, the name containing a space, the property
        // starting ga_, and the property from origin auto.
        assertEquals(3, sdk.calls.size());
        assertEquals("fiam/promo_shownBundle[{campaign_id=" + "x".repeat(100) + "}]", sdk.calls.get(0));
        assertEquals("fiam/promo_closedBundle[{}]", sdk.calls.get(1));
        assertEquals("fiam/tier=gold", sdk.calls.get(2));
    }

    @Test
    public void handlersPassOnWhatTheSdkReports() {
        RecordingSdk sdk = new RecordingSdk();
        AnalyticsBridgeImpl bridge = new AnalyticsBridgeImpl(sdk);
        List<String> got = new ArrayList<>();
        List<Bundle> relayedData = new ArrayList<>();
        AnalyticsBridge.EventCallback callback = (code, data) -> {
            got.add(code + " " + data);
            if (code == 3) relayedData.add(data);
        };

        // The first registrations for fiam and clx return non-null. A repeat for fiam and any
        // registration for origin other return null, and only the two successful ones add SDK
        // listeners.
        assertNotNull(bridge.registerHandler("fiam", callback));
        assertNull(bridge.registerHandler("fiam", callback));
        assertNotNull(bridge.registerHandler("clx", callback));
        assertNull(bridge.registerHandler("other", callback));
        assertEquals(2, sdk.listeners.size());

        ((EventTracker) bridge.listeners.get("fiam")).eventNames.add("_s");
        // The test adds "_s" to the fiam tracker by hand so the session event below is one it
        // tracks. Index 0 is fiam's listener and index 1 is clx's, in registration order.
        AppMeasurementSdk.OnEventListener inApp = sdk.listeners.get(0);
        inApp.onEvent("auto", "_s", new Bundle(), 1L);
        // "_s" must reach the callback as code 2 with events=session_start. "_e" is not tracked
        // and produces nothing.
        inApp.onEvent("auto", "_e", new Bundle(), 2L);

        AppMeasurementSdk.OnEventListener crashlytics = sdk.listeners.get(1);
        Bundle params = new Bundle();
        params.putString("item", "coin");
        crashlytics.onEvent("app", "purchase", params, 5L);
        crashlytics.onEvent("crash", "purchase", params, 6L);
        // Only purchase from origin app passes, as code 3, with its name, timestamp and params
        // copied into the relayed Bundle. Origins crash and auto produce nothing, so got holds
        // exactly two entries.
        crashlytics.onEvent("auto", "_s", params, 7L);

        assertEquals(2, got.size());
        assertEquals("2 Bundle[{events=session_start}]", got.get(0));
        assertEquals("3", got.get(1).split(" ")[0]);
        Bundle relayed = relayedData.get(0);
        assertEquals("purchase", relayed.getString("name"));
        assertEquals(5L, relayed.getLong("timestampInMillis"));
        assertEquals("coin", relayed.getBundle("params").getString("item"));
    }
}
