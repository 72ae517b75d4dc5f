/*
 * Exposes JavaScript bridge calls that a web page invokes by name. One call lists the names of
 * every annotated public method. The others read a "url" parameter and open it in a custom tab, as
 * a deep link, in a market page or in an outside app. Each opener returns early with no callback
 * when the request has no activity, and answers "url is empty." when the parameter is missing or
 * empty. Otherwise it sends an empty success or "open error." through the request's callback.
 */
package fenreria.core;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.fenreria.sdk.core.webview.jsbridge.JsBridgeMethod;
import com.google.gson.JsonObject;

import java.lang.reflect.Method;

import jsbridge.JsRequest;
import jsbridge.JsResponse;
import track.LinkOpener;

public class CommonJsBridgeHandler extends JsBridgeHandler {

    /**
     * Builds a comma-joined list of bridge names by reflection over getMethods, so annotated
     * public methods inherited from superclasses or added by subclasses are listed too. The order
     * follows getMethods, which Java leaves unspecified, giving for example
     * "openMarket,getSupportJsb,...".
     */
    @JsBridgeMethod(name = "getSupportJsb", permission = 0L)
    public void listSupportedJsb(JsRequest call) {
        JsonObject data = new JsonObject();
        StringBuilder sb = new StringBuilder();
        for (Method m : this.getClass().getMethods()) {
            JsBridgeMethod jsbmethod = m.getAnnotation(JsBridgeMethod.class);
            if (jsbmethod != null) {
                String name = jsbmethod.name();
                // A comma goes before every name but the first, so the list has no leading or
                // trailing comma and is empty when nothing is annotated.
                if (sb.length() > 0) {
                    sb.append(",");
                }
                sb.append(name);
            }
        }
        data.addProperty("jsbList", sb.toString());
        call.callback().send(JsResponse.of(data));
    }

    @JsBridgeMethod(name = "openChromeTab", permission = 0L)
    public void openChromeTab(JsRequest call) {
        Activity activity = call.getActivity();
        if (activity == null) {
            return;
        }

        String url = JsonUtils.getStringOrDefault(call.params(), "url", null);
        if (TextUtils.isEmpty(url)) {
            call.callback().send(JsResponse.error(-1, "url is empty."));
            return;
        }

        boolean success = false;

        // Only http and https links reach the custom tab. Any other scheme leaves success false,
        // so the page gets "open error.".
        if (URLUtil.isHttpUrl(url) || URLUtil.isHttpsUrl(url)) {
            CustomTabsHelper.getInstance(activity).launchUrl2(activity, url);
            success = true;
        }

        call.callback().send(success ? JsResponse.of(null) : JsResponse.error(-1, "open error."));
    }

    @JsBridgeMethod(name = "openDeeplink", permission = 0L)
    public void openDeeplink(JsRequest call) {
        Activity activity = call.getActivity();
        if (activity == null) {
            return;
        }

        String url = JsonUtils.getStringOrDefault(call.params(), "url", null);
        if (TextUtils.isEmpty(url)) {
            call.callback().send(JsResponse.error(-1, "url is empty."));
            return;
        }

        boolean success = LinkOpener.openDeeplink(activity, url, url, -1);
        call.callback().send(success ? JsResponse.of(null) : JsResponse.error(-1, "open error."));
    }

    @JsBridgeMethod(name = "openMarket", permission = 0L)
    public void openMarket(JsRequest call) {
        Activity activity = call.getActivity();
        if (activity == null) {
            return;
        }

        // The package name is read from the "url" key, and the same value is passed as both market
        // arguments.
        String pkg = JsonUtils.getStringOrDefault(call.params(), "url", null);
        if (TextUtils.isEmpty(pkg)) {
            call.callback().send(JsResponse.error(-1, "url is empty."));
            return;
        }

        boolean success = LinkOpener.openMarket(activity, pkg, pkg);
        call.callback().send(success ? JsResponse.of(null) : JsResponse.error(-1, "open error."));
    }

    @JsBridgeMethod(name = "openUrlOutSide", permission = 0L)
    public void openUrlOutside(JsRequest call) {
        Activity activity = call.getActivity();
        if (activity == null) {
            return;
        }

        String url = JsonUtils.getStringOrDefault(call.params(), "url", null);
        if (TextUtils.isEmpty(url)) {
            call.callback().send(JsResponse.error(-1, "url is empty."));
            return;
        }

        // No package name is given, only the url.
        boolean success = LinkOpener.openWithPackage(activity, null, url);
        call.callback().send(success ? JsResponse.of(null) : JsResponse.error(-1, "open error."));
    }
}
