/*
 * Disposables built from actions and from a reactive-streams subscription are checked for how many
 * times their actions run and how failures surface when several are disposed together. An atomic
 * counter records each action run, and every expected count follows from which disposables the
 * earlier steps left undisposed.
 */
package io.reactivex.disposables;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

import io.reactivex.exceptions.CompositeException;

public class DisposablesTest {

    @Test
    public void containerDisposesWhatItHoldsAndLaterAdditionsAtOnce() {
        AtomicInteger runs = new AtomicInteger();
        a_2 container = new a_2();
        // All three wrap the same counter increment, so the counter shows how many of their
        // actions have run.
        Disposable kept = c_2.b(runs::incrementAndGet);
        Disposable removed = c_2.b(runs::incrementAndGet);
        Disposable deleted = c_2.b(runs::incrementAndGet);
        assertTrue(container.b(kept));
        assertTrue(container.b(removed));
        assertTrue(container.b(deleted));
        assertEquals(3, container.e());

        assertTrue(container.a(removed));
        assertTrue(removed.isDisposed());
        assertTrue(container.c(deleted));
        assertFalse(deleted.isDisposed());
        assertFalse(container.c(deleted));

        container.dispose();
        assertTrue(kept.isDisposed());
        // Two: the actions of kept and removed ran, while deleted is still not disposed and its
        // action has not run.
        assertEquals(2, runs.get());
        assertEquals(0, container.e());

        Disposable late = c_2.b(runs::incrementAndGet);
        assertFalse(container.b(late));
        assertTrue(late.isDisposed());
        // The late disposable's action ran as well, raising the count from 2 to 3.
        assertEquals(3, runs.get());
    }

    @Test
    public void everyEntryIsDisposedAndFailuresAreGathered() {
        a_2 container = new a_2();
        AtomicInteger runs = new AtomicInteger();
        container.b(new ActionDisposable(() -> { throw new IllegalStateException("one"); }));
        container.b(new ActionDisposable(() -> { throw new IllegalArgumentException("two"); }));
        container.b(new ActionDisposable(runs::incrementAndGet));
        // Both failures must come out together as one CompositeException of size 2, and the third
        // action must still run, as runs reaching 1 shows.
        try {
            container.dispose();
            throw new AssertionError("no failure");
        } catch (CompositeException e) {
            assertEquals(2, e.size());
        }
        assertEquals(1, runs.get());

        AtomicInteger cancels = new AtomicInteger();
        Disposable subscription = new SubscriptionDisposable(new app.reactivestreams.Subscription() {
            public void request(long n) { }
            public void cancel() { cancels.incrementAndGet(); }
        });
        subscription.dispose();
        subscription.dispose();
        // A second dispose must not cancel again, so the cancel count stays at 1.
        assertEquals(1, cancels.get());

        a_2 single = new a_2();
        single.b(new ActionDisposable(() -> { throw new java.io.IOException("io"); }));
        try {
            // With a single failure, a RuntimeException whose cause is the checked IOException is
            // expected in place of a composite.
            single.dispose();
            throw new AssertionError("no failure");
        } catch (RuntimeException e) {
            assertTrue(e.getCause() instanceof java.io.IOException);
        }
    }
}
