package jsbridge;

import android.app.Activity;

import com.google.gson.JsonObject;

/**
 * One call of a page into the bridge: the method, its parameters, and where its answer goes.
 */
public class JsRequest {
    public final String method;
    public final JsonObject params;
    public final Callback callback;
    public Activity activity;

    public JsRequest(String method, JsonObject params, Callback callback) {
        this.method = method;
        this.params = params == null ? new JsonObject() : params;
        this.callback = callback;
    }

    /**
     * The screen of the page that called, when there is one.
     */
    public Activity getActivity() {
        return activity;
    }

    public JsonObject params() {
        return params;
    }

    public Callback callback() {
        return callback;
    }

    public interface Callback {
        void send(JsResponse response);
    }
}
