package io.reactivex.rxjava3.disposables;

/** The app's shrunk name for RxJava's Disposable factories: a() is Disposable.disposed(). */
public final class b_2 {
    private b_2() {
    }

    public static Disposable a() {
        return Disposable.disposed();
    }
}
