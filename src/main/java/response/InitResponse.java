/*
 * Carries the profile returned at start-up: a user id, country, product, language and a new-user
 * marker. It also holds nested AppSettings with feature switches, login methods, share channels
 * and an SDK domain pair. The classes hold values only, and each boolean switch defaults to false
 * if never set.
 */
package response;

import app.analytics.ApiResult;
import java.util.List;
import w3.c_2;

public class InitResponse extends ApiResult {
    @c_2("data")
    public UserProfile data;

    public static class UserProfile {
        @c_2("uid")
        public long uid;

        @c_2("country_code")
        public String countryCode;

        @c_2("app_settings")
        public AppSettings appSettings;

        @c_2("product")
        public String product;
        @c_2("language")
        public String language;
        /**
         * isNewUid is an int rather than a boolean, so callers compare it to a number.
         */
        @c_2("is_new_uid")
        public int isNewUid;
    }

    public static class AppSettings {
        @c_2("reviewing")
        public boolean reviewing;

        @c_2("enable_permanent_notification")
        public boolean enablePermanentNotification;

        @c_2("enable_offerlink_report")
        public boolean enableOfferlinkReport;
        @c_2("enable_floating_window")
        public boolean enableFloatingWindow;
        @c_2("enable_floating_window_privilege_guide")
        public boolean enableFloatingWindowPrivilegeGuide;
        @c_2("enable_home_cashout_guide")
        public boolean enableHomeCashoutGuide;
        @c_2("enable_offer_detail_v2")
        public boolean enableOfferDetailV2;

        @c_2("login_methods")
        public List<String> loginMethods;

        @c_2("share_channels")
        public List<String> shareChannels;

        @c_2("sdk_domain")
        public SdkDomain sdkDomain;
    }

    public static class SdkDomain {
        @c_2("base")
        public String base;

        /**
         * Typed as Object, so its runtime shape is left open, and callers must check the type
         * before casting.
         */
        @c_2("fenreria")
        public Object fenreria;
    }
}
