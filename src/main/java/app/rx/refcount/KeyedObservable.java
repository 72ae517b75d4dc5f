/*
 * Observable carrying an immutable key fixed at construction.
 */
package app.rx.refcount;

import rx.Observable2;

public abstract class KeyedObservable<K, T> extends Observable2<T> {
    public final K key;
    public KeyedObservable(K key){ this.key = key; }
}
