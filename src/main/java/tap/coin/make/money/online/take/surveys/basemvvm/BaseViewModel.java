/*
 * Screens' view models extend this class. A model hands its Rx subscriptions to addDisposable, and
 * they all end together in onCleared. Navigation requests travel as one-shot events that the
 * screen observes through the getters. The screen is held only weakly as lifecycle provider, so a
 * model that outlives its screen does not keep the screen alive.
 */
package tap.coin.make.money.online.take.surveys.basemvvm;

import android.app.Application;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.DefaultLifecycleObserver;

import com.trello.rxlifecycle4.LifecycleProvider;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import app.base.SingleLiveEvent;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;

/**
 * Base of the screens' view models: keeps their subscriptions until the model is cleared, holds the
 * screen as lifecycle provider, and asks the screen to start another screen or to finish through
 * events the screen observes.
 */
public class BaseViewModel extends AndroidViewModel implements DefaultLifecycleObserver {
    public static final String KEY_CLASS = "CLASS";
    public static final String KEY_INTENT = "INTENT";
    public static final String KEY_REQUEST_CODE = "REQUEST_CODE";

    /**
     * Filled by addDisposable and emptied by onCleared; clear disposes each held subscription, and
     * the container stays usable afterwards.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Null until injectLifecycleProvider runs; getLifecycleProvider then gives null again once the
     * screen has been garbage-collected.
     */
    private WeakReference<LifecycleProvider<?>> lifecycleProvider;
    private final SingleLiveEvent<Map<String, Object>> startActivityEvent = new SingleLiveEvent<>();
    private final SingleLiveEvent<Map<String, Object>> startActivityForResultEvent = new SingleLiveEvent<>();
    private final SingleLiveEvent<Map<String, Object>> startActivitySingleForResultEvent = new SingleLiveEvent<>();
    private final SingleLiveEvent<Void> finishEvent = new SingleLiveEvent<>();

    public BaseViewModel(@NonNull Application application) {
        super(application);
    }

    public void addDisposable(Disposable disposable) {
        // A null Disposable is skipped, so the result of a call that may produce no subscription
        // can be passed straight in.
        if (disposable != null) {
            disposables.add(disposable);
        }
    }

    public void injectLifecycleProvider(LifecycleProvider<?> lifecycle) {
        lifecycleProvider = new WeakReference<>(lifecycle);
    }

    public LifecycleProvider<?> getLifecycleProvider() {
        return lifecycleProvider == null ? null : lifecycleProvider.get();
    }

    public void startActivity(Class<?> clz) {
        // The event's map holds the target class under KEY_CLASS, the key an observer uses to read
        // it back.
        Map<String, Object> params = new HashMap<>();
        params.put(KEY_CLASS, clz);
        startActivityEvent.setValue(params);
    }

    public void finish() {
        finishEvent.call();
    }

    public SingleLiveEvent<Map<String, Object>> getStartActivityEvent() {
        return startActivityEvent;
    }

    public SingleLiveEvent<Map<String, Object>> getStartActivityForResultEvent() {
        return startActivityForResultEvent;
    }

    public SingleLiveEvent<Map<String, Object>> getStartActivitySingleForResultEvent() {
        return startActivitySingleForResultEvent;
    }

    public SingleLiveEvent<Void> getFinishEvent() {
        return finishEvent;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Clearing here ends every subscription added through addDisposable when the model is
        // destroyed, so their callbacks stop being delivered to a screen that is gone.
        disposables.clear();
    }
}
