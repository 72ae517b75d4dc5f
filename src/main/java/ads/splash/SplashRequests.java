/*
 * Builds the two splash HTTP calls. fetchSplash hands the URL and a JSON body of its parameters to
 * getRequest and parses the response's "data" field into an AdArea. preload passes its parameters
 * as a string map to postRequest and parses the response into a PreloadResult.
 */
package ads.splash;

import android.text.TextUtils;

import fenreria.core.HttpRequests2;
import fenreria.core.JsonResponseParser;
import fenreria.core.LoadCallback;
import fenreria.core.PreloadResult;
import fenreria.core.RequestCall;
import fenreria.core.RequestParams;

import com.fenreria.sdk.AdArea;

public class SplashRequests {
    public static RequestCall fetchSplash(String widgetId,
                                          LoadCallback<AdArea> cb) {
        // The source and version parameters are fixed for every splash fetch.
        RequestParams params = new RequestParams("https://api.nimbus.example/advert/splash")
                .put("source", "self")
                .put("version", "2.9.1");
        // The widget id is sent as the integer field "wid" only when it is non-empty and parses; a
        // non-numeric id such as "abc" is left out, and the request goes ahead without it.
        if (!TextUtils.isEmpty(widgetId)) {
            try {
                params.put("wid", Integer.parseInt(widgetId));
            } catch (Exception ignore) {
            }
        }

        String url = params.getUrl();
        String body = params.toJson().toString();
        return HttpRequests2.getRequest(url, body,
                new JsonResponseParser<>(AdArea.class, "data"),
                cb);
    }

    public static RequestCall preload(String widgetId,
                                      LoadCallback<PreloadResult> cb) {
        RequestParams params = new RequestParams("https://api.nimbus.example/advert/preload");
        // Same rule as in fetchSplash: an empty or non-numeric widget id is omitted rather than
        // failing the request.
        if (!TextUtils.isEmpty(widgetId)) {
            try {
                params.put("wid", Integer.parseInt(widgetId));
            } catch (Exception ignore) {
            }
        }

        return HttpRequests2.postRequest(params.getUrl(), params.toStringMap(),
                new JsonResponseParser<>(PreloadResult.class),
                cb);
    }
}
