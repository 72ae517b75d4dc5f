/*
 * Base for user-scoped requests; its constructor fills userId, uid and mediaSource from AppConfig,
 * and subclasses run it through the implicit super() call.
 */
package app.request;

import android.text.TextUtils;
import app.core.AppConfig;
import json.JsonField;

public class UserRequest extends BaseRequest {
    @JsonField("userId")
    public long userId;

    public UserRequest() {
        // With no user token, userId is 0 and uid uses the register uid; otherwise both take the
        // login uid.
        if (TextUtils.isEmpty(AppConfig.getInstance().getUserToken())) {
            userId = 0;
            uid = AppConfig.getInstance().getRegisterUid();
        } else {
            uid = userId = AppConfig.getInstance().getLoginUid();
        }
        this.mediaSource = AppConfig.getInstance().getAfStatus();
    }

    @JsonField("mediaSource")
    public String mediaSource;
}
