package app.request;

import json.JsonField;

/** The code the user typed for the number it was sent to. */
public class VerifyRequest extends UserRequest {

    @JsonField("phone")
    public String phone;

    @JsonField("code")
    public String code;

    public VerifyRequest(String phone, String code) {
        this.phone = phone;
        this.code = code;
    }
}
