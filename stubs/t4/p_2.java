// Stand-in for RxJava 2's Scheduler under its shrunk name t4.p_2 (no served RxJava has it): a
// Scheduler that hands its work to the served scheduler it wraps.
package t4;

import io.reactivex.Scheduler;

public class p_2 extends Scheduler {
    public final Scheduler scheduler;

    public p_2(Scheduler scheduler) {
        this.scheduler = scheduler;
    }

    @Override
    public Worker createWorker() {
        return scheduler.createWorker();
    }
}
