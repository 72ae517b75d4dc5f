/*
 * Keeps Disposable items in a g_2 set that is created on the first add and guarded by this
 * object's monitor; the volatile flag b marks the group disposed. b stores an item, c drops one
 * without disposing it, a drops and disposes it, and e counts them. dispose sets b once, detaches
 * the set and disposes each member through d. Afterwards, b disposes whatever it is given.
 */
package io.reactivex.disposables;

import io.reactivex.exceptions.CompositeException;
import io.reactivex.internal.util.ExceptionHelper;
import io.reactivex.internal.util.g_2;
import registry.DisposableRegistry;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于存储订阅对象的容器
 */
public final class a_2 implements Disposable, DisposableRegistry {

    public g_2<Disposable> a;
    public volatile boolean b;

    @Override
    public boolean a(Disposable d) {
        // Disposes d only if c actually removed it; otherwise d is left alone and false is
        // returned.
        if (c(d)) {
            d.dispose();
            return true;
        }
        return false;
    }

    @Override
    public boolean b(Disposable d) {
        io.reactivex.internal.functions.a_2.d(d, "d is null");
        if (!b) {
            synchronized (this) {
                if (!b) {
                    g_2<Disposable> set = a;
                    if (set == null) {
                        set = new g_2<Disposable>();
                        a = set;
                    }

                    set.a(d);
                    return true;
                }
            }
        }
        // Reached once the container is disposed: late additions are disposed at once instead of
        // stored.
        d.dispose();
        return false;
    }

    @Override
    public boolean c(Disposable d) {
        io.reactivex.internal.functions.a_2.d(d, "Disposable item is null");
        if (b) {
            return false;
        }
        synchronized (this) {
            if (b) {
                return false;
            }

            g_2<Disposable> set = a;
            if (set == null || !set.e(d)) {
                return false;
            }
        }

        return true;
    }


    public void d(g_2<Disposable> set) {
        if (set == null) {
            return;
        }
        List<Throwable> errors = null;
        // instanceof skips any entry of set.b() that is null or not a Disposable; failures are
        // collected so one throwing item does not stop the others.
        for (Object o : set.b()) {
            if (o instanceof Disposable) {
                try {
                    ((Disposable) o).dispose();
                } catch (Throwable ex) {
                    io.reactivex.exceptions.a_2.b(ex);
                    if (errors == null) {
                        errors = new ArrayList<Throwable>();
                    }
                    errors.add(ex);
                }
            }
        }
        // A single failure is rethrown on its own through wrapOrThrow; two or more are bundled
        // into a CompositeException.
        if (errors != null) {
            if (errors.size() == 1) {
                throw ExceptionHelper.wrapOrThrow(errors.get(0));
            }
            throw new CompositeException(errors);
        }
    }

    @Override
    public void dispose() {
        if (b) {
            return;
        }
        g_2<Disposable> set;
        synchronized (this) {
            if (b) {
                return;
            }
            b = true;
            // The set is detached under the lock but disposed after the lock is released, so the
            // members' dispose calls run without holding this monitor.
            set = a;
            a = null;
        }

        d(set);
    }

    public int e() {
        if (b) {
            return 0;
        }
        synchronized (this) {
            if (b) {
                return 0;
            }
            g_2<Disposable> set = a;
            return set != null ? set.g() : 0;
        }
    }

    @Override
    public boolean isDisposed() {
        return b;
    }


}
