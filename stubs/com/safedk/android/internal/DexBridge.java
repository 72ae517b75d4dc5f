package com.safedk.android.internal;

import android.app.Application;

/** Stand-in for SafeDK's start hook (SafeDK, an ad-monitoring service, is not served): does nothing. */
public final class DexBridge {
    private DexBridge() {
    }

    public static void appClassOnCreateBefore(Application application) {
    }
}
