/*
 * Routes JavaScript calls from a WebView to handler methods chosen by the name in their JsMethod
 * annotation, found by reflection when the dispatcher is built. The constructor walks the
 * handler's class chain and fills one table from name to method and one from name to permission.
 * dispatch() parses the incoming URL into a JsRequestData and calls the matching method with it.
 * When that call fails, or no method matches, the page gets an error reply through the request's
 * callback. Names that are not registered go to an optional parent dispatcher, so dispatchers can
 * form a chain.
 */
package app.jsbridge;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.WebView;

import app.base.AppLog;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import tap.coin.make.money.online.take.surveys.view.web.jsbridge.JSBridgeParseException;
import tap.coin.make.money.online.take.surveys.view.web.jsbridge.JsMethod;
import tap.coin.make.money.online.take.surveys.view.web.jsbridge.JsCallParser;

public class JsBridgeDispatcher {
    public static final String TAG = "s";
    public final JsHandler handler;
    public final JsCallParser parser;
    public final Map<String, Method> methods = new HashMap<>();
    /**
     * Holds the permission value from each method's annotation, with the same keys as methods.
     */
    public final Map<String, Long> permissions = new HashMap<>();
    public JsBridgeDispatcher parent;

    public JsBridgeDispatcher(JsHandler handler, JsCallParser parser) {
        this.handler = handler;
        this.parser = parser;
        registerMethods();
    }

    public final void registerMethods() {

        Class<?> cls = handler.getClass();
        // Scans from the concrete class upward, so with the first-wins rule in registerClass a
        // name found lower in the hierarchy takes precedence.
        while (cls != null && cls != Object.class) {
            registerClass(cls);
            cls = (Class) cls.getSuperclass();
        }
    }

    public final void registerClass(Class<?> cls) {
        // getMethods returns only public methods, including inherited ones, so annotated
        // non-public methods are never registered.
        for (Method m : cls.getMethods()) {
            JsMethod jsm = m.getAnnotation(JsMethod.class);
            if (jsm != null) {
                String name = jsm.name();
                long perm = jsm.permission();
                // Blank names are skipped, and a duplicate name keeps the method registered first.
                if (!TextUtils.isEmpty(name) && !methods.containsKey(name)) {
                    methods.put(name, m);
                    permissions.put(name, perm);
                }
            }
        }
    }

    public void setParent(JsBridgeDispatcher dispatcher) {
        parent = dispatcher;
    }

    public boolean dispatch(Activity activity, WebView webView, String url, String urlString) {
        JsRequestData jsRequestData = null;
        try {
            // Any parse failure returns false without replying, since no request data or callback
            // exists yet.
            jsRequestData = parser.parse(activity, webView, url, urlString);
        } catch (JSBridgeParseException e) {
            e.printStackTrace();
            return false;
        }
        if (AppLog.isEnabled()) {
            AppLog.debug(TAG, "jsRequestData: " + jsRequestData);
        }
        boolean dispatched = false;
        final String methodName = jsRequestData.getMethodName();
        final Method method = methods.get(methodName);
        if (method != null) {
            try {
                method.invoke(handler, jsRequestData);
                dispatched = true;
            } catch (Exception e) {
                e.printStackTrace();
                // Error code 11 means the handler method threw.
                JsResponse jsResponse = JsResponse.error(11, e.getMessage());
                jsRequestData.getJsCall().respond(jsResponse);
                return false;
            }
        } else if (parent != null) {
            // The parent parses the URL again with its own parser and sends any reply itself.
            return parent.dispatch(activity, webView, url, urlString);
        }
        if (!dispatched) {
            // Code 10 is reached only when no method matches and there is no parent.
            JsResponse jsResponse = JsResponse.error(10, "method not found.");
            jsRequestData.getJsCall().respond(jsResponse);
        }
        return dispatched;
    }
}
