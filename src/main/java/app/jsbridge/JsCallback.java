/*
 * Sends a handler's result back to the page by calling a named JavaScript function in the WebView.
 * The response becomes a JSON object with ret, msg and params, is escaped into a single-quoted
 * string argument and runs as a javascript: URL. Nothing is sent unless the callback name is a
 * dotted identifier, the WebView is still reachable and the page still has the host and path of
 * the original call. The WebView is held through a weak reference so that a pending callback does
 * not keep it alive.
 */
package app.jsbridge;

import android.text.TextUtils;
import android.webkit.WebView;

import app.base.AppLog;

import com.google.gson.JsonObject;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;

import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;
import java.util.regex.Pattern;

public class JsCallback {
    /**
     * One or more identifiers joined by dots, e.g. "app.onResult" matches, while "a()" or "1x" do
     * not, which keeps the name from injecting other script.
     */
    private static final Pattern CALLBACK_NAME =
            Pattern.compile("[A-Za-z_$][A-Za-z0-9_$]*(\\.[A-Za-z_$][A-Za-z0-9_$]*)*");

    public final WeakReference<WebView> webViewRef;
    public final String expectedUrl;
    public final String callbackName;

    public JsCallback(WebView webView, String expectedUrl, String callbackName) {
        this.webViewRef = new WeakReference<>(webView);
        this.expectedUrl = expectedUrl;
        this.callbackName = callbackName;
    }

    public static boolean isUrlChanged(String expectedUrl, String current) {
        URL expect = null;
        try {
            expect = new URL(expectedUrl);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        URL currentUrl = null;
        try {
            currentUrl = new URL(current);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        boolean urlChanged = true;
        if (!(expect == null || currentUrl == null)) {
            if (TextUtils.equals(expect.getHost(), currentUrl.getHost())) {
                urlChanged = !TextUtils.equals(expect.getPath(), currentUrl.getPath());
            } else {
                urlChanged = true;
            }
        }
        return urlChanged;
    }

    public void respond(JsResponse jsResponse) {
        if (TextUtils.isEmpty(this.callbackName)) {
            if (AppLog.isEnabled()) {
                AppLog.error("JsCall", "callback is empty.");
            }
            return;
        }
        if (!CALLBACK_NAME.matcher(this.callbackName).matches()) {
            if (AppLog.isEnabled()) {
                AppLog.error("JsCall", "callback is invalid.");
            }
            return;
        }
        final JsonObject result = new JsonObject();
        result.addProperty("ret", jsResponse.getCode());
        result.addProperty("msg", jsResponse.getMessage());
        // Error responses carry null params, which Gson stores as a JSON null.
        result.add("params", jsResponse.getParams());
        String params = result.toString();
        // Escape for the single-quoted JavaScript string literal
        params = params.replace("\\", "\\\\").replace("'", "\\'");

        // For callback "cb" the result has the form
        // javascript:cb('{"ret":0,"msg":"","params":{...}}'); Locale.ENGLISH keeps the formatting
        // independent of the device locale.
        String callbackFmt = String.format(Locale.ENGLISH, "javascript:%s('%s')", this.callbackName, params);

        WebView webView = this.webViewRef.get();
        if (webView == null) {
            if (AppLog.isEnabled()) {
                AppLog.error("JsCall", "webView is null.");
            }
            return;
        }
        // The URL is compared only after the WebView is known to be alive.
        String current = webView.getUrl();
        if (isUrlChanged(this.expectedUrl, current)) {
            if (AppLog.isEnabled()) {
                AppLog.error("JsCall", String.format("ur changed, url: %s , current: %s", new Object[]{this.expectedUrl, current}));
            }
            return;
        }
        webView.loadUrl(callbackFmt);
        // The same script URL is also passed to the analytics JSHookAop hook.
        JSHookAop.loadUrl(webView, callbackFmt);
    }

    /**
     * After clear() every respond() call logs and returns without sending anything.
     */
    public void clear() {
        this.webViewRef.clear();
    }

}
