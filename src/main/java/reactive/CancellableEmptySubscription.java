/*
 * An always-empty subscription whose cancel and dispose both set one volatile flag, so isDisposed
 * sees either call from any thread.
 */
package reactive;

public final class CancellableEmptySubscription<T> extends EmptySubscription<T> {

    public volatile boolean cancelled;

    @Override
    public void cancel() {
        cancelled = true;
    }

    @Override
    public void dispose() {
        cancelled = true;
    }

    @Override
    public boolean isDisposed() {
        return cancelled;
    }
}
