package com.blankj.utilcode.util;

import android.app.Activity;

/** The app's shrunk name for UtilCode's KeyboardUtils: hands on to it. */
public final class n_2 {
    private n_2() {
    }

    public static void d(Activity activity) {
        KeyboardUtils.hideSoftInput(activity);
    }

    public static boolean e(Activity activity) {
        return KeyboardUtils.isSoftInputVisible(activity);
    }
}
