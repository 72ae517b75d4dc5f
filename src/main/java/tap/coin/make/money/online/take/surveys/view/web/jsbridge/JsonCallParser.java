/*
 * Reads a JSON object with a required string method, a required object params and an optional
 * string callback into a JsRequestData.
 */
package tap.coin.make.money.online.take.surveys.view.web.jsbridge;

import android.app.Activity;
import android.webkit.WebView;

import app.jsbridge.JsRequestData;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class JsonCallParser implements JsCallParser {
    @Override
    public JsRequestData parse(Activity activity, WebView webView, String url, String rawParams) throws JSBridgeParseException {
        JsRequestData jsRequestData = null;

        // Malformed JSON, a non-object root, a missing method or params, or a value of the wrong
        // type all throw here and leave as a JSBridgeParseException with no message or cause.
        try {
            JsonObject root = JsonParser.parseString(rawParams).getAsJsonObject();

            String method = root.get("method").getAsString();

            JsonObject params = root.get("params").getAsJsonObject();

            String tag = null;

            if (root.has("callback")) {
                tag = root.get("callback").getAsString();
            }

            jsRequestData = new JsRequestData(activity, webView, url, method, tag, params);
        } catch (Exception e) {
            throw new JSBridgeParseException();
        }

        return jsRequestData;
    }
}
