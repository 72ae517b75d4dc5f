package app.core;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's analytics events: each call builds the event's properties from its key/value pairs and
 * hands the event to SensorsData. Values are added in argument order.
 */
public final class SensorsTracker {

    /** Where SensorsData is told to collect; the analytics service itself is a stand-in here. */
    public static final String COLLECT_URL = "https://sensors.example.com/sa?project=default";

    private SensorsTracker() {
    }

    public static String getCollectUrl() {
        return COLLECT_URL;
    }

    public static void trackWelcomeShow() {
        trackEvent("welcome_show");
    }

    public static void trackEvent(String event) {
        track(event, new JSONObject());
    }

    public static void trackEventWithString(String event, String key, String value) {
        track(event, props(key, value));
    }

    public static void trackEventWithLong(String event, String key, long value) {
        track(event, props(key, value));
    }

    public static void trackEventWithTwoStrings(String event, String key1, String value1, String key2, String value2) {
        track(event, props(key1, value1, key2, value2));
    }

    public static void trackEventStringAndLong(String event, String key1, String value1, String key2, long value2) {
        track(event, props(key1, value1, key2, value2));
    }

    public static void trackEventWithStringsAndLong(String event, String key1, String value1, String key2, String value2,
                                                    String key3, long value3) {
        track(event, props(key1, value1, key2, value2, key3, value3));
    }

    public static void trackEventFull(String event, String key1, String value1, String key2, String value2,
                                      String key3, long value3, String key4, String value4) {
        track(event, props(key1, value1, key2, value2, key3, value3, key4, value4));
    }

    public static void trackEventWithSet(String event, String key, Set<String> values) {
        track(event, props(key, values == null ? new JSONArray() : new JSONArray(values)));
    }

    public static void trackEventWithMap(String event, Map<String, Long> values, String key, String value) {
        JSONObject properties = props(key, value);
        putAll(properties, values);
        track(event, properties);
    }

    public static void trackEventWithMapAndFlag(String event, Map<String, Long> values, String key, boolean flag) {
        JSONObject properties = props(key, flag);
        putAll(properties, values);
        track(event, properties);
    }

    private static JSONObject props(Object... keyValues) {
        JSONObject properties = new JSONObject();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            put(properties, String.valueOf(keyValues[i]), keyValues[i + 1]);
        }
        return properties;
    }

    private static void putAll(JSONObject properties, Map<String, Long> values) {
        if (values != null) {
            for (Map.Entry<String, Long> entry : values.entrySet()) {
                put(properties, entry.getKey(), entry.getValue());
            }
        }
    }

    private static void put(JSONObject properties, String key, Object value) {
        try {
            properties.put(key, value == null ? JSONObject.NULL : value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static void track(String event, JSONObject properties) {
        SensorsDataAPI.sharedInstance().track(event, properties);
    }
}
