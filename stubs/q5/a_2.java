// Stand-in for RxJava 2's Schedulers under its shrunk name q5.a_2 (no served RxJava has it):
// a() is the I/O scheduler, b(executor) the scheduler over an executor.
package q5;

import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.Executor;

import t4.p_2;

public class a_2 {
    public static p_2 a() {
        return new p_2(Schedulers.io());
    }

    public static p_2 b(Executor executor) {
        return new p_2(Schedulers.from(executor));
    }
}
