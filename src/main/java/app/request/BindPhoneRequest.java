package app.request;

import json.JsonField;

/** Binds a phone number, with its password and, on a rebind, the code sent to it. */
public class BindPhoneRequest extends UserRequest {

    @JsonField("phone_info")
    public PhoneInfo phoneInfo;

    public static class PhoneInfo {
        @JsonField("phone")
        public String phone;

        @JsonField("password")
        public String password;

        @JsonField("code")
        public String code;

        public PhoneInfo(String phone, String password) {
            this.phone = phone;
            this.password = password;
        }

        public PhoneInfo(String phone, String password, String code) {
            this(phone, password);
            this.code = code;
        }
    }
}
