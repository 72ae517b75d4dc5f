/*
 * Pairs a background executor with a main-thread executor. The no-argument constructor supplies
 * the defaults, and the two-argument constructor accepts any pair.
 */
package app.core;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class ThreadPools {
    public final Executor ioExecutor;
    public final Executor mainExecutor;

    public ThreadPools(Executor ioExecutor, Executor mainExecutor) {
        this.ioExecutor = ioExecutor;
        this.mainExecutor = mainExecutor;
    }

    public Executor getIoExecutor() {
        return ioExecutor;
    }

    public Executor getMainExecutor() {
        return mainExecutor;
    }


    /**
     * Runs tasks one at a time on a single worker thread, in the order they are submitted.
     */
    public static class BackgroundExecutor implements Executor {
        public final Executor executor = Executors.newSingleThreadExecutor();

        @Override
        public void execute(@NonNull Runnable command) {
            executor.execute(command);
        }
    }

    public static class MainThreadExecutor implements Executor {
        /**
         * Bound to the main looper, so posted tasks run on the main thread whichever thread
         * created the executor.
         */
        public final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(@NonNull Runnable command) {
            handler.post(command);
        }
    }

    public ThreadPools() {
        this(new BackgroundExecutor(), new MainThreadExecutor());
    }

}
