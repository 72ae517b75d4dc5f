package io.reactivex.internal.functions;

/** Stand-in for RxJava 2's shrunk name of ObjectHelper: d is requireNonNull. */
public final class a_2 {
    private a_2() {
    }

    public static <T> T d(T object, String message) {
        return ObjectHelper.requireNonNull(object, message);
    }
}
