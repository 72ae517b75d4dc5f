// Stand-in for RxJava's Observable under the shrunk name rx.Observable2 (also imported as
// reactive.Observable2, streams.Observable2, rxcore.Observable2, app.rx.Observable2): the
// operators the app calls, each handing on to the served RxJava 3 Observable, with the app's
// own function types (functions.Throwing*). Retrofit produces it through callAdapterFactory().
package rx;

import androidx.annotation.NonNull;

import functions.ThrowingAction;
import functions.ThrowingConsumer;
import functions.ThrowingFunction;
import functions.ThrowingTriFunction;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableTransformer;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.disposables.Disposable;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Retrofit;

public abstract class Observable2<T> implements ObservableSource<T> {

    protected abstract void subscribeActual(Observer<? super T> observer);

    @Override
    public final void subscribe(@NonNull Observer<? super T> observer) {
        // subscribe goes straight to subscribeActual in this stub, with no null check on the
        // observer, no RxJavaPlugins subscribe hook and no catch, unlike RxJava's
        // Observable.subscribe, which checks the observer, applies the hook and reports a
        // Throwable from subscribeActual to RxJavaPlugins.onError before throwing a
        // NullPointerException.
        subscribeActual(observer);
    }

    /** An Observable2 over any RxJava 3 source. */
    public static <T> Observable2<T> from(io.reactivex.rxjava3.core.ObservableSource<T> source) {
        if (source instanceof Observable2) {
            return (Observable2<T>) source;
        }
        return new Observable2<T>() {
            @Override
            protected void subscribeActual(Observer<? super T> observer) {
                source.subscribe(observer);
            }
        };
    }

    public final Observable<T> toObservable() {
        return Observable.wrap(this);
    }

    @SuppressWarnings("unchecked")
    private static <T> io.reactivex.rxjava3.core.ObservableSource<T> source(
            io.reactivex.rxjava3.core.ObservableSource<? extends T> s) {
        return (io.reactivex.rxjava3.core.ObservableSource<T>) s;
    }

    public static <T> Observable2<T> error(Throwable error) {
        return from(Observable.error(error));
    }

    public static <T> Observable2<T> just(T item) {
        return from(Observable.just(item));
    }

    public static Observable2<Long> interval(long initialDelay, long period, TimeUnit unit) {
        return from(Observable.interval(initialDelay, period, unit));
    }

    public static Observable2<Long> intervalRange(long start, long count, long initialDelay, long period, TimeUnit unit) {
        return from(Observable.intervalRange(start, count, initialDelay, period, unit));
    }

    public static Observable2<Long> timer(long delay, TimeUnit unit) {
        return from(Observable.timer(delay, unit));
    }

    public static <T1, T2, T3, R> Observable2<R> zip(
            io.reactivex.rxjava3.core.ObservableSource<? extends T1> s1,
            io.reactivex.rxjava3.core.ObservableSource<? extends T2> s2,
            io.reactivex.rxjava3.core.ObservableSource<? extends T3> s3,
            ThrowingTriFunction<? super T1, ? super T2, ? super T3, ? extends R> zipper) {
        return from(Observable.zip(s1, s2, s3, zipper::apply));
    }

    public final Observable2<T> subscribeOn(Scheduler scheduler) {
        return from(toObservable().subscribeOn(scheduler));
    }

    public final Observable2<T> observeOn(Scheduler scheduler) {
        return from(toObservable().observeOn(scheduler));
    }

    /**
     * Applies an RxJava transformer that keeps the items, such as a lifecycle binding (taken raw,
     * as the app's raw LifecycleProvider hands it, so that the item type stays).
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public final Observable2<T> compose(ObservableTransformer transformer) {
        return from((io.reactivex.rxjava3.core.ObservableSource<T>) toObservable().compose(transformer));
    }

    /** A function of an Observable2 to another source (RxJava's ObservableTransformer). */
    public interface Transformer<T, R> {
        io.reactivex.rxjava3.core.ObservableSource<R> apply(Observable2<T> upstream) throws Throwable;
    }

    /** Applies a function of this Observable2. */
    public final <R> Observable2<R> compose(Transformer<T, R> transformer) {
        // A Throwable from the transformer comes back here as an Observable2 that signals it to
        // each subscriber, unlike RxJava's compose, which lets the exception reach the caller of
        // compose.
        try {
            return from(source(transformer.apply(this)));
        } catch (Throwable e) {
            return error(e);
        }
    }

    public final <R> Observable2<R> map(ThrowingFunction<? super T, ? extends R> mapper) {
        return from(toObservable().map(mapper::apply));
    }

    public final <R> Observable2<R> flatMap(ThrowingFunction<? super T, ? extends io.reactivex.rxjava3.core.ObservableSource<? extends R>> mapper) {
        return from(toObservable().flatMap(t -> source(mapper.apply(t))));
    }

    public final Observable2<T> onErrorResumeNext(ThrowingFunction<? super Throwable, ? extends io.reactivex.rxjava3.core.ObservableSource<? extends T>> fallback) {
        return from(toObservable().onErrorResumeNext(e -> source(fallback.apply(e))));
    }

    public final Observable2<T> retryWhen(ThrowingFunction<? super Observable2<Throwable>, ? extends io.reactivex.rxjava3.core.ObservableSource<?>> handler) {
        return from(toObservable().retryWhen(errors -> handler.apply(from(errors))));
    }

    public final Observable2<T> take(long count) {
        return from(toObservable().take(count));
    }

    public final Observable2<T> doOnSubscribe(ThrowingConsumer<? super Disposable> onSubscribe) {
        return from(toObservable().doOnSubscribe(onSubscribe::accept));
    }

    public final Disposable subscribe(ThrowingConsumer<? super T> onNext) {
        return toObservable().subscribe(onNext::accept);
    }

    public final Disposable subscribe(ThrowingConsumer<? super T> onNext, ThrowingConsumer<? super Throwable> onError) {
        return toObservable().subscribe(onNext::accept, onError::accept);
    }

    public final Disposable subscribe(ThrowingConsumer<? super T> onNext, ThrowingConsumer<? super Throwable> onError, ThrowingAction onComplete) {
        return toObservable().subscribe(onNext::accept, onError::accept, onComplete::run);
    }

    /**
     * Lets Retrofit return Observable2: it asks the next factory (RxJava 3's) for the Observable
     * of the same type and wraps it.
     */
    public static CallAdapter.Factory callAdapterFactory() {
        return new CallAdapter.Factory() {
            @Override
            public CallAdapter<?, ?> get(@NonNull Type returnType, @NonNull Annotation[] annotations, @NonNull Retrofit retrofit) {
                if (getRawType(returnType) != Observable2.class) {
                    return null;
                }
                Type item = returnType instanceof ParameterizedType
                        ? getParameterUpperBound(0, (ParameterizedType) returnType) : Object.class;
                Type observableType = new ParameterizedType() {
                    @NonNull @Override public Type[] getActualTypeArguments() { return new Type[]{item}; }
                    @NonNull @Override public Type getRawType() { return Observable.class; }
                    @Override public Type getOwnerType() { return null; }
                };
                @SuppressWarnings("unchecked")
                CallAdapter<Object, Object> next =
                        (CallAdapter<Object, Object>) retrofit.nextCallAdapter(this, observableType, annotations);
                return new CallAdapter<Object, Object>() {
                    @NonNull @Override public Type responseType() { return next.responseType(); }

                    @NonNull @Override public Object adapt(@NonNull Call<Object> call) {
                        return from((Observable<?>) next.adapt(call));
                    }
                };
            }
        };
    }
}
