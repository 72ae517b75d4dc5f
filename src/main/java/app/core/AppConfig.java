/*
 * Keeps one process-wide set of device and user values behind a lazily created singleton. Each
 * getter returns its field when it is non-empty (or non-zero) and otherwise fills it from the
 * rewards_kol preference file, from DeviceInfo, from the AppsFlyer SDK or from the application
 * context. Setters write the field, and either always or when their boolean flag is true they also
 * persist it under a matching sp_ key. A later process reads that key back through the getter.
 * Each getter reads the same key its setter writes, so renaming a key on one side breaks the
 * other.
 */
package app.core;

import android.text.TextUtils;

import app.base.AppContext;

import app.base.AppLog;

import com.appsflyer.AppsFlyerLib;

public class AppConfig {
    public static AppConfig instance;
    public volatile String androidId;
    public volatile String deviceId;
    /**
     * Tri-state caches: 0 means not yet computed, 1 means true and -1 means false; see
     * isDeviceFlagA and isDeviceFlagB.
     */
    public volatile int isDeviceFlagB;
    public volatile int isDeviceFlagA;
    public volatile String googleAdId;
    public volatile String deviceName;
    public volatile String manufacturer;
    public volatile String fcmToken;
    public volatile String packageName;
    public volatile String appsFlyerId;
    public volatile String afStatus;
    public volatile String offerWallLinkUrl;
    /**
     * Both uids use 0 as the unset marker, so a uid that is genuinely 0 is looked up in
     * preferences again on every getter call.
     */
    public volatile long registerUid;
    public volatile long loginUid;
    public volatile String userToken;
    public volatile String product;
    public volatile String countryCode;
    public volatile String language;
    public volatile String host;
    public volatile String timezone;
    public volatile String screenSize;
    public volatile String carrierName;
    public volatile String buildNumber;

    /**
     * Double-checked locking: the outer test avoids the lock once the instance exists, and the
     * inner test stops two threads that both saw null from each creating their own instance.
     */
    public static AppConfig getInstance() {
        if (instance == null) {
            synchronized (AppConfig.class) {
                if (instance == null) {
                    instance = new AppConfig();
                }
            }
        }
        return instance;
    }

    /**
     * The flag only decides whether the code also persists the value; when false only memory
     * changes, and getCountryCode will not consult preferences while the field stays non-empty.
     */
    public void setUserCountryCode(String code, boolean async) {
        countryCode = code;
        if (async) {
            PrefsStore.rewardsKolPrefs().put("sp_user_country_code", code);
        }
    }

    /**
     * Convenience overload that always persists the token.
     */
    public void setFcmToken(String token) {
        setFcmToken(token, true);
    }

    public void setFcmToken(String token, boolean async) {
        fcmToken = token;
        if (async) {
            PrefsStore.rewardsKolPrefs().put("sp_fcm_token", token);
        }
    }

    /**
     * Unlike the flagged setters, this one always persists, as do setHost and setAfStatus.
     */
    public void setGoogleAdId(String googleAdId) {
        this.googleAdId = googleAdId;
        PrefsStore.rewardsKolPrefs().put("sp_app_google_adid", googleAdId);
    }

    public void setHost(String x) {
        host = x;
        PrefsStore.rewardsKolPrefs().put("sp_host", x);
    }

    public void setLanguage(String language, boolean asynchronous) {
        this.language = language;

        if (asynchronous) {
            PrefsStore.rewardsKolPrefs().put("sp_user_language", language);
        }
    }

    public void setOfferWallLinkUrl(String linkUrl) {
        setOfferWallLinkUrl(linkUrl, true);
    }

    public void setOfferWallLinkUrl(String linkUrl, boolean async) {
        this.offerWallLinkUrl = linkUrl;

        if (async) {
            PrefsStore.rewardsKolPrefs().put("sp_offer_wall_link_url", linkUrl);
        }
    }

    public void setProduct(String product, boolean asynchronous) {
        this.product = product;

        if (asynchronous) {
            PrefsStore.rewardsKolPrefs().put("sp_user_product", product);
        }
    }

    public void setUserToken(String userToken, boolean asynchronous) {
        this.userToken = userToken;

        if (asynchronous) {
            PrefsStore.rewardsKolPrefs().put("sp_user_token", userToken);
        }
    }

    public void setLoginUid(long loginUid, boolean asynchronous) {
        this.loginUid = loginUid;

        if (asynchronous) {
            PrefsStore.rewardsKolPrefs().put("sp_user_uid_login", loginUid);
        }
    }

    public void setRegisterUid(long registerUid, boolean asynchronous) {
        this.registerUid = registerUid;

        if (asynchronous) {
            PrefsStore.rewardsKolPrefs().put("sp_user_uid_register", registerUid);
        }
    }

    /**
     * Lazy read: while the field is null or empty every call goes back to preferences, so an empty
     * stored value is reread each time rather than cached.
     */
    public String getAfStatus() {
        if (TextUtils.isEmpty(afStatus)) {
            afStatus = PrefsStore.rewardsKolPrefs().getString("sp_af_status");
        }

        return afStatus;
    }

    /**
     * Any result from DeviceInfo.getSystemInfo() is stored, but an empty one is recomputed on the
     * next call because the emptiness test runs again.
     */
    public String getDeviceId() {
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = DeviceInfo.getSystemInfo();
        }
        return deviceId;
    }

    public String getBuildNumber() {
        if (!TextUtils.isEmpty(buildNumber)) {
            return buildNumber;
        }

        // Filled from DeviceInfo.getAppKeyMd5(); the same recompute-while-empty rule applies.
        buildNumber = DeviceInfo.getAppKeyMd5();
        return buildNumber;
    }

    public String getCarrierName() {
        if (!TextUtils.isEmpty(carrierName)) {
            return carrierName;
        }

        carrierName = DeviceInfo.getAppKeySha1();
        return carrierName;
    }

    public String getAppsFlyerId() {
        if (TextUtils.isEmpty(appsFlyerId)) {
            try {
                // An exception from the SDK is only logged and leaves the field unset, so the next
                // call tries the SDK again.
                appsFlyerId = AppsFlyerLib.getInstance().getAppsFlyerUID(AppContext.getApplication());
            } catch (Exception e) {
                AppLog.d("getAppsflyerId: " + e);
            }
        }
        return appsFlyerId;
    }

    public String getCountryCode() {
        if (!TextUtils.isEmpty(countryCode)) {
            return countryCode;
        }

        countryCode = PrefsStore.rewardsKolPrefs().getString("sp_user_country_code");
        return countryCode;
    }

    public String getAndroidId() {
        if (TextUtils.isEmpty(androidId)) {
            androidId = DeviceInfo.getOrCreateDeviceUuid();
        }
        return androidId;
    }

    public String getFcmToken() {
        if (TextUtils.isEmpty(fcmToken)) {
            fcmToken = PrefsStore.rewardsKolPrefs().getString("sp_fcm_token");
        }

        return fcmToken;
    }

    public String getGoogleAdId() {
        if (TextUtils.isEmpty(googleAdId)) {
            googleAdId = PrefsStore.rewardsKolPrefs().getString("sp_app_google_adid");
        }

        return googleAdId;
    }

    /**
     * Example: with no cached host and sp_host holding "b.other.net", that value is cached and
     * returned; if it holds "a.api-domain.example" it is returned but not cached, so each call
     * rereads preferences. With nothing stored, the caller's default is returned.
     */
    public String getHost(String defaultValue) {
        if (!TextUtils.isEmpty(host)) {
            return host;
        }

        String storedHost = PrefsStore.rewardsKolPrefs().getString("sp_host", defaultValue);
        // Only a stored host outside this domain is cached in memory
        if (!TextUtils.isEmpty(storedHost) && !storedHost.contains(".api-domain.example")) {
            host = storedHost;
            storedHost = host;
        }
        return storedHost;
    }

    /**
     * Same lazy pattern as getCountryCode: preferences are consulted only while the field is
     * empty, so setLanguage(x, false) overrides the stored language for this process only.
     */
    public String getLanguage() {
        if (!TextUtils.isEmpty(language)) {
            return language;
        }

        language = PrefsStore.rewardsKolPrefs().getString("sp_user_language");
        return language;
    }

    public String getOfferWallLinkUrl() {
        if (TextUtils.isEmpty(offerWallLinkUrl)) {
            offerWallLinkUrl = PrefsStore.rewardsKolPrefs().getString("sp_offer_wall_link_url");
        }

        return offerWallLinkUrl;
    }

    public String getManufacturer() {
        if (TextUtils.isEmpty(manufacturer)) {
            manufacturer = DeviceInfo.getNetworkOperatorCode();
        }
        return manufacturer;
    }

    public String getDeviceName() {
        if (TextUtils.isEmpty(deviceName)) {
            deviceName = DeviceInfo.getNetworkOperatorName();
        }
        return deviceName;
    }

    public String getPackageName2() {
        if (!TextUtils.isEmpty(packageName)) {
            return packageName;
        }

        try {
            // A failure from the application context is logged and leaves packageName null, so the
            // next call retries.
            packageName = AppContext.getApplication().getPackageName();
        } catch (Exception e) {
            AppLog.d("getPackageName: " + e);
        }
        return packageName;
    }

    public String getProduct() {
        if (!TextUtils.isEmpty(product)) {
            return product;
        }

        product = PrefsStore.rewardsKolPrefs().getString("sp_user_product");
        return product;
    }

    public String getScreenSize() {
        if (!TextUtils.isEmpty(screenSize)) {
            return screenSize;
        }

        screenSize = DeviceInfo.getCpuCount();
        return screenSize;
    }

    public String getTimezone() {
        if (!TextUtils.isEmpty(timezone)) {
            return timezone;
        }

        timezone = DeviceInfo.getCpuMaxFreq();
        return timezone;
    }

    public String getUserToken() {
        if (!TextUtils.isEmpty(userToken)) {
            return userToken;
        }

        userToken = PrefsStore.rewardsKolPrefs().getString("sp_user_token");
        return userToken;
    }

    // Without a user token the register uid is used, otherwise the login uid
    public long getUserUid() {
        // getUserToken may itself read preferences before the uid is chosen; an empty token
        // selects the register uid even if a login uid is stored.
        if (TextUtils.isEmpty(getUserToken())) {
            return getRegisterUid();
        }

        return getLoginUid();
    }

    public long getLoginUid() {
        // Example: after setLoginUid(0, false) the next call reads sp_user_uid_login with default
        // 0L, so a persisted earlier uid reappears.
        if (loginUid != 0) {
            return loginUid;
        }

        loginUid = PrefsStore.rewardsKolPrefs().getLong("sp_user_uid_login", 0L);
        return loginUid;
    }

    public long getRegisterUid() {
        if (registerUid != 0) {
            return registerUid;
        }

        registerUid = PrefsStore.rewardsKolPrefs().getLong("sp_user_uid_register", 0L);
        return registerUid;
    }

    /**
     * The first call evaluates DeviceInfo.isAppForeground() once and freezes it as 1 or -1; later
     * calls return that answer even if the foreground state changes, until the field is reset to
     * 0.
     */
    public boolean isDeviceFlagA() {
        if (isDeviceFlagA == 0) {
            isDeviceFlagA = DeviceInfo.isAppForeground() ? 1 : -1;
        }

        return isDeviceFlagA == 1;
    }

    /**
     * Same one-time caching for DeviceInfo.isDeviceRooted(): the check runs at most once while the
     * field stays non-zero.
     */
    public boolean isDeviceFlagB() {
        if (isDeviceFlagB == 0) {
            isDeviceFlagB = DeviceInfo.isDeviceRooted() ? 1 : -1;
        }

        return isDeviceFlagB == 1;
    }

    public void setAfStatus(String afStatus) {
        this.afStatus = afStatus;
        PrefsStore.rewardsKolPrefs().put("sp_af_status", afStatus);
    }
}
