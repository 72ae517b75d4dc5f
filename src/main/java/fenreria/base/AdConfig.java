package fenreria.base;

import android.os.Build;

import common.ServerConfig;

import core.SdkConfig;

import fenreria.core.AdConfig2;
import fenreria.core.ExpirableKeywords;

/**
 * The SDK's settings. Requests read the device and app fields; the formats read their own parts
 * (a null part means no limit and the defaults).
 */
public class AdConfig {
    public static final AdConfig INSTANCE = new AdConfig();

    public static AdConfig getInstance() {
        return INSTANCE;
    }

    public String version = FenreRiaSdk.VERSION;
    public String client = "android " + Build.VERSION.RELEASE;
    public String advertiserId;
    public String publisherFlag;
    public String countryCode;
    public String deviceId;
    /**
     * The unit ids allowed to load splash ads; null allows every id.
     */
    public ExpirableKeywords keywords;
    public Placement splash;
    /**
     * The unit ids allowed to load full-screen ads, and their screens' settings; null allows
     * every id.
     */
    public SdkConfig config;
    /**
     * The host of the feedback service.
     */
    public String apiHost = "apia.fenreria.global";
    /**
     * The countdown of an interstitial, in seconds (0: the ad's own).
     */
    public int position;
    public ServerConfig serverConfig;

    /**
     * One format's placement settings.
     */
    public static class Placement {
        public AdConfig2 config;

        public AdConfig2 getConfig() {
            return config;
        }
    }
}
