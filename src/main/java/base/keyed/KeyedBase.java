package base.keyed;

import endcard.EndCardWebView;

/**
 * Base class that carries a key.
 */
public abstract class KeyedBase<K, T> extends EndCardWebView<T> {

    /**
     * The key is set once in the constructor and cannot be reassigned.
     */
    public final K key;

    public KeyedBase(K key) {
        super();
        this.key = key;
    }
}
