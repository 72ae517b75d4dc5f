package fenreria.core;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.fenreria.sdk.core.webview.jsbridge.JsBridgeMethod;
import com.google.gson.JsonObject;

import java.lang.reflect.Method;

import bridge.JsBridgeCall;
import bridge.JsBridgeHandler;
import bridge.JsBridgeResult;

public class CommonJsBridgeHandler extends JsBridgeHandler {

    @JsBridgeMethod(name = "getSupportJsb", permission = 0L)
    public void listSupportedJsb(JsBridgeCall call) {
        JsonObject data = new JsonObject();
        StringBuilder sb = new StringBuilder();
        for (Method m : this.getClass().getMethods()) {
            JsBridgeMethod jsbmethod = m.getAnnotation(JsBridgeMethod.class);
            if (jsbmethod != null) {
                String name = jsbmethod.name();
                if (sb.length() > 0) {
                    sb.append(",");
                }
                sb.append(name);
            }
        }
        data.addProperty("jsbList", sb.toString());
        call.getCallback().onResult(JsBridgeResult.success(data));
    }

    @JsBridgeMethod(name = "openChromeTab", permission = 0L)
    public void openChromeTab(JsBridgeCall call) {
        Activity activity = call.getActivity();
        if (activity == null) {
            return;
        }

        String url = JsonUtils.getStringOrDefault(call.getParams(), "url", null);
        if (TextUtils.isEmpty(url)) {
            call.getCallback().onResult(JsBridgeResult.error(-1, "url is empty."));
            return;
        }

        boolean success = false;

        if (URLUtil.isHttpUrl(url) || URLUtil.isHttpsUrl(url)) {
            CustomTabsHelper.getInstance(activity).launchUrl(activity, url);
            success = true;
        }

        call.getCallback().onResult(success ? JsBridgeResult.success(null) : JsBridgeResult.error(-1, "open error."));
    }

    @JsBridgeMethod(name = "openDeeplink", permission = 0L)
    public void openDeeplink(JsBridgeCall call) {
        Activity activity = call.getActivity();
        if (activity == null) {
            return;
        }

        String url = JsonUtils.getStringOrDefault(call.getParams(), "url", null);
        if (TextUtils.isEmpty(url)) {
            call.getCallback().onResult(JsBridgeResult.error(-1, "url is empty."));
            return;
        }

        boolean success = util.LinkOpener.openDeeplink(activity, url, url, -1);
        call.getCallback().onResult(success ? JsBridgeResult.success(null) : JsBridgeResult.error(-1, "open error."));
    }

    @JsBridgeMethod(name = "openMarket", permission = 0L)
    public void openMarket(JsBridgeCall call) {
        Activity activity = call.getActivity();
        if (activity == null) {
            return;
        }

        String pkg = JsonUtils.getStringOrDefault(call.getParams(), "url", null);
        if (TextUtils.isEmpty(pkg)) {
            call.getCallback().onResult(JsBridgeResult.error(-1, "url is empty."));
            return;
        }

        boolean success = util.LinkOpener.openMarket(activity, pkg, pkg);
        call.getCallback().onResult(success ? JsBridgeResult.success(null) : JsBridgeResult.error(-1, "open error."));
    }

    @JsBridgeMethod(name = "openUrlOutSide", permission = 0L)
    public void openUrlOutside(JsBridgeCall call) {
        Activity activity = call.getActivity();
        if (activity == null) {
            return;
        }

        String url = JsonUtils.getStringOrDefault(call.getParams(), "url", null);
        if (TextUtils.isEmpty(url)) {
            call.getCallback().onResult(JsBridgeResult.error(-1, "url is empty."));
            return;
        }

        boolean success = util.LinkOpener.openUrl(activity, url, false);
        call.getCallback().onResult(success ? JsBridgeResult.success(null) : JsBridgeResult.error(-1, "open error."));
    }
}
