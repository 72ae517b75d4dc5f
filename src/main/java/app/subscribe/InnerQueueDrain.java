/*
 * Receives next, error and completion signals from InnerQueuedSubscriber children, plus a drain
 * entry point.
 */
package app.subscribe;

import io.reactivex.rxjava3.internal.subscribers.InnerQueuedSubscriber;

public interface InnerQueueDrain<T> {
    void innerNext(InnerQueuedSubscriber<T> s, T v);

    void innerError(InnerQueuedSubscriber<T> s, Throwable e);

    void innerComplete(InnerQueuedSubscriber<T> s);

    void drain();

}
