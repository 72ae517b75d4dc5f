/*
 * Ids and the provider live only in the current instance: each start builds a fresh one with a new
 * random anonymous id and no login id, whereas SensorsData's SDK stores them across launches.
 */
package com.sensorsdata.analytics.android.sdk;

import android.content.Context;
import android.util.Log;

import java.util.UUID;

import org.json.JSONObject;

/**
 * Stand-in for the SensorsData analytics SDK (not served; an analytics service is not rebuilt).
 * It keeps the ids and the super-property provider it is given and writes tracked events to the
 * Android log; nothing is sent anywhere.
 */
public final class SensorsDataAPI {
    private static volatile SensorsDataAPI instance = new SensorsDataAPI(null);

    private final SAConfigOptions options;
    private final String anonymousId = UUID.randomUUID().toString();
    private volatile String loginId;
    private volatile SensorsDataDynamicSuperProperties superProperties;

    private SensorsDataAPI(SAConfigOptions options) {
        this.options = options;
    }

    public static void startWithConfigOptions(Context context, SAConfigOptions options) {
        instance = new SensorsDataAPI(options);
    }

    public static SensorsDataAPI sharedInstance() {
        return instance;
    }

    public void registerDynamicSuperProperties(SensorsDataDynamicSuperProperties provider) {
        superProperties = provider;
    }

    public void login(String id) {
        loginId = id;
    }

    public String getAnonymousId() {
        return anonymousId;
    }

    public String getDistinctId() {
        return loginId != null ? loginId : anonymousId;
    }

    public void profileSet(String property, Object value) {
        if (options != null && options.logEnabled) {
            Log.d("SensorsDataAPI", getDistinctId() + " profile " + property + " = " + value);
        }
    }

    public void profileIncrement(String property, Number value) {
        if (options != null && options.logEnabled) {
            Log.d("SensorsDataAPI", getDistinctId() + " profile " + property + " += " + value);
        }
    }

    public void track(String eventName, JSONObject properties) {
        if (options == null) {
            return;
        }
        JSONObject all = new JSONObject();
        try {
            JSONObject sup = superProperties != null ? superProperties.getDynamicSuperProperties() : null;
            for (JSONObject src : new JSONObject[]{sup, properties}) {
                if (src == null) continue;
                for (java.util.Iterator<String> it = src.keys(); it.hasNext(); ) {
                    String k = it.next();
                    all.put(k, src.get(k));
                }
            }
        } catch (Exception e) {
            Log.w("SensorsDataAPI", "track " + eventName, e);
        }
        if (options.logEnabled) {
            Log.d("SensorsDataAPI", getDistinctId() + " " + eventName + " " + all);
        }
    }
}
