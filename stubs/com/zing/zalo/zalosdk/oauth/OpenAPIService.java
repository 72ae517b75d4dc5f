package com.zing.zalo.zalosdk.oauth;

import android.content.Context;

/**
 * Stand-in for the Zalo SDK's open API (Zalo, a sign-in and share service, is not served): there is
 * no Zalo app to share through, so every share answers failure.
 */
public final class OpenAPIService {
    private static final OpenAPIService INSTANCE = new OpenAPIService();

    public static OpenAPIService getInstance() {
        return INSTANCE;
    }

    public void shareFeed(Context context, FeedData feed, ZaloPluginCallback callback) {
        if (callback != null) {
            callback.onResult(false, -1, "Zalo is not available", "");
        }
    }
}
