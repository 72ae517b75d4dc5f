/*
 * Abstract callback: getData supplies a T, and onSuccess and onError report the outcome.
 */
package app.base;

public abstract class DataCallback<T> {

    abstract public T getData();

    abstract public void onSuccess(T data);

    abstract public void onError(Throwable error);

}
