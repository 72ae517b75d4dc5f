/*
 * Collects the parameters sent with an SDK request. The constructor fills device, app, SDK and
 * advertiser fields from Build, AdConfig and the SDK context, and callers add or override fields
 * with put. The map is then rendered either as a JsonObject or as a flat map of strings.
 */
package fenreria.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import fenreria.base.AdConfig;
import fenreria.base.FenreRiaSdk;
import fenreria.sdk.HostMapper;
import fenreria.sdk.UserIdProvider;

public class RequestParams {
    public final String url;
    public final Map<String, Object> params = new HashMap<>();

    public RequestParams(String url) {
        // The host mapping is resolved once here; later HostMapper changes do not affect this
        // instance.
        this.url = rewriteHost(url);
        //网络
        put("network", NetworkUtils.getNetworkType(FenreRiaSdk.getInstance().getContext()));
        //厂商
        put("manufacturer", Build.MANUFACTURER);
        //机型
        put("device_model", Build.MODEL);
        //客户端时间
        put("utc", System.currentTimeMillis());
        put("version", AdConfig.getInstance().version);
        // app_ver carries the same AdConfig version as version, not the host app's version, which
        // goes into appversion below.
        put("app_ver", AdConfig.getInstance().version);
        put("client", AdConfig.getInstance().client);
        put("os_ver", Build.VERSION.RELEASE);
        //SDK标识
        put("flavor", "adflysdk");
        put("product", "adflysdk");
        //广告ID
        put("advertiser_id", AdConfig.getInstance().advertiserId);
        //设备平台
        put("platform", "android");

        Context context = FenreRiaSdk.getInstance().getContext();
        // Without a context, uid and appversion are left out.
        if (context != null) {
            put("uid", UserIdProvider.getUserId(context));
            //获取应用包名
            String pkgName = context.getPackageName();
            //获取应用版本
            String appVersion = null;
            try {
                PackageInfo pkgInfo = context.getPackageManager().getPackageInfo(pkgName, 0);
                appVersion = pkgInfo.versionName;
            } catch (Exception ignore) {
            }
            // If the package lookup fails, appversion is omitted rather than sent as null.
            if (appVersion != null) {
                put("appversion", appVersion);
            }
        }

        // Optional AdConfig values are added only when set, so the key is absent rather than null.
        if (AdConfig.getInstance().publisherFlag != null) {
            put("publisher_flag", AdConfig.getInstance().publisherFlag);
        }
        if (AdConfig.getInstance().countryCode != null) {
            put("country_code", AdConfig.getInstance().countryCode);
        }
    }

    public static String rewriteHost(String originalUrl) {
        if (originalUrl == null) {
            return null;
        }
        String mappedHost = HostMapper.getInstance().getHost(originalUrl);
        // Without a mapping the URL is returned unchanged, as it also is when URL parsing fails.
        if (mappedHost == null) {
            return originalUrl;
        }

        try {
            URL url = new URL(originalUrl);
            return originalUrl.replaceFirst(url.getHost(), mappedHost);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return originalUrl;
    }

    /**
     * Replaces any earlier value for the same field and returns this for chaining.
     */
    public RequestParams put(String field, Object value) {
        params.put(field, value);
        return this;
    }

    public String getUrl() {
        return url;
    }

    public JsonObject toJson() {
        JsonObject json = new JsonObject();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            // Values of other types, including null, are skipped, so they never reach the JSON
            // body.
            if (entry.getValue() instanceof String) {
                json.addProperty(entry.getKey(), (String) entry.getValue());
            } else if (entry.getValue() instanceof Character) {
                json.addProperty(entry.getKey(), (Character) entry.getValue());
            } else if (entry.getValue() instanceof Boolean) {
                json.addProperty(entry.getKey(), (Boolean) entry.getValue());
            } else if (entry.getValue() instanceof Number) {
                json.addProperty(entry.getKey(), (Number) entry.getValue());
            } else if (entry.getValue() instanceof JsonElement) {
                json.add(entry.getKey(), (JsonElement) entry.getValue());
            }
        }
        return json;
    }

    public Map<String, String> toStringMap() {
        Map<String, String> headers = new HashMap<>();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            // Null values are dropped; everything else uses toString, so a JsonElement becomes its
            // JSON text.
            if (entry.getValue() != null) {
                headers.put(entry.getKey(), entry.getValue().toString());
            }
        }
        return headers;
    }
}
