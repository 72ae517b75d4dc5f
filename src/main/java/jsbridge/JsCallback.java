/*
 * Parses a page's invoke string into a JsRequest for the handler. The reply is recorded in the
 * registry under the callback name. When a callback name was given and the web view is not
 * destroyed, the reply is passed to that JavaScript function as JSON text. Text that is not a JSON
 * object is dropped with no reply.
 */
package jsbridge;

import android.app.Activity;

import com.fenreria.sdk.AdWebView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import fenreria.core.JsBridgeHandler;

/**
 * Runs a page's bridge call: the invoke string is a JSON object with "method", "params" and
 * "callback"; the handler's answer goes back to the page's callback function.
 */
public class JsCallback {
    public final JsBridgeHandler handler;
    public final CallbackRegistry registry;

    public JsCallback(JsBridgeHandler handler, CallbackRegistry registry) {
        this.handler = handler;
        this.registry = registry;
    }

    public void handleInvoke(Activity activity, AdWebView webView, String origin, String invoke) {
        JsonObject call;
        try {
            call = JsonParser.parseString(invoke).getAsJsonObject();
        } catch (RuntimeException e) {
            return;
        }
        String method = string(call.get("method"));
        final String callback = string(call.get("callback"));
        // Params that are absent or not an object become null, and JsRequest replaces that with an
        // empty object.
        JsonObject params = call.has("params") && call.get("params").isJsonObject()
                ? call.getAsJsonObject("params") : null;
        JsRequest request = new JsRequest(method, params, response -> {
            registry.record(callback, response);
            if (callback != null && !webView.destroyed) {
                webView.callJs(callback, response.toJson().toString());
            }
        });
        request.activity = activity;
        // When no handler takes the method, the page still gets a 404 reply through the same
        // callback.
        if (!handler.dispatch(request)) {
            request.callback().send(JsResponse.error(404, "no method " + method));
        }
    }

    public static String string(JsonElement e) {
        // An absent key and a JSON null both give null.
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }
}
