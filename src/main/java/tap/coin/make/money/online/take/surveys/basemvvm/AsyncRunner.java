package tap.coin.make.money.online.take.surveys.basemvvm;

import app.base.DataCallback;
import app.base.ResultCallback;
import app.scheduler2.MainScheduler;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

/**
 * Runs the app's small jobs off the main thread. A DataCallback's getData runs on an io thread and
 * its onSuccess or onError on the main thread; a ResultCallback's execute runs on an io thread,
 * or on the main thread after a delay. Each call returns its Disposable, so the caller can cancel it.
 */
public final class AsyncRunner {

    private AsyncRunner() {
    }

    public static <T> Disposable runAsync(DataCallback<T> callback) {
        return Single.fromCallable(callback::getData)
                .subscribeOn(Schedulers.io())
                .observeOn(MainScheduler.getMainScheduler())
                .subscribe(callback::onSuccess, callback::onError);
    }

    public static Disposable runAsync(ResultCallback callback) {
        return Completable.fromAction(callback::execute)
                .subscribeOn(Schedulers.io())
                .subscribe(() -> { }, callback::onError);
    }

    public static Disposable runAsync(Runnable runnable) {
        return Completable.fromRunnable(runnable)
                .subscribeOn(Schedulers.io())
                .subscribe(() -> { }, Throwable::printStackTrace);
    }

    public static Disposable runDelayed(long delayMillis, ResultCallback callback) {
        return Completable.timer(delayMillis, TimeUnit.MILLISECONDS, MainScheduler.getMainScheduler())
                .subscribe(callback::execute, callback::onError);
    }

    public static Disposable runDelayed(long delayMillis, Runnable runnable) {
        return Completable.timer(delayMillis, TimeUnit.MILLISECONDS, MainScheduler.getMainScheduler())
                .subscribe(runnable::run, Throwable::printStackTrace);
    }

    public static Disposable runOnUiThread(Runnable runnable) {
        return MainScheduler.getMainScheduler().scheduleDirect(runnable);
    }
}
