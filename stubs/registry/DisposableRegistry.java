package registry;

import io.reactivex.disposables.Disposable;

/**
 * Stand-in for RxJava 2's DisposableContainer under its shrunk names: a removes and disposes,
 * b adds, c removes without disposing.
 */
public interface DisposableRegistry {
    boolean a(Disposable d);

    boolean b(Disposable d);

    boolean c(Disposable d);
}
