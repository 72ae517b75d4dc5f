package com.blankj.utilcode.util;

/** The app's shrunk name for UtilCode's EncryptUtils: hands on to it. */
public final class j_2 {
    private j_2() {
    }

    public static String b(String data) {
        return EncryptUtils.encryptMD5ToString(data);
    }

    public static String e(String data) {
        return EncryptUtils.encryptSHA1ToString(data);
    }
}
