/*
 * Collects suppliers and turns them into one set on the first get, calling each supplier once;
 * suppliers added later are called at once and their results go straight into the set.
 */
package app.util;

import java.util.Collection;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import app.callback.Supplier;

public class LazySetProvider<T> implements Supplier<Set<T>> {
  public volatile Set<T> resolved = null;

  public volatile Set<Supplier<T>> pending = Collections.newSetFromMap(new ConcurrentHashMap<Supplier<T>, Boolean>());

  public LazySetProvider(Collection<Supplier<T>> providers) {
    pending.addAll(providers);
  }

  @SuppressWarnings({"unchecked", "rawtypes"})
  public static LazySetProvider<?> fromCollection(Collection<Supplier<?>> providers) {
    return new LazySetProvider((Set) providers);
  }

  public synchronized void add(Supplier<T> provider) {
    if (resolved == null) {
      pending.add(provider);
      return;
    }

    resolved.add(provider.get());
  }

  @Override
  public Set<T> get() {
    if (resolved == null) {
      synchronized (this) {
        if (resolved == null) {
          resolvePending();
        }
      }
    }
    // Callers get a read-only view, yet later add calls still show up in it.
    return Collections.unmodifiableSet(resolved);
  }

  public final synchronized void resolvePending() {
    // Duplicate results collapse into one entry.
    Set<T> set = resolved != null ? resolved : Collections.newSetFromMap(new ConcurrentHashMap<T, Boolean>());
    for (Supplier<T> provider : pending) {
      set.add(provider.get());
    }
    // Clearing pending marks the switch to resolved mode for add.
    pending = null;
    resolved = set;
  }
}
