/*
 * Lets optional hooks wrap or replace TaskScheduler instances. initScheduler either calls the
 * supplied Callable or passes it to initHandler, and applySchedulerHandler passes a scheduler
 * through schedulerHandler. With no hook set, the scheduler is used as given.
 */
package app.scheduler;

import scheduling.TaskScheduler;

import functions.ThrowingFunction;

import io.reactivex.rxjava3.exceptions.Exceptions;

import java.util.Objects;
import java.util.concurrent.Callable;

public final class SchedulerPlugins {

    public static volatile ThrowingFunction<Callable<TaskScheduler>, TaskScheduler> initHandler;

    public static volatile ThrowingFunction<TaskScheduler, TaskScheduler> schedulerHandler;

    /**
     * Any throwable from the hook goes through Exceptions.propagate, so callers see only unchecked
     * exceptions.
     */
    public static <T, R> R applyHandler(ThrowingFunction<T, R> handler, T t) {
        try {
            return handler.apply(t);
        } catch (Throwable ex) {
            throw Exceptions.propagate(ex);
        }
    }

    public static TaskScheduler applyInitHandler(ThrowingFunction<Callable<TaskScheduler>, TaskScheduler> handler, Callable<TaskScheduler> source) {
        // A hook that returns null fails with the same message as a Callable that returns null.
        return Objects.requireNonNull(applyHandler(handler, source), "Scheduler Callable returned null");
    }

    public static TaskScheduler callInitScheduler(Callable<TaskScheduler> source) {
        try {
            return Objects.requireNonNull(source.call(), "Scheduler Callable returned null");
        } catch (Throwable ex) {
            throw Exceptions.propagate(ex);
        }
    }

    public static TaskScheduler initScheduler(Callable<TaskScheduler> source) {
        Objects.requireNonNull(source, "scheduler == null");
        // The volatile hook is read once into a local, so a concurrent change cannot slip in
        // between the null check and the call.
        ThrowingFunction<Callable<TaskScheduler>, TaskScheduler> f = initHandler;
        if (f == null) {
            return callInitScheduler(source);
        }
        return applyInitHandler(f, source);
    }

    public static TaskScheduler applySchedulerHandler(TaskScheduler scheduler) {
        Objects.requireNonNull(scheduler, "scheduler == null");
        ThrowingFunction<TaskScheduler, TaskScheduler> f = schedulerHandler;
        if (f == null) {
            return scheduler;
        }
        return applyHandler(f, scheduler);
    }
}
