/*
 * Turns an HTTP outcome into a callback on an optional listener. Transport and status failures
 * become fixed negative codes. A response body is parsed as a JSON object whose "code" or "ret"
 * field decides between the typed parser with onSuccess and onError with the server's message.
 * With a null listener, nothing is reported.
 */
package fenreria.core;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class JsonResponseHandler<T> {
    public final fenreria.core.JsonParser<T> parser;
    public final LoadCallback<T> listener;

    public JsonResponseHandler(fenreria.core.JsonParser<T> parser, LoadCallback<T> listener) {
        this.parser = parser;
        this.listener = listener;
    }

    public void notifyError(HttpRequest.HttpResponse<String> httpResponse, Throwable error) {
        if (listener != null) {
            int errorCode = -1;
            String responseText = null;
            if (httpResponse != null) {
                errorCode = httpResponse.statusCode;
            }
            if (httpResponse != null) {
                responseText = httpResponse.body;
            }
            // 4xx maps to -1005 and 5xx to -1002, so 404 gives -1005 and 503 gives -1002. A
            // missing response leaves the code at -1 and falls through to the checks below.
            if (errorCode >= 400 && errorCode < 500) {
                listener.onError(-1005, "", responseText);
            } else if (errorCode >= 500 && errorCode < 600) {
                listener.onError(-1002, "", responseText);
            } else {
                // With no 4xx or 5xx status, an error whose message contains "timeout" in any
                // letter case becomes -1003. Anything else is -1001 carrying the error's message.
                if (error != null && error.getMessage() != null && error.getMessage().toLowerCase().contains("timeout")) {
                    listener.onError(-1003, "", responseText);
                    return;
                }
                listener.onError(-1001, error != null ? error.getMessage() : "", responseText);
            }
        }
    }

    public void handleResponse(String responseText) {
        boolean delivered = false;
        try {
            JsonParser parser = new JsonParser();
            JsonElement jsonElement = parser.parse(responseText);
            JsonObject jsonObject = jsonElement.getAsJsonObject();
            // -1000 stays when neither "code" nor "ret" exists, and "code" wins when both are
            // present.
            int returnCode = -1000;
            if (jsonObject.has("code")) {
                returnCode = jsonObject.get("code").getAsInt();
            } else if (jsonObject.has("ret")) {
                returnCode = jsonObject.get("ret").getAsInt();
            }
            if (returnCode == 0) {
                if (listener != null) {
                    T response = this.parser.parse(jsonElement);
                    // Set before onSuccess so an exception thrown by the listener is not reported
                    // again as a failure. A failure inside the typed parser still is.
                    delivered = true;
                    listener.onSuccess(response);
                }
            } else {
                String msg = null;
                // Uses the first non-empty value of user_msg, message, msg and error. A field that
                // can't be read as a string ends the search and keeps whatever was found before
                // it.
                try {
                    if (jsonObject.has("user_msg")) {
                        msg = jsonObject.get("user_msg").getAsString();
                    }
                    if (TextUtils.isEmpty(msg)) {
                        if (jsonObject.has("message")) {
                            msg = jsonObject.get("message").getAsString();
                        }
                    }
                    if (TextUtils.isEmpty(msg)) {
                        if (jsonObject.has("msg")) {
                            msg = jsonObject.get("msg").getAsString();
                        }
                    }
                    if (TextUtils.isEmpty(msg)) {
                        if (jsonObject.has("error")) {
                            msg = jsonObject.get("error").getAsString();
                        }
                    }
                } catch (Exception ex) {
                }
                if (listener != null) {
                    listener.onError(returnCode, msg, responseText);
                }
            }
        } catch (Exception ex) {
            // Reached for unparseable text, a non-object root or a non-numeric code, and reports
            // -1000 with a fixed message.
            if (listener != null && !delivered) {
                listener.onError(-1000, "Gửi yêu cầu thất bại", responseText);
            }
        }
    }

}
