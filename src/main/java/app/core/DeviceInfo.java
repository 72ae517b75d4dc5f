/*
 * Gathers device, network and environment facts through static helpers and assembles them into
 * JSON request payloads. buildUserPayload sits at the top: it nests buildBaseJson and
 * buildDeviceJson, and buildDeviceJson in turn calls getWifiBssid, getMacAddress,
 * getNetworkType(true) and getSimCountryCode alongside values held by AppConfig. Several lookups
 * remember their result in shared static or persisted state (AppConstants.appVersionName,
 * AppConstants.emptyDataStatus, the advertising id in AppConfig, a stored UUID), so later calls
 * skip the system query once a usable value is held. Many helpers swallow failures and return an
 * empty string, 0, false or null instead of throwing.
 */
package app.core;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import app.base.AppContext;
import app.base.AppLog;

import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.EncryptUtils;
import com.blankj.utilcode.util.LanguageUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Holds no instance state; the system-service lookups go through AppContext.getApplication(), so
 * that application must be available before they are called.
 */
public class DeviceInfo {

    /**
     * Shared, nullable map slot replaced wholesale by setCache and emptied then dropped by
     * clearCache; getCache returns whatever reference is current, including null before any
     * setCache.
     */
    public static Map<String, Object> cache;//缓存

    /**
     * 设备 是否使用了vpn
     *
     * @return the bool
     */
    public static boolean isVpnConnected() {
        ConnectivityManager conMgr =  (ConnectivityManager) AppContext.getApplication().getSystemService(
                Context.CONNECTIVITY_SERVICE);
        // Asks for the VPN-type network through the legacy per-type lookup; a null result means no
        // such network and counts as not connected.
        NetworkInfo info = conMgr.getNetworkInfo(ConnectivityManager.TYPE_VPN);
        boolean isVPN = (info != null && info.isConnected());
        if (AppLog.isEnabled()) {
            AppLog.debug("isDeviceInVpn1 --> " + isVPN);
        }

        return isVPN;
    }

    /**
     * 获取VPN网卡名称（tun0、ppp0）
     */
    public static String getVpnInterfaceName() {
        String vpn1 = "";
        String vpn2 = "";
        try {
            // Scans every interface and records tun0 and ppp0 separately so both can be reported;
            // if enumeration fails partway, the names already found are kept because the exception
            // is only printed.
            List<NetworkInterface> niList = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : niList) {
                if (intf.getName().equals("tun0")) {
                    vpn1 = intf.getName();
                    if (AppLog.isEnabled()) {
                        AppLog.debug("isDeviceInVPN2 --> " + intf.getName());
                    }
                }
                if (intf.getName().equals("ppp0")) {
                    vpn2 = intf.getName();
                    if (AppLog.isEnabled()) {
                        AppLog.debug("isDeviceInVPN2 --> " + intf.getName());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Worked cases: both found gives "tun0/ppp0", only ppp0 gives "ppp0", and neither gives an
        // empty string.
        if (!TextUtils.isEmpty(vpn1) && !TextUtils.isEmpty(vpn2)) {
            return "" + vpn1 + "/" + vpn2 + "";
        }
        return vpn1 + vpn2;
    }

    /**
     * 判断 是否使用了vpn 方式3
     */
    public static boolean isVpnByCapabilities() {
        // getActiveNetwork only exists from API 23, so older devices are reported as not on a VPN.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
            return false;
        } else {
            boolean vpn;
            try {
                ConnectivityManager connectivityManager = (ConnectivityManager) AppContext.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
                // With no active network the capabilities come back null and the following call
                // throws; the catch turns that into false.
                NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());
                if (AppLog.isEnabled()) {
                    AppLog.debug("isDeviceInVPN3 networkCapabilities -> " + networkCapabilities.toString());
                }
                vpn = networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN);
                return vpn;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
    }

    /**
     * @return 设备 是否Rooted
     */
    public static boolean isDeviceRooted() {
        return DeviceUtils.isDeviceRooted();
    }



    /**
     * 是否对外部存储具有读写访问权限
     *
     * @return the bool
     */
    public static boolean isExternalStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 设置缓存
     *
     * @param cache the Map
     */
    public static void setCache(Map<String, Object> cache) {
        DeviceInfo.cache = cache;
    }

    /**
     * Runs checks in a fixed order and returns the label of the first one that matches; an empty
     * string means no check matched. Build-property checks come first, then the carrier name, then
     * whether any app can handle a dial intent, so the service-dependent checks only run when
     * every property check passed.
     */
    public static String getEmulatorReason() {
        String reason = "";

        //CHECK_BUILD
        String FINGERPRINT = Build.FINGERPRINT;
        // Only this fingerprint prefix test is case-sensitive; the next two lower-case the
        // fingerprint first.
        if (FINGERPRINT.startsWith("generic")) {
            reason = ("CHECK_BUILD: fingerprint startsWith 'generic'");
            return reason;
        }
        if (FINGERPRINT.toLowerCase().contains("vbox")) {
            reason = ("CHECK_BUILD: fingerprint contains 'vbox'");
            return reason;
        }
        if (FINGERPRINT.toLowerCase().contains("test-keys")) {
            reason = ("CHECK_BUILD: fingerprint contains 'test-keys'");
            return reason;
        }
        String MODEL = Build.MODEL;
        if (MODEL.contains("google_sdk")) {
            reason = ("CHECK_BUILD: model contains 'google_sdk'");
            return reason;
        }
        if (MODEL.contains("Emulator")) {
            reason = ("CHECK_BUILD: model contains 'Emulator'");
            return reason;
        }
        if (MODEL.contains("Android SDK built for x86")) {
            reason = ("CHECK_BUILD: model contains 'Android SDK built for x86'");
            return reason;
        }
        String MANUFACTURER = Build.MANUFACTURER;
        if (MANUFACTURER.contains("Genymotion")) {
            reason = ("CHECK_BUILD: manufacturer contains 'Genymotion'");
            return reason;
        }
        String BRAND = Build.BRAND;
        // Brand alone is not enough here: the device name must also start with generic.
        if (BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic")) {
            reason = ("CHECK_BUILD: brand and device all startsWith 'generic'");
            return reason;
        }
        String PRODUCT = Build.PRODUCT;
        if ("google_sdk".equals(PRODUCT)) {
            reason = ("CHECK_BUILD: product equals 'google_sdk'");
            return reason;
        }
        //CHECK_TELEPHONY
        TelephonyManager telephonyManager = (TelephonyManager) AppContext.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE);
        // Starts empty so a missing telephony service or a null operator name simply fails the
        // comparison below instead of throwing.
        String operatorNameAndroid = "";
        if (telephonyManager != null) {
            String operatorName = telephonyManager.getNetworkOperatorName();
            if (operatorName != null) {
                operatorNameAndroid = operatorName;
            }
        }
        if (operatorNameAndroid.equalsIgnoreCase("android")) {
            reason = ("CHECK_IMEI: operator_name equals 'android'");
            return reason;
        }

        // A dial intent for a sample number is resolved against installed apps; if nothing can
        // handle it, the check reports that no dialer exists.
        Intent intent = new Intent();
        intent.setData(Uri.parse("tel:123456"));
        intent.setAction(Intent.ACTION_DIAL);
        boolean noDialActivity = intent.resolveActivity(AppContext.getApplication().getPackageManager()) == null;
        if (noDialActivity) {
            reason = ("CHECK_DIAL: dial is null");
            return reason;
        }

        return reason;
    }

    /**
     * 刪除緩存
     */
    public static void clearCache() {
        // Clears the map's contents before dropping the reference, so any other holder of the same
        // map also sees it emptied; an exception from clear, such as on an unmodifiable map, is
        // printed and the field is still set to null.
        try {
            if (cache != null) {
                cache.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        cache = null;
    }

    public static JsonObject buildDeviceJson() {
        // Country prefers the configured code and falls back to the SIM country, then the
        // system-locale country, when that is empty.
        String countryCode = AppConfig.getInstance().getCountryCode();
        if (TextUtils.isEmpty(countryCode)) {
            countryCode = getSimCountryCode();
        }
        JsonObject deviceJson = new JsonObject();

        // Every call re-queries network state, MAC and BSSID, so the result reflects the moment it
        // is built.
        deviceJson.addProperty("advertiseId", AppConfig.getInstance().getGoogleAdId());
        deviceJson.addProperty("androidId", AppConfig.getInstance().getDeviceId());
        deviceJson.addProperty("bssid", DeviceInfo.getWifiBssid());
        deviceJson.addProperty("client", "android");
        deviceJson.addProperty("country", countryCode);
        deviceJson.addProperty("deviceModel", Build.MODEL);
        deviceJson.addProperty("deviceOs", "android_" + Build.VERSION.RELEASE);
        deviceJson.addProperty("did", AppConfig.getInstance().getAndroidId());
        // The two flags use different scales: emulator is 1 when set and 0 when not, while rooted
        // is 2 when set and 1 when not.
        deviceJson.addProperty("emulator", AppConfig.getInstance().isDeviceFlagA() ? 1 : 0);
        // imei is always an empty string and latitude and longitude are always -1 in this payload.
        deviceJson.addProperty("imei", "");
        deviceJson.addProperty("mac", getMacAddress());
        // Passes brief=true, so this field is 0 for no or an unrecognised connection, 1 for mobile
        // and 2 for Wi-Fi.
        deviceJson.addProperty("network", DeviceInfo.getNetworkType(true));
        deviceJson.addProperty("rooted", AppConfig.getInstance().isDeviceFlagB() ? 2 : 1);
        deviceJson.addProperty("systemLanguage", LanguageUtils.getSystemLanguage().getLanguage());
        deviceJson.addProperty("version", "1.1.10");
        deviceJson.addProperty("latitude", -1);
        deviceJson.addProperty("longitude", -1);
        deviceJson.addProperty("appsflyerId", AppConfig.getInstance().getAppsFlyerId());

        return deviceJson;
    }

    public static JsonObject buildBaseJson() {
        JsonObject baseJson = new JsonObject();
        baseJson.addProperty("flavor", "speedversion");
        baseJson.addProperty("uniqueId", "");
        // The token is read on each call, so payloads built after it changes carry the current
        // value.
        baseJson.addProperty("loginToken", AppConfig.getInstance().getUserToken());

        return baseJson;
    }

    /**
     * 获取应用版本名称（带缓存）
     */
    public static String getAppVersionName() {
        // Memoized in AppConstants.appVersionName; because the check is for emptiness, a failed or
        // null lookup that left it empty or null is retried on the next call.
        if (!TextUtils.isEmpty(AppConstants.appVersionName)) {
            return AppConstants.appVersionName;
        }
        try {
            PackageInfo packageInfo = AppContext.getApplication().getPackageManager()
                    .getPackageInfo(AppContext.getApplication().getPackageName(), 0);
            AppConstants.appVersionName = packageInfo == null ? "" : packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            AppConstants.appVersionName = "";
        }
        return AppConstants.appVersionName;
    }

    public static Map<String, Object> getCache() {
        return cache;
    }

    public static JsonObject buildUserPayload(boolean valid) {
        JsonObject userPayload = new JsonObject();
        // true adds userId with the raw type returned by getUserUid; false converts it to a String
        // first inside a try, so a failure there is logged and the payload simply has no userId.
        if (valid) {
            userPayload.addProperty("userId", AppConfig.getInstance().getUserUid());
        } else {
            try {
                userPayload.addProperty("userId", String.valueOf(AppConfig.getInstance().getUserUid()));
            } catch (Exception e) {
                AppLog.debug("uid: " + e);
            }
        }
        userPayload.addProperty("publisher", "tapplay");
        userPayload.addProperty("mediaSource", AppConfig.getInstance().getAfStatus());
        // Both nested objects are built fresh here, so each payload carries its own snapshot of
        // token and device state.
        userPayload.add("innerContext", buildBaseJson());
        userPayload.add("envContext", buildDeviceJson());//环境包括设备信息

        return userPayload;
    }

    public static JsonObject buildDefaultUserPayload() {
        return buildUserPayload(false);
    }

    /**
     * This and getAppKeySha1 hash the same Android ID, one to an MD5 hex string and one to SHA-1,
     * so both change together if the Android ID changes.
     */
    public static String getAppKeyMd5() {
        return EncryptUtils.encryptMD5ToString(DeviceUtils.getAndroidID());
    }

    public static String getAppKeySha1() {
        return EncryptUtils.encryptSHA1ToString(DeviceUtils.getAndroidID());
    }


    public static String getSystemInfo() {
        return DeviceUtils.getAndroidID();
    }

    /** 获取wifi mac地址 */
    public static String getWifiBssid() {
        // Stays empty when the Wi-Fi service is missing or the caller lacks permission, since the
        // SecurityException is printed and swallowed.
        String retVal = "";

        try {
            Object wifiMgrObj = AppContext
                    .getApplication().getApplicationContext().getSystemService(Context.WIFI_SERVICE);

            WifiManager wifiManager;
            WifiInfo connInfo;

            if (wifiMgrObj != null) {
                wifiManager = (WifiManager) wifiMgrObj;
            }else{
                return "";
            }

            connInfo = wifiManager.getConnectionInfo();

            if (connInfo != null)
                retVal = connInfo.getBSSID();
        }catch (SecurityException e){
            e.printStackTrace();
        }

        return retVal;
    }

    /**
     * 优先获取用户SIM卡国家码
     */
    public static String getSimCountryCode() {
        TelephonyManager tm = (TelephonyManager) AppContext.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null) {
            return LanguageUtils.getSystemLanguage().getCountry();
        }
        String simCountryIso = tm.getSimCountryIso();
        // Falls back to the country of LanguageUtils.getSystemLanguage() when there is no telephony service or the SIM
        // reports no country.
        if (TextUtils.isEmpty(simCountryIso)) {
            return LanguageUtils.getSystemLanguage().getCountry();
        }
        return simCountryIso;
    }

    /**
     * 获取IPv4地址
     */
    public static String getLocalIpv4Address() {
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            // Returns the first non-loopback IPv4 address in interface enumeration order; IPv6
            // addresses are skipped, and an empty string means none was found or enumeration
            // failed.
            for (Enumeration<NetworkInterface> en = interfaces; en.hasMoreElements(); ) {
                NetworkInterface networkInterface = en.nextElement();
                Enumeration<InetAddress> enumIpAddress = networkInterface.getInetAddresses();
                for (Enumeration<InetAddress> enIpAddress = enumIpAddress; enIpAddress
                        .hasMoreElements(); ) {
                    InetAddress inetAddress = enIpAddress.nextElement();
                    if (inetAddress instanceof Inet4Address && !inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getMacAddress() {
        // 仅当缓存值为占位值时重新获取MAC地址
        boolean hasMac = AppConstants.emptyDataStatus.equalsIgnoreCase(AppConstants.emptyDataLabel);
        if (!hasMac){
            return AppConstants.emptyDataStatus;
        } else {
            return AppConstants.emptyDataStatus = DeviceUtils.getMacAddress();
        }
    }

    /**
     * @return 获取网络连接类型，1 wifi，0 其他或无网络
     */
    public static int getWifiState() {

        ConnectivityManager conManager = (ConnectivityManager) AppContext.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        if(conManager==null){
            return 0;
        }
        // Only an active Wi-Fi network gives 1; no service, no active network, mobile or any other
        // transport all give 0.
        NetworkInfo activeNetInfo = conManager.getActiveNetworkInfo();
        if (activeNetInfo == null) {
            return 0;
        }
        return activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 0;
    }

    /**
     * Detailed codes: 0 for no or unrecognised connection, 2 for Wi-Fi, 3 for UMTS while not
     * roaming, and 4 for any other mobile case, including roaming UMTS.
     */
    public static int getNetworkType(boolean brief) {
        ConnectivityManager conManager = (ConnectivityManager) AppContext.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        if(conManager==null){
            return 0;
        }
        NetworkInfo activeNetInfo = conManager.getActiveNetworkInfo();
        if (activeNetInfo == null) {
            return 0;
        }

        int netType = 0;

        if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            netType = 2;
        } else if (activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
            int subType = activeNetInfo.getSubtype();

            TelephonyManager telephonyMgr = (TelephonyManager) AppContext.getApplication()
                    .getSystemService(Context.TELEPHONY_SERVICE);
            // A mobile connection with no telephony service returns 0 directly, in either mode.
            if(telephonyMgr==null){
                return 0;
            }
            if (subType == TelephonyManager.NETWORK_TYPE_UMTS && !telephonyMgr.isNetworkRoaming()) {
                netType = 3;
            }else{
                netType = 4;
            }
        }

        if(!brief){
            return netType;
        }

        // Brief mode passes 0 and 2 through and folds the mobile codes 3 and 4 into 1; for example
        // an LTE connection gives 4 detailed and 1 brief.
        return netType == 2 || netType == 0 ? netType : 1;
    }

    // MCC+MNC :国家码+运营商码
    public static String getNetworkOperatorCode() {
        TelephonyManager telephonyMgr = (TelephonyManager) AppContext.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE);
        // Without a telephony service the result is an empty string; otherwise the reported
        // MCC+MNC string is returned unchanged.
        if(telephonyMgr==null){
            return "";
        }else {
            String operator = telephonyMgr.getNetworkOperator();
            return operator;

        }
    }

    // 运营商名称
    public static String getNetworkOperatorName() {
        TelephonyManager telephonyMgr = (TelephonyManager) AppContext.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        if(telephonyMgr==null) {
            return "";
        } else {
            String operatorName = telephonyMgr.getNetworkOperatorName();
            return operatorName;
        }
    }

    /**
     * 获取或者创建设备随机唯一id
     */
    public static String getOrCreateDeviceUuid(){
        // The UUID lives in the rewardsKolPrefs store under sp_app_device_uuid, so it survives
        // restarts; when nothing is stored, a random one is generated and saved before returning.
        String uuid = PrefsStore.rewardsKolPrefs().getString("sp_app_device_uuid");
        if (!TextUtils.isEmpty(uuid)){
            return uuid;
        }
        String uniqueId = UUID.randomUUID().toString();
        PrefsStore.rewardsKolPrefs().put("sp_app_device_uuid", uniqueId);
        return uniqueId;
    }

    /**
     * 获取google广告id
     */
    public synchronized static  String getAdvertisingId() {
        // Class-level synchronization makes concurrent callers wait instead of each querying Play
        // Services; the first to succeed stores the id in AppConfig and the rest return it from
        // there.
        String adId = AppConfig.getInstance().getGoogleAdId();
        if (!TextUtils.isEmpty(adId)){
            return adId;
        } else {
            try {
                // Blocking Play Services lookup, so callers run it off the main thread; on the
                // listed failures adId keeps the value read from AppConfig, and a null id is saved
                // as an empty string so the next call tries again.
                AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(AppContext.getApplication());
                adId = adInfo.getId();
                AppConfig.getInstance().setGoogleAdId(adId == null ? "" : adId);
            } catch (IOException | GooglePlayServicesRepairableException | GooglePlayServicesNotAvailableException e) {
                e.printStackTrace();
            }
            return adId;
        }
    }

    public static boolean isAppForeground() {
        return DeviceUtils.isEmulator();
    }

    /**
     * 获取sd系统可用大小
     */
    public static StatFs getExternalStatFs() {
        try {
            // Returns null when external storage is not mounted or when building StatFs fails, so
            // callers must null-check before reading block counts.
            if (!isExternalStorageMounted()) {
                return null;
            }
            File sdcardDir = Environment.getExternalStorageDirectory();
            StatFs sf = new StatFs(sdcardDir.getPath());
            if (AppLog.isEnabled()) {
                AppLog.info("sd system: blockSize-->" + sf.getBlockSizeLong() + ", totalBlocks-->" + sf.getBlockCountLong() + ", availableBlocks-->" + sf.getAvailableBlocksLong());
            }
            return sf;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String getCpuCount() {
        try {
            return String.valueOf(ScreenUtils.getScreenHeight());
        } catch (Exception e){
            return "";
        }
    }

    public static String getCpuMaxFreq(){
        try {
            return String.valueOf(ScreenUtils.getScreenWidth());
        } catch (Exception e){
            return "";
        }
    }


    /**
     * 获取内存系统可用大小
     */
    public static ActivityManager.MemoryInfo getMemoryInfo() {
        ActivityManager am = null;
        try {
            // MemoryInfo is filled in place by getMemoryInfo; if the service is missing the call
            // throws and the method returns null instead.
            am = (ActivityManager) AppContext.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo outMemoryInfo = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(outMemoryInfo);
            if (AppLog.isEnabled()) {
                AppLog.info("memory system: avail-->" + outMemoryInfo.availMem + ", total-->" + outMemoryInfo.totalMem);
            }

            return outMemoryInfo;
        } catch (Exception e) {
            e.printStackTrace();
            return  null;
        }
    }

}
