/*
 * Builds and subscribes an RxJava request through a fluent builder. Callers set an Observable2 and
 * either an Observer2 or the onNext/onError/onComplete callbacks, then call subscribe.
 * Connectivity is checked first. When offline, a NoNetworkThrowable goes to whichever error target
 * is set and nothing is subscribed. applyTransforms binds the stream to an optional lifecycle,
 * subscribes on the io pool, observes on the main scheduler and adds error handling, replacing the
 * observable field each time.
 */
package app.network.api;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.base.AppContext;

import app.scheduler2.MainScheduler;

import com.trello.rxlifecycle4.LifecycleProvider;

import functions.ThrowingAction;
import functions.ThrowingConsumer;
import functions.ThrowingFunction;

import rx.Observable2;
import rx.ObservableSource;
import rx.Observer2;

import io.reactivex.rxjava3.internal.functions.Functions;

import tap.coin.make.money.online.take.surveys.net.NoNetworkThrowable;

/**
 * Usage:
 * RequestHelper.create()
 *                 .withObserver()
 *                 .withObservable()
 *                 .subscribe();
 */

public class RequestHelper {
    public Observable2 observable;
    public Observer2 observer;
    public LifecycleProvider lifecycleProvider;
    /**
     * These callbacks are used only while observer is null, and withObserver clears all three when
     * given a non-null observer.
     */
    public ThrowingConsumer onNext;
    public ThrowingConsumer<Throwable> onError;
    public ThrowingAction onComplete;

    public static RequestHelper create() {
        return new RequestHelper();
    }

    /**
     * Returns false when the system gives no ConnectivityManager or there is no active network.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity == null) {
            return false;
        } else {
            NetworkInfo networkInfo = connectivity.getActiveNetworkInfo();
            return (networkInfo != null && networkInfo.isAvailable());
        }
    }

    /**
     * subscribeOn runs the upstream work on the io pool, and observeOn delivers every event on the
     * main scheduler.
     */
    public static ObservableSource applySchedulers(Observable2 observable) {
        return observable.subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                .observeOn(MainScheduler.getMainScheduler());
    }

    /**
     * Resumes with Observable2.error of the same throwable, so the subscriber still receives the
     * original error.
     */
    public static ObservableSource applyErrorHandling(Observable2 observable) {
        return observable.onErrorResumeNext((ThrowingFunction<Throwable, Observable2>) Observable2::error);
    }

    @SuppressLint("CheckResult")
    public Observable2 subscribe() {
        // Offline path: the stream is transformed but never subscribed. The error goes to observer
        // if set, otherwise to onError, and is dropped when neither exists.
        if (!isNetworkAvailable(AppContext.getApplication())) {
            if (observable != null) {
                applyTransforms();
            }
            //fake throwable to handle
            NoNetworkThrowable noNetworkThrowable = new NoNetworkThrowable("Network disable.");
            if (observer != null) {
                observer.onError(noNetworkThrowable);
            } else if (onError != null) {
                // An exception thrown by the caller's onError is caught and printed rather than
                // escaping subscribe.
                try {
                    onError.accept(noNetworkThrowable);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
            return observable;
        }

        // With a network but no observable, nothing runs and null is returned.
        if (observable == null) {
            return observable;
        }

        // Transforms must be applied before subscribing so that the subscription gets the
        // lifecycle binding and schedulers.
        applyTransforms();

        if (observer != null) {
            observable.subscribe(observer);
        } else {
            // Missing callbacks become no-ops. With an empty onError, a failed request is silently
            // ignored instead of going to RxJava's global error handler.
            if (onNext == null) {
                onNext = Functions.emptyConsumer()::accept;
            }
            if (onError == null) {
                onError = Functions.emptyConsumer()::accept;
            }
            if (onComplete == null) {
                onComplete = Functions.EMPTY_ACTION::run;
            }
            observable.subscribe(onNext, onError, onComplete);
        }
        // The returned observable is already subscribed, so subscribing to it again creates a
        // second subscription.
        return observable;
    }

    /**
     * Requires a non-null observable. Each call wraps the current stream again, so calling it
     * twice applies the lifecycle binding and schedulers twice.
     */
    public final void applyTransforms() {
        if (lifecycleProvider != null) {
            observable = observable.compose(lifecycleProvider.bindToLifecycle());
        }
        observable = observable
                .compose(RequestHelper::applySchedulers)
                .compose(RequestHelper::applyErrorHandling);
    }

    //region setter

    public RequestHelper withLifecycle(LifecycleProvider lifecycleProvider) {
        this.lifecycleProvider = lifecycleProvider;
        return this;
    }

    public RequestHelper withObservable(Observable2 observable) {
        this.observable = observable;
        return this;
    }

    /**
     * A non-null observer takes precedence and discards callbacks set earlier, while null leaves
     * those callbacks as they are.
     */
    public RequestHelper withObserver(Observer2 observer) {
        this.observer = observer;
        if (observer != null) {
            this.onNext = null;
            this.onError = null;
            this.onComplete = null;
        }
        return this;
    }


    //endregion
}
