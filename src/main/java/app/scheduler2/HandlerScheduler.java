/*
 * RxJava Scheduler that runs work on the thread of an Android Handler. Both scheduleDirect and
 * each HandlerWorker pass the task through RxJavaPlugins.onSchedule and wrap it in a
 * ScheduledRunnable. They post it as a delayed Message, marked asynchronous when async is true so
 * that synchronization barriers do not hold it. A worker tags its messages with itself, so
 * dispose() can drop all of its pending ones in one call; a ScheduledRunnable cancels only its own
 * message. Errors thrown by a task go to RxJavaPlugins.onError.
 */
package app.scheduler2;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

public final class HandlerScheduler extends Scheduler {

    public final Handler handler;
    /**
     * When true, each posted Message is marked asynchronous.
     */
    public final boolean async;

    public HandlerScheduler(Handler handler, boolean async) {
        this.handler = handler;
        this.async = async;
    }

    @Override
    public Scheduler.Worker createWorker() {
        return new HandlerWorker(handler, async);
    }

    /**
     * Suppresses lint's API-level check for setAsynchronous.
     */
    @SuppressLint(value = "NewApi")
    @Override
    public Disposable scheduleDirect(Runnable run, long delay, TimeUnit unit) {
        Objects.requireNonNull(run, "run == null");
        Objects.requireNonNull(unit, "unit == null");

        run = RxJavaPlugins.onSchedule(run);

        ScheduledRunnable scheduled = new ScheduledRunnable(handler, run);

        Message message = Message.obtain(handler, scheduled);
        if (async) {
            message.setAsynchronous(true);
        }

        // The delay is truncated to milliseconds, for example 1500 microseconds becomes 1 ms; the
        // returned ScheduledRunnable cancels just this message.
        handler.sendMessageDelayed(message, unit.toMillis(delay));
        return scheduled;
    }

    public static final class HandlerWorker extends Scheduler.Worker {

        public final Handler handler;
        public final boolean async;

        /**
         * Volatile so that a dispose() called from another thread is seen by schedule().
         */
        public volatile boolean disposed;

        public HandlerWorker(Handler handler, boolean async) {
            this.handler = handler;
            this.async = async;
        }

        @SuppressLint("NewApi")
        @Override
        public Disposable schedule(Runnable run, long delay, TimeUnit unit) {
            Objects.requireNonNull(run, "run == null");
            Objects.requireNonNull(unit, "unit == null");

            // Once disposed, the worker posts nothing and returns Disposable.disposed().
            if (disposed) {
                return io.reactivex.rxjava3.disposables.Disposable.disposed();
            }

            run = RxJavaPlugins.onSchedule(run);

            ScheduledRunnable scheduled = new ScheduledRunnable(handler, run);

            Message message = Message.obtain(handler, scheduled);
            // Using the worker as the message token lets dispose() remove every message it posted.
            message.obj = this;
            if (async) {
                message.setAsynchronous(true);
            }

            handler.sendMessageDelayed(message, unit.toMillis(delay));

            // Re-check disposed state for removing in case we were racing a call to dispose().
            if (disposed) {
                handler.removeCallbacks(scheduled);
                return io.reactivex.rxjava3.disposables.Disposable.disposed();
            }
            return scheduled;
        }

        @Override
        public void dispose() {
            disposed = true;
            // Removes only the messages whose obj is this worker; a task that is already running
            // is not interrupted.
            handler.removeCallbacksAndMessages(/* token= */ this);
        }

        @Override
        public boolean isDisposed() {
            return disposed;
        }
    }

    public static final class ScheduledRunnable implements Runnable, Disposable {
        public final Handler handler;
        public final Runnable runnable;

        public volatile boolean disposed; // Tracked solely for isDisposed().

        public ScheduledRunnable(Handler handler, Runnable runnable) {
            this.handler = handler;
            this.runnable = runnable;
        }

        @Override
        public void dispose() {
            // Removes the pending message if it has not been delivered yet; it has no effect once
            // run() has started.
            handler.removeCallbacks(this);
            disposed = true;
        }

        @Override
        public boolean isDisposed() {
            return disposed;
        }

        @Override
        public void run() {
            try {
                runnable.run();
            } catch (Throwable t) {
                // Catching here keeps a task's failure from propagating into the Handler's Looper.
                RxJavaPlugins.onError(t);
            }
        }
    }
}
