package com.blankj.utilcode.util;

/** The app's shrunk name for UtilCode's TimeUtils: hands on to it. */
public final class a0_2 {
    private a0_2() {
    }

    public static String b(long millis, String pattern) {
        return TimeUtils.millis2String(millis, pattern);
    }
}
