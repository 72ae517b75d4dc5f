/*
 * Receiver of a subscription, items, an error and completion signals.
 */
package app.reactivestreams;

public interface Subscriber<T> {
    void onSubscribe(Subscription subscription);

    void onNext(T item);

    void onError(Throwable throwable);

    void onComplete();
}
