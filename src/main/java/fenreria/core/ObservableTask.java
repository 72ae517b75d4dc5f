/*
 * Turns a source written against emitter.Emitter into an RxJava Observable: each subscription
 * wraps its own emitter in Emitter and passes it to the source, and every Emitter call is
 * forwarded unchanged.
 */
package fenreria.core;

import io.reactivex.Observable;

/**
 * Makes an RxJava 2 Observable from the copy io.reactivex.a_2, whose emitter is emitter.Emitter.
 */
public class ObservableTask {
    public static <T> Observable<T> create(io.reactivex.a_2<T> source) {
        // The lambda runs once per subscriber, so the source starts again for each one; anything
        // it throws is sent to onError by Observable.create.
        return Observable.create(e -> source.a(new Emitter<>(e)));
    }

    /** The ObservableEmitter of RxJava under the emitter.Emitter name. */
    public static class Emitter<T> implements emitter.Emitter<T> {
        public final io.reactivex.ObservableEmitter<T> emitter;

        public Emitter(io.reactivex.ObservableEmitter<T> emitter) {
            this.emitter = emitter;
        }

        @Override
        public void onNext(T t) {
            emitter.onNext(t);
        }

        @Override
        public void onError(Throwable t) {
            emitter.onError(t);
        }

        @Override
        public void onComplete() {
            emitter.onComplete();
        }

        @Override
        public void setDisposable(io.reactivex.disposables.Disposable d) {
            // As in RxJava, setting a new resource disposes the one set before.
            emitter.setDisposable(d);
        }

        @Override
        public void setCancellable(io.reactivex.functions.Cancellable c) {
            emitter.setCancellable(c);
        }

        @Override
        public boolean isDisposed() {
            return emitter.isDisposed();
        }

        @Override
        public io.reactivex.ObservableEmitter<T> serialize() {
            // Returns RxJava's serialized emitter itself, not an Emitter wrapper.
            return emitter.serialize();
        }

        @Override
        public boolean tryOnError(Throwable t) {
            // Returns false and drops the error when the emitter is already disposed or
            // terminated.
            return emitter.tryOnError(t);
        }
    }
}
