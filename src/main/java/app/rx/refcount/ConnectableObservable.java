/*
 * Observable whose subclasses implement connect and disconnect; refCount wraps this source in
 * ObservableRefCount and passes it through RxHooks.onAssembly.
 */
package app.rx.refcount;

import functions.ThrowingConsumer;
import hooks.RxHooks;
import io.reactivex.rxjava3.disposables.c_2;
import io.reactivex.rxjava3.internal.operators.observable.ObservableRefCount;
import rx.Observable2;

public abstract class ConnectableObservable<T> extends Observable2<T> {

    public Observable2<T> refCount() {
        return RxHooks.onAssembly(new ObservableRefCount<>(this));
    }

    public abstract void connect(ThrowingConsumer<? super c_2> connection);

    public abstract void disconnect();
}
