package com.sensorsdata.analytics.android.sdk;

import org.json.JSONObject;

/** Stand-in for SensorsData's provider of properties added to every event. */
public interface SensorsDataDynamicSuperProperties {
    JSONObject getDynamicSuperProperties();
}
