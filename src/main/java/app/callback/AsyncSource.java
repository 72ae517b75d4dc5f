/*
 * Delivers a value asynchronously: fetch reports back through Callback, handing over a Supplier
 * that the receiver calls get on.
 */
package app.callback;

import androidx.annotation.NonNull;

public interface AsyncSource<T> {
    void fetch(@NonNull Callback<T> result);

    interface Callback<T> {
        void onResult(Supplier<T> result);
    }
}
