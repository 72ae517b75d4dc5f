/*
 * Task whose subclasses carry a key of type K that is fixed at construction.
 */
package app.keyed;

import app.task.Task;

public abstract class KeyedTask<K,T> extends Task<T> {

    public final K key;

    public KeyedTask(K key) {
        this.key = key;
    }
}
