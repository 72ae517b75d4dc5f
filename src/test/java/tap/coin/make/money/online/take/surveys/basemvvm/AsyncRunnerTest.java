/*
 * Tests AsyncRunner's two entry points under Robolectric. runAsync computes a DataCallback's data
 * off the main thread and hands either the value or the thrown error to the callback on the main
 * looper. runDelayed schedules a ResultCallback, and disposing the Disposable it returns cancels
 * it. The async tests poll the main looper until their callbacks arrive, while the delayed test
 * advances the looper's clock by hand.
 */
package tap.coin.make.money.online.take.surveys.basemvvm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.os.Looper;

import app.base.DataCallback;
import app.base.ResultCallback;

import io.reactivex.rxjava3.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AsyncRunnerTest {

    /**
     * Polls at most 500 times, each an idle of the main looper followed by a 5 ms sleep, so it
     * waits about 2.5 s in all. It returns quietly on timeout and leaves the assertions to report
     * what is missing.
     */
    private static void awaitMain(List<?> results, int size) throws InterruptedException {
        for (int i = 0; i < 500 && results.size() < size; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(5);
        }
    }

    @Test
    public void dataIsMadeOffTheMainThreadAndDeliveredOnIt() throws Exception {
        List<Object> results = new ArrayList<>();
        // A one-element array lets the anonymous callback record the worker thread, because a
        // captured local must be effectively final.
        Thread[] worker = new Thread[1];
        AsyncRunner.runAsync(new DataCallback<String>() {
            @Override public String getData() {
                worker[0] = Thread.currentThread();
                return "data";
            }
            @Override public void onSuccess(String data) {
                results.add(Thread.currentThread());
                results.add(data);
            }
            @Override public void onError(Throwable error) {
                results.add(error);
            }
        });
        // Two entries are expected: the delivering thread first, then the data.
        awaitMain(results, 2);

        assertNotSame(Looper.getMainLooper().getThread(), worker[0]);
        assertSame(Looper.getMainLooper().getThread(), results.get(0));
        assertEquals("data", results.get(1));
    }

    @Test
    public void aFailureInGetDataGoesToOnError() throws Exception {
        List<Object> results = new ArrayList<>();
        IllegalStateException failure = new IllegalStateException("no data");
        AsyncRunner.runAsync(new DataCallback<String>() {
            @Override public String getData() {
                throw failure;
            }
            @Override public void onSuccess(String data) {
                results.add(data);
            }
            @Override public void onError(Throwable error) {
                results.add(error);
            }
        });
        awaitMain(results, 1);

        // Comparing the whole list also proves onSuccess never ran.
        assertEquals(List.of(failure), results);
    }

    @Test
    public void aDelayedJobRunsOnlyAfterItsDelayAndNotOnceDisposed() {
        List<String> results = new ArrayList<>();
        AsyncRunner.runDelayed(1000, new ResultCallback() {
            @Override public void execute() {
                results.add("kept");
            }
        });
        Disposable cancelled = AsyncRunner.runDelayed(1000, new ResultCallback() {
            @Override public void execute() {
                results.add("cancelled");
            }
        });
        // 999 ms is one short of the 1000 ms delay, so neither job may have run yet.
        ShadowLooper.idleMainLooper(999, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertFalse(results.contains("kept"));

        // Only the second job is disposed. Advancing the last 1 ms then reaches the 1000 ms mark,
        // and only "kept" should fire.
        cancelled.dispose();
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(List.of("kept"), results);
    }
}
