package com.blankj.utilcode.util;

/** The app's shrunk name for UtilCode's SizeUtils: hands on to it. */
public final class x_2 {
    private x_2() {
    }

    public static int a(float dpValue) {
        return SizeUtils.dp2px(dpValue);
    }
}
