package com.blankj.utilcode.util;

import java.util.Locale;

/** The app's shrunk name for UtilCode's LanguageUtils: hands on to it. */
public final class o_2 {
    private o_2() {
    }

    public static Locale b() {
        return LanguageUtils.getAppContextLanguage();
    }

    public static Locale f() {
        return LanguageUtils.getSystemLanguage();
    }
}
