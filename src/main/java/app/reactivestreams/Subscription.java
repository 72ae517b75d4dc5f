/*
 * Handle letting a subscriber request n more items or cancel.
 */
package app.reactivestreams;

public interface Subscription {
    void request(long n);
    void cancel();
}
