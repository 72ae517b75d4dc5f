package com.safedk.android.utils;

import android.util.Log;

/** Stand-in for SafeDK's logger (SafeDK is not served): writes to the Android log. */
public final class Logger {
    private Logger() {
    }

    public static void d(String msg) {
        Log.d("SafeDK", String.valueOf(msg));
    }
}
