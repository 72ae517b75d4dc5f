/*
 * Base for analytics request payloads that fills in the user id, OS version and app version when
 * it is constructed, so every subclass serialized through its JsonField names carries these three
 * values.
 */
package fenreria.core;

import android.content.Context;

import common.DeviceInfo;
import fenreria.sdk.UserIdProvider;
import fenreria.base.FenreRiaSdk;
import json.JsonField;

public abstract class BaseRequest extends AnalyticsEvent {

    // 用户标识码
    @JsonField("uid")
    private String userId;

    // Android 系统版本号
    @JsonField("os_ver")
    private String osVersion;

    // 应用版本号
    @JsonField("app_ver")
    private String appVersion;

    /**
     * The user id stays null when the SDK has no context yet, while both version fields are read
     * from DeviceInfo in every case.
     */
    public BaseRequest() {
        Context context = FenreRiaSdk.getInstance().getContext();
        if (context != null) {
            userId = UserIdProvider.getUserId(context);
        }
        osVersion = DeviceInfo.getVersionInfo().osVersion;
        appVersion = DeviceInfo.getVersionInfo().appVersion;
    }
}
