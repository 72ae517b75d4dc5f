/*
 * Wraps login data: a Secret with a uid, an access token and an expiry stamp; an Account with
 * profile fields, a creation stamp, an unlock flag and a nested GrayConfig; and a first-login
 * marker.
 */
package response;

import app.analytics.ApiResult;
import w3.c_2;

public class LoginResponse extends ApiResult {

    @c_2("data")
    public LoginData data;
    public static class LoginData {
        @c_2("secret")
        public Secret secret;

        @c_2("account")
        public Account account;
        /**
         * isFirstLogin is an int, not a boolean.
         */
        @c_2("is_first_login")
        public int isFirstLogin;
    }

    public static class Secret {
        @c_2("uid")
        public long uid;

        @c_2("access_token")
        public String accessToken;

        /**
         * expiredTs and createdTs are longs whose unit is not fixed by this class.
         */
        @c_2("expired_ts")
        public long expiredTs;
    }

    public static class Account {
        @c_2("gender")
        public String gender;

        @c_2("avatar")
        public String avatar;

        @c_2("nickname")
        public String nickname;

        @c_2("email")
        public String email;

        @c_2("mobile_phone")
        public String mobilePhone;

        @c_2("gray")
        public GrayConfig gray;

        @c_2("created_ts")
        public long createdTs;

        @c_2("unlock_user")
        public boolean unlockUser;
    }

    public static class GrayConfig {
        @c_2("offer_info_gray")
        public int offerInfoGray;
    }

}
