/*
 * Supplier whose real delegate may arrive later: until provide2 runs, delegate is the
 * EMPTY_PROVIDER sentinel and fetch chains each callback onto consumer; provide2 swaps in the
 * delegate and fires that chain once.
 */
package app.util;

import androidx.annotation.GuardedBy;
import androidx.annotation.NonNull;

import app.callback.AsyncSource;
import app.callback.Supplier;

public class DeferredProvider<T> implements Supplier<T>, AsyncSource<T> {
  public static final AsyncSource.Callback<Object> NO_OP_CONSUMER =
          unused -> {};

  public static final Supplier<Object> EMPTY_PROVIDER = () -> null;

  @GuardedBy("this")
  public AsyncSource.Callback<T> consumer;

  public volatile Supplier<T> delegate;

  public DeferredProvider(AsyncSource.Callback<T> consumer, Supplier<T> provider) {
    this.consumer = consumer;
    this.delegate = provider;
  }

  public static <T> DeferredProvider<T> empty() {
    //noinspection unchecked,rawtypes
    return new DeferredProvider<>((AsyncSource.Callback<T>) (AsyncSource.Callback) NO_OP_CONSUMER, (Supplier<T>) EMPTY_PROVIDER);
  }

  public static <T> DeferredProvider<T> of(Supplier<T> provider) {
    return new DeferredProvider<>(null, provider);
  }

  @Override
  public void fetch(@NonNull AsyncSource.Callback<T> callback) {
    Supplier<T> localProvider = this.delegate;
    // Fast path on the volatile read; rechecked under the lock since provide2 may run in between.
    if (localProvider != EMPTY_PROVIDER) {
      callback.onResult(localProvider);
      return;
    }

    Supplier<T> deferred = null;
    synchronized (this) {
      localProvider = this.delegate;
      if (localProvider != EMPTY_PROVIDER) {
        deferred = localProvider;
      } else {
        final AsyncSource.Callback<T> prev = this.consumer;
        // Chains callbacks so earlier ones run first when the supplier arrives.
        this.consumer =
                t -> {
                  prev.onResult(t);
                  callback.onResult(t);
                };
      }
    }
    if (deferred != null) {
      callback.onResult(localProvider);
    }
  }

  @Override
  public T get() {
    // Before provide2, the sentinel makes this return null.
    return this.delegate.get();
  }

  public void provide2(Supplier<T> provider) {
    if (delegate != EMPTY_PROVIDER) {
      throw new IllegalStateException("provide() can be called only once.");
    }

    AsyncSource.Callback<T> localConsumer;
    // Swapping consumer and delegate together means a concurrent fetch either chains before the
    // swap or sees the new delegate.
    synchronized (this) {
      localConsumer = this.consumer;
      this.consumer = null;
      this.delegate = provider;
    }
    // Runs without holding this object's monitor.
    localConsumer.onResult(provider);
  }
}
