/*
 * Produces a value of type T when get is called.
 */
package app.callback;

public interface Supplier<T> {
    T get();
}
