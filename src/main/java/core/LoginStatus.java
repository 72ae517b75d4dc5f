package core;

import android.content.Context;
import android.text.TextUtils;

import app.core.AppConfig;

/** Whether the user is signed in: -1 without a session token, 1 with one. */
public final class LoginStatus {
    private LoginStatus() {
    }

    public static int getStatus(Context context) {
        return TextUtils.isEmpty(AppConfig.getInstance().getUserToken()) ? -1 : 1;
    }
}
