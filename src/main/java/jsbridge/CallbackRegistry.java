package jsbridge;

import java.util.HashMap;
import java.util.Map;

/**
 * The answers a web view's pages have been sent, by their callback name (the last one each).
 */
public class CallbackRegistry {
    public final Map<String, JsResponse> sent = new HashMap<>();

    public synchronized void record(String callback, JsResponse response) {
        sent.put(callback, response);
    }

    public synchronized JsResponse last(String callback) {
        return sent.get(callback);
    }
}
