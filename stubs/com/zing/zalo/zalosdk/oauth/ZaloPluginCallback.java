package com.zing.zalo.zalosdk.oauth;

/** Stand-in for the Zalo SDK's share result callback. */
public interface ZaloPluginCallback {
    void onResult(boolean isSuccess, int errorCode, String message, String data);
}
