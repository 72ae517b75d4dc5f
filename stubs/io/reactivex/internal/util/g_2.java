package io.reactivex.internal.util;

/**
 * Stand-in for RxJava 2's shrunk name of its open-addressing hash set (OpenHashSet): a add,
 * e remove, b the backing keys, g the size, each handed on to the served OpenHashSet.
 */
public final class g_2<T> {
    private final OpenHashSet<T> set = new OpenHashSet<T>();

    public boolean a(T value) {
        return set.add(value);
    }

    public boolean e(T value) {
        return set.remove(value);
    }

    public Object[] b() {
        return set.keys();
    }

    public int g() {
        return set.size();
    }
}
