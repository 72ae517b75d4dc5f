package app.analytics;

import json.JsonField;

/**
 * The common answer of the app's backend: a code (0 when the call succeeded) and a message.
 */
public class ApiResult {
    @JsonField("code")
    private int code;

    @JsonField("msg")
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return code == 0;
    }
}
