// Stand-in for RxJava 3's Schedulers under the shrunk name a_2 (the served RxJava has no such
// class): b() is the I/O scheduler the app's calls subscribe on, handing on to Schedulers.io().
package io.reactivex.rxjava3.schedulers;

import io.reactivex.rxjava3.core.Scheduler;

public final class a_2 {
    private a_2() {
    }

    public static Scheduler b() {
        return Schedulers.io();
    }
}
