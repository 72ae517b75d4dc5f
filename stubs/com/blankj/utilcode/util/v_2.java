package com.blankj.utilcode.util;

/** The app's shrunk name for UtilCode's ServiceUtils: hands on to it. */
public final class v_2 {
    private v_2() {
    }

    public static boolean a(Class<?> cls) {
        return ServiceUtils.isServiceRunning(cls);
    }
}
