package com.blankj.utilcode.util;

/** The app's shrunk name for UtilCode's DeviceUtils: hands on to it. */
public final class i_2 {
    private i_2() {
    }

    public static String a() {
        return DeviceUtils.getAndroidID();
    }

    public static String c() {
        return DeviceUtils.getMacAddress();
    }

    public static boolean k() {
        return DeviceUtils.isDeviceRooted();
    }

    public static boolean l() {
        return DeviceUtils.isEmulator();
    }
}
