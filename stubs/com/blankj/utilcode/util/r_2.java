package com.blankj.utilcode.util;

/** The app's shrunk name for UtilCode's ProcessUtils: hands on to it. */
public final class r_2 {
    private r_2() {
    }

    public static String e() {
        return ProcessUtils.getForegroundProcessName();
    }
}
