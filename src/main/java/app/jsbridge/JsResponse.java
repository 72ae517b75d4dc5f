/*
 * Result sent back to the page as ret, msg and params.
 */
package app.jsbridge;

import com.google.gson.JsonObject;

public class JsResponse {
    public final int code;
    public final String message;
    public final JsonObject params;

    public JsResponse(int code, String message, JsonObject params) {
        this.code = code;
        this.message = message;
        this.params = params;
    }

    /**
     * Error responses never carry params.
     */
    public static JsResponse error(int code, String message) {
        return new JsResponse(code, message, null);
    }

    public static JsResponse success(JsonObject params) {
        // Code 0 with an empty message marks success; the dispatcher uses 10 and 11 for errors.
        return new JsResponse(0, "", params);
    }

    public String getMessage() {
        return this.message;
    }

    public JsonObject getParams() {
        return this.params;
    }

    public int getCode() {
        return this.code;
    }
}
