package com.blankj.utilcode.util;

/** The app's shrunk name for UtilCode's RomUtils: hands on to it. */
public final class s_2 {
    private s_2() {
    }

    public static boolean j() {
        return RomUtils.isHuawei();
    }

    public static boolean n() {
        return RomUtils.isXiaomi();
    }
}
