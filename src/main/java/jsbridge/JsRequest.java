package jsbridge;

import com.google.gson.JsonObject;

/**
 * One call of a page into the bridge: the method, its parameters, and where its answer goes.
 */
public class JsRequest {
    public final String method;
    public final JsonObject params;
    public final Callback callback;

    public JsRequest(String method, JsonObject params, Callback callback) {
        this.method = method;
        this.params = params == null ? new JsonObject() : params;
        this.callback = callback;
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
