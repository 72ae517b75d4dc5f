package subscriber;

import io.reactivex.internal.subscribers.InnerQueuedSubscriber;

/**
 * Callbacks that an owner of InnerQueuedSubscriber children implements to receive each child's
 * values, errors and completion, plus drain for processing its queued work.
 */
public interface InnerSubscriberParent<T> {

    void innerNext(InnerQueuedSubscriber<T> inner, T value);

    void innerError(InnerQueuedSubscriber<T> inner, Throwable e);

    void innerComplete(InnerQueuedSubscriber<T> inner);

    void drain();
}
