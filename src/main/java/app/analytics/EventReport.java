/*
 * Builds the JSON body for analytics event uploads. An EventReport carries user and device
 * identity plus a list of StatEntry records, and each record holds a module, an event, a
 * timestamp, the product and an EventPayload. Identity and device fields are read from AppConfig
 * and Build when each object is constructed, so the values reflect the moment of creation.
 * EventPayload stamps its common fields first, then sets the caller's report time, log and
 * optional page name.
 */
package app.analytics;

import android.os.Build;
import android.text.TextUtils;

import app.core.AppConfig;
import app.core.DeviceInfo;

import java.util.List;

import json.JsonField;

public class EventReport {
    @JsonField("uid")
    public long uid;
    @JsonField("stats")
    public List<StatEntry> stats;
    @JsonField("anonymous_id")
    public String anonymousId;
    @JsonField("country_code")
    public String countryCode;

    /**
     * The login uid is sent only when a user token is present; otherwise uid is 0.
     */
    public EventReport() {
        if (!TextUtils.isEmpty(AppConfig.getInstance().getUserToken())) {
            this.uid = AppConfig.getInstance().getLoginUid();
        } else {
            this.uid = 0;
        }
        this.anonymousId = AppConfig.getInstance().getGoogleAdId();
        this.countryCode = AppConfig.getInstance().getCountryCode();
    }

    /**
     * Marker type with no methods; any implementation can be placed in EventPayload.log.
     */
    public interface EventLog {
    }

    public static class StatEntry {
        @JsonField("module")
        public String module;
        @JsonField("event")
        public String event;
        @JsonField("ts")
        public long ts;
        /**
         * Read from AppConfig each time a StatEntry is created.
         */
        @JsonField("product")
        public String product = AppConfig.getInstance().getProduct();
        @JsonField("data")
        public EventPayload data;
    }

    public static class EventPayload {
        @JsonField("language")
        public String language;
        @JsonField("event_ts")
        public long eventTs;
        @JsonField("unique_id")
        public String uniqueId;
        @JsonField("device_id")
        public String deviceId;
        @JsonField("os")
        public String os;
        @JsonField("dpid_sha1")
        public String dpidSha1;
        @JsonField("dpid_md5")
        public String dpidMd5;
        @JsonField("app_ver")
        public String appVer;
        @JsonField("os_ver")
        public String osVer;
        @JsonField("idfa")
        public String idfa;
        @JsonField("gaid")
        public String gaid;
        @JsonField("device_brand")
        public String deviceBrand;
        @JsonField("device_model")
        public String deviceModel;
        @JsonField("screen_w")
        public String screenW;
        @JsonField("screen_h")
        public String screenH;
        @JsonField("operator")
        public String operator;
        @JsonField("network")
        public String network;
        @JsonField("longitude")
        public double longitude;
        @JsonField("latitude")
        public double latitude;
        @JsonField("report_ts")
        public long reportTs;
        @JsonField("log")
        public EventLog log;
        @JsonField("page_name")
        public String pageName;

        /**
         * Both constructors stamp the common fields first and then set the caller's values.
         */
        public EventPayload(long reportTs, EventLog log) {
            initCommonFields();
            this.reportTs = reportTs;
            this.log = log;
        }

        public EventPayload(long reportTs, EventLog log, String pageName) {
            initCommonFields();
            this.reportTs = reportTs;
            this.log = log;
            this.pageName = pageName;
        }

        /**
         * Final because the constructors call it; a subclass override would run before that
         * subclass's own fields were initialised.
         */
        public final void initCommonFields() {
            this.language = AppConfig.getInstance().getLanguage();
            // Creation time of this payload, separate from reportTs, which the caller passes in.
            this.eventTs = System.currentTimeMillis();
            this.uniqueId = AppConfig.getInstance().getGoogleAdId();
            this.deviceId = AppConfig.getInstance().getAndroidId();
            this.os = "Android";
            // Each key here and below gets the value of the getter exactly as called: dpid_sha1
            // the carrier name, dpid_md5 the build number, screen_w the timezone, screen_h the
            // screen size and operator the device name.
            this.dpidSha1 = AppConfig.getInstance().getCarrierName();
            this.dpidMd5 = AppConfig.getInstance().getBuildNumber();
            // A fixed literal, not read from config.
            this.appVer = "1.1.10";
            this.osVer = "android_" + Build.VERSION.RELEASE;
            this.idfa = "";
            this.gaid = AppConfig.getInstance().getGoogleAdId();
            this.deviceBrand = Build.BRAND;
            this.deviceModel = Build.MODEL;
            this.screenW = AppConfig.getInstance().getTimezone();
            this.screenH = AppConfig.getInstance().getScreenSize();
            this.operator = AppConfig.getInstance().getDeviceName();
            // The wifi state from DeviceInfo, sent as its String.valueOf text.
            this.network = String.valueOf(DeviceInfo.getWifiState());
        }
    }
}
