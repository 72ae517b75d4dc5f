package io.reactivex.disposables;

import io.reactivex.internal.disposables.EmptyDisposable;

/**
 * 提供订阅管理方法
 */
public final class c_2 {
    /**
     * An unsubscribed instance of Disposable.
     *
     * @return A Disposable that does nothing when its unsubscribe method is called.
     */
    public static Disposable a() {
        // Every call returns the same shared instance.
        return EmptyDisposable.INSTANCE;
    }

    /**
     * Constructs a Disposable instance with the given Runnable instance.
     *
     * @param run the Runnable instance to wrap, not null
     * @return the created Disposable instance
     */
    public static Disposable b(Runnable run) {
        io.reactivex.internal.functions.a_2.d(run, "run is null");

        // Each call creates a new wrapper, unlike a(), which returns one shared instance.
        return new RunnableDisposable(run);
    }


}
