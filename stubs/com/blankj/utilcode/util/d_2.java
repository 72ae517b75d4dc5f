package com.blankj.utilcode.util;

/** The app's shrunk name for UtilCode's AppUtils: hands on to it. */
public final class d_2 {
    private d_2() {
    }

    public static boolean a() {
        return AppUtils.isAppForeground();
    }
}
