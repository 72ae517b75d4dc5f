/*
 * Stage that both subscribes to T items and publishes R items.
 */
package app.reactivestreams;

public interface Processor<T, R> extends Subscriber<T>, Publisher<R> {
}
