package scheduling;

import io.reactivex.rxjava3.core.Scheduler;

/** The scheduler type that SchedulerPlugins' hooks take and give back: an RxJava 3 Scheduler. */
public abstract class TaskScheduler extends Scheduler {
}
