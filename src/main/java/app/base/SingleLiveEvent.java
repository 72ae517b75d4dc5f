package app.base;

import android.util.Log;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * LiveData 的变体，每次设置的值只通知一次。
 *
 * 请注意，只有一个观察者会被通知更改。
 */
public class SingleLiveEvent<T> extends MutableLiveData<T> {

    /**
     * Set by setValue and cleared by the first wrapped observer that delivers, so each value
     * reaches at most one observer and an observer added after delivery gets no stale value.
     */
    public final AtomicBoolean pending = new AtomicBoolean(false);


    /**
     * 注册观察者，只有在 setValue 之后才会收到一次通知。
     *
     * @param owner 控制 LiveData 的 Observer 订阅的 LifecycleOwner
     * @param observer  要接收事件的 Observer
     */
    @MainThread
    @Override
    public void observe(@NonNull LifecycleOwner owner, @NonNull final Observer<? super T> observer) {

        if (hasActiveObservers()) {
            Log.w("SingleLiveEvent", "Multiple observers registered but only one will be notified of changes.");
        }
        // 仅在有待分发的值时通知观察者
        super.observe(owner, value -> {
            // compareAndSet checks and clears the flag in one atomic step, so two observers cannot
            // both claim one value.
            if (pending.compareAndSet(true, false)) {
                observer.onChanged(value);
            }
        });
    }


    @MainThread
    @Override
    public void setValue(@Nullable T value) {
        pending.set(true);
        super.setValue(value);
    }

    /**
     * 以 null 值发送一次通知。
     */
    @MainThread
    public void call() {
        // Observers receive null as the delivered value.
        setValue(null);
    }
}
