/*
 * Reports an outcome: onSuccess with a value, or onFailure with no details.
 */
package fenreria.core;

public interface ResultCallback<T> {
    void onSuccess(T src);
    void onFailure();
}
