/*
 * A BaseRequest subclass holding a success flag, status code, message and response text, each
 * bound to a JSON key through JsonField. It reports a fixed event name and module name.
 */
package fenreria.core;

import json.JsonField;

public class SdkInitEvent extends BaseRequest{

    @JsonField("success")
    private boolean success;

    @JsonField("status")
    private int status;

    @JsonField("msg")
    private String msg;

    @JsonField("response")
    private String response;

    public SdkInitEvent(boolean isSuccess, int statusCode, String message, String responseString) {
        this.success = isSuccess;
        this.status = statusCode;
        this.msg = message;
        this.response = responseString;
    }

    @Override
    public String getEvent() {
        return "sdkInitialization";
    }

    @Override
    public String getModule() {
        return "adflysdk_rewarded_video";
    }
}
