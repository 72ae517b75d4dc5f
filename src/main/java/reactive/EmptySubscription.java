/*
 * Base for subscriptions that never hold items. isEmpty is true, poll returns null, request and
 * clear do nothing, and offering any value throws.
 */
package reactive;

import io.reactivex.rxjava3.operators.QueueDisposable;
import io.reactivex.rxjava3.operators.QueueSubscription;

public abstract class EmptySubscription<T> implements QueueSubscription<T>, QueueDisposable<T> {

    @Override
    public final boolean offer(T value) {
        throw new UnsupportedOperationException("Should not be called!");
    }

    @Override
    public final boolean offer(T value, T value2) {
        throw new UnsupportedOperationException("Should not be called!");
    }

    /**
     * Mode 3 yields 2 and mode 1 yields 0, so only asynchronous fusion is ever granted.
     */
    @Override
    public final int requestFusion(int mode) {
        // Only mode bit 2 is supported.
        return mode & 2;
    }

    @Override
    public final void clear() {
    }

    @Override
    public final boolean isEmpty() {
        return true;
    }

    @Override
    public final T poll() throws Throwable {
        return null;
    }

    /**
     * The only non-final method, left open so subclasses can record cancellation.
     */
    @Override
    public void cancel() {
    }

    @Override
    public final void request(long n) {
    }
}
