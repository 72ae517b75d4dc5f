package com.blankj.utilcode.util;

import android.app.Activity;

/** The app's shrunk name for UtilCode's ActivityUtils: hands on to it. */
public final class a_2 {
    private a_2() {
    }

    public static void b(Class<? extends Activity> clz) {
        ActivityUtils.finishOtherActivities(clz);
    }

    public static Activity d() {
        return ActivityUtils.getTopActivity();
    }

    public static boolean g(Class<? extends Activity> clz) {
        return ActivityUtils.isActivityExistsInStack(clz);
    }
}
