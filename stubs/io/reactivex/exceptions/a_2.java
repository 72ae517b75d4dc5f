package io.reactivex.exceptions;

/** Stand-in for RxJava 2's shrunk name of Exceptions: b is throwIfFatal. */
public final class a_2 {
    private a_2() {
    }

    public static void b(Throwable t) {
        Exceptions.throwIfFatal(t);
    }
}
