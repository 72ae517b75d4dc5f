package com.blankj.utilcode.util;

/** The app's shrunk name for UtilCode's ScreenUtils: hands on to it. */
public final class u_2 {
    private u_2() {
    }

    public static int a() {
        return ScreenUtils.getAppScreenHeight();
    }

    public static int b() {
        return ScreenUtils.getAppScreenWidth();
    }

    public static int c() {
        return ScreenUtils.getScreenHeight();
    }

    public static int d() {
        return ScreenUtils.getScreenWidth();
    }
}
