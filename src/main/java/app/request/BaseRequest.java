/*
 * Base of the JSON request bodies. Each constructor fills the register uid, product, country code
 * and language from the AppConfig singleton at that moment, and new DeviceData and NetworkData
 * objects are created with each instance. As a result, every subclass request carries these values
 * under their JsonField names.
 */
package app.request;

import android.os.Build;

import app.core.AppConfig;

import java.util.List;

import json.JsonField;

/**
 * What every call to the user and task servers carries: the device's register uid, the product,
 * country and language it runs for, and its device and network facts.
 */
public class BaseRequest {

    @JsonField("uid")
    public long uid;

    @JsonField("fcm_token")
    public String fcmToken;

    @JsonField("product")
    public String product;

    @JsonField("country_code")
    public String countryCode;

    @JsonField("language")
    public String language;

    @JsonField("device_info")
    public DeviceData deviceInfo = new DeviceData();

    @JsonField("network_info")
    public NetworkData networkInfo = new NetworkData();

    public BaseRequest() {
        AppConfig config = AppConfig.getInstance();
        uid = config.getRegisterUid();
        product = config.getProduct();
        countryCode = config.getCountryCode();
        language = config.getLanguage();
    }

    /**
     * fcmToken stays null unless this constructor is used.
     */
    public BaseRequest(String fcmToken) {
        this();
        this.fcmToken = fcmToken;
    }

    /**
     * Its fields read AppConfig and Build when the instance is made; vpnInfo is left null for the
     * caller to fill.
     */
    public static class DeviceData {
        @JsonField("android_id")
        public String androidId = AppConfig.getInstance().getAndroidId();

        @JsonField("gaid")
        public String gaid = AppConfig.getInstance().getGoogleAdId();

        @JsonField("model")
        public String model = Build.MODEL;

        @JsonField("manufacturer")
        public String manufacturer = Build.MANUFACTURER;

        @JsonField("os_ver")
        public String osVersion = Build.VERSION.RELEASE;

        @JsonField("vpn_info")
        public List<String> vpnInfo;
    }

    /**
     * connectionTypes starts null, and the caller must fill it.
     */
    public static class NetworkData {
        @JsonField("connection_types")
        public List<String> connectionTypes;
    }
}
