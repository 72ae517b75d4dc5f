package com.blankj.utilcode.util;

/** The app's shrunk name for UtilCode's ThreadUtils: hands on to it. */
public final class f0_2 {
    private f0_2() {
    }

    public static void c(Runnable runnable) {
        ThreadUtils.runOnUiThread(runnable);
    }
}
