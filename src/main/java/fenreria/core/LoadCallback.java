package fenreria.core;

/**
 * Receives the loaded result of type T, or an error code with type and message.
 */
public interface LoadCallback<T> {
    void onSuccess(T result);
    void onError(int errorCode, String errorType, String errorMsg);
}
