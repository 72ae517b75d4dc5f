/*
 * Builds and sends signed ad queries to three endpoints: popup banners, ads and random interactive
 * ads. Each method reads the placement id as appKey and the secret key from the SDK request, fills
 * the same parameter set, and passes it to HttpRequests2.signedRequest. That call signs the
 * parameters in the background and delivers the parsed response to the callback on the main
 * thread. The three methods differ only in the endpoint and in the class the JSON body is parsed
 * into.
 */
package fenreria.core;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.fenreria.sdk.interactive.bean.RandomInteractiveAdBean;

import fenreria.base.AdConfig;
import fenreria.base.FenreRiaSdk;
import model.AdData;
import model.PopupAdData;

public class AdRequests {
    public static RequestCall fetchPopupBanners(Context context,String widgetId,LoadCallback<PopupAdData> callback) {
        String appKey = FenreRiaSdk.getInstance().getRequest().getPlacementId();
        String appSecret = FenreRiaSdk.getInstance().getRequest().getSecretKey();

        // An empty key or secret is only logged; the request is still built and sent with whatever
        // values were read.
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(appSecret)) {
            Log.e("MediaKit", "error: appKey or appSecret is empty");
        }

        RequestParams rp = new RequestParams("https://api.mediakit.example/api/ig/sdk/popupbanner/query");
        rp.put("appKey", appKey);
        // Every request gets a fresh six-character nonce and the current time in milliseconds, and
        // both are part of the signed parameters.
        rp.put("nonce", NetworkHelper.randomString(6));
        rp.put("timestamp", System.currentTimeMillis());
        rp.put("deviceId", AdConfig.getInstance().deviceId);
        rp.put("network", NetworkHelper.getNetworkTypeName(context));
        rp.put("sdkVersion", "2.1");
        // advertiserId carries the same device id that was sent as deviceId.
        rp.put("advertiserId", AdConfig.getInstance().deviceId);
        // widgetId is sent only when it parses as an int: "42" becomes 42, while "abc" throws, the
        // exception is swallowed and the parameter is left out.
        if (!TextUtils.isEmpty(widgetId)) {
            try {
                rp.put("widgetId", Integer.parseInt(widgetId));
            } catch (Exception e) {
                // do nothing
            }
        }
        // The secret is passed separately and used only to compute the signature; it is never
        // added to the posted parameters.
        return HttpRequests2.signedRequest(rp.getUrl(), rp.toStringMap(), appSecret, new JsonResponseParser<>(PopupAdData.class), callback);
    }
    public static RequestCall fetchAds(Context context, String widgetId, LoadCallback<AdData> callback) {
        String appKey = FenreRiaSdk.getInstance().getRequest().getPlacementId();
        String appSecret = FenreRiaSdk.getInstance().getRequest().getSecretKey();

        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(appSecret)) {
            Log.e("MediaKit", "error: appKey or appSecret is empty");
        }


        RequestParams rp = new RequestParams("https://api.mediakit.example/api/ig/sdk/query");
        rp.put("appKey", appKey);
        rp.put("nonce", NetworkHelper.randomString(6));
        rp.put("timestamp", System.currentTimeMillis());
        rp.put("deviceId", AdConfig.getInstance().deviceId);
        rp.put("network", NetworkHelper.getNetworkTypeName(context));
        rp.put("sdkVersion", "2.1");
        rp.put("advertiserId", AdConfig.getInstance().deviceId);
        if (!TextUtils.isEmpty(widgetId)) {
            try {
                rp.put("widgetId", Integer.parseInt(widgetId));
            } catch (Exception e) {
                // do nothing
            }
        }
        // Same flow as the popup query, but the body is parsed into AdData.
        return HttpRequests2.signedRequest(rp.getUrl(), rp.toStringMap(), appSecret, new JsonResponseParser<>(AdData.class), callback);
    }

    public static RequestCall fetchRandomInteractiveAd(Context context,String widgetId, LoadCallback<RandomInteractiveAdBean> callback) {
        String appKey = FenreRiaSdk.getInstance().getRequest().getPlacementId();
        String appSecret = FenreRiaSdk.getInstance().getRequest().getSecretKey();

        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(appSecret)) {
            Log.e("MediaKit", "error: appKey or appSecret is empty");
        }


        RequestParams rp = new RequestParams("https://api.mediakit.example/api/ig/sdk/query/v2");
        rp.put("appKey", appKey);
        rp.put("nonce", NetworkHelper.randomString(6));
        rp.put("timestamp", System.currentTimeMillis());
        rp.put("deviceId", AdConfig.getInstance().deviceId);
        rp.put("network", NetworkHelper.getNetworkTypeName(context));
        rp.put("sdkVersion", "2.1");
        rp.put("advertiserId", AdConfig.getInstance().deviceId);
        if (!TextUtils.isEmpty(widgetId)) {
            try {
                rp.put("widgetId", Integer.parseInt(widgetId));
            } catch (Exception e) {
                // do nothing
            }
        }
        // Same flow again, with the body parsed into RandomInteractiveAdBean.
        return HttpRequests2.signedRequest(rp.getUrl(), rp.toStringMap(), appSecret, new JsonResponseParser<>(RandomInteractiveAdBean.class), callback);
    }
}
