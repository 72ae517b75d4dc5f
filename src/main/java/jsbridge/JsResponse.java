/*
 * A bridge reply: of gives code 0 with an empty message, and error gives a code and message with
 * no data.
 */
package jsbridge;

import com.google.gson.JsonObject;

/**
 * The answer to a page's bridge call: a code (0 for success), a message and data.
 */
public class JsResponse {
    public final int code;
    public final String message;
    public final JsonObject data;

    public JsResponse(int code, String message, JsonObject data) {
        this.code = code;
        this.message = message;
        this.data = data;
    }

    public static JsResponse of(JsonObject data) {
        return new JsResponse(0, "", data);
    }

    public static JsResponse error(int code, String message) {
        return new JsResponse(code, message, null);
    }

    public JsonObject toJson() {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", message);
        // Null data is written as {}, so error(404, "x") gives {"code":404,"msg":"x","data":{}}.
        o.add("data", data == null ? new JsonObject() : data);
        return o;
    }
}
