package app.request;

import json.JsonField;

/**
 * A one-time code sent to a phone number or mail address; with no address, the signed-in
 * user's own account (log out).
 */
public class SmsRequest extends UserRequest {

    @JsonField("phone")
    public String phone;

    @JsonField("type")
    public String type;

    public SmsRequest() {
    }

    public SmsRequest(String phone, String type) {
        this.phone = phone;
        this.type = type;
    }
}
