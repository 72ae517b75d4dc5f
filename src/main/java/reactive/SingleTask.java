/*
 * create either hands an RxJava 2 SingleOnSubscribe straight to Single.create, or wraps the SDK's
 * b_2 source. In that case each subscription calls b_2.a with an Emitter that forwards every call
 * to RxJava's own emitter.
 */
package reactive;

import io.reactivex.Single;
import io.reactivex.SingleOnSubscribe;

/**
 * Makes RxJava 2 Singles from the SDK's sources: a SingleOnSubscribe, or the copy io.reactivex.b_2
 * whose emitter is emitter.SingleEmitter.
 */
public class SingleTask {
    public static <T> Single<T> create(SingleOnSubscribe<T> source) {
        return Single.create(source);
    }

    public static <T> Single<T> create(io.reactivex.b_2<T> source) {
        // A new Emitter is made for every subscriber, so b_2.a runs once per subscription.
        return Single.create(e -> source.a(new Emitter<>(e)));
    }

    public static <T> Single<T> error(Throwable error) {
        return Single.error(error);
    }

    /** The SingleEmitter of RxJava under the emitter.SingleEmitter name. */
    public static class Emitter<T> implements emitter.SingleEmitter<T> {
        /**
         * Each method forwards unchanged, so disposal, cancellation and tryOnError follow RxJava's
         * own emitter.
         */
        public final io.reactivex.SingleEmitter<T> emitter;

        public Emitter(io.reactivex.SingleEmitter<T> emitter) {
            this.emitter = emitter;
        }

        @Override
        public void onSuccess(T t) {
            emitter.onSuccess(t);
        }

        @Override
        public void onError(Throwable t) {
            emitter.onError(t);
        }

        @Override
        public void setDisposable(io.reactivex.disposables.Disposable d) {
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
        public boolean tryOnError(Throwable t) {
            return emitter.tryOnError(t);
        }
    }
}
