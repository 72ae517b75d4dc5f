/*
 * Source that accepts subscribers for items of type T.
 */
package app.reactivestreams;

public interface Publisher<T> {

    void subscribe(Subscriber<? super T> subscriber);

}
