package com.blankj.utilcode.util;

import java.util.Collection;
import java.util.Map;

/** The app's shrunk name for UtilCode's ObjectUtils: hands on to it. */
public final class q_2 {
    private q_2() {
    }

    public static boolean a(CharSequence s) {
        return ObjectUtils.isEmpty(s);
    }

    public static boolean b(Object o) {
        return ObjectUtils.isEmpty(o);
    }

    public static boolean c(Collection<?> c) {
        return ObjectUtils.isEmpty(c);
    }

    public static boolean d(Map<?, ?> m) {
        return ObjectUtils.isEmpty(m);
    }

    public static boolean e(CharSequence s) {
        return ObjectUtils.isNotEmpty(s);
    }

    public static boolean f(Object o) {
        return ObjectUtils.isNotEmpty(o);
    }

    public static boolean g(Collection<?> c) {
        return ObjectUtils.isNotEmpty(c);
    }
}
