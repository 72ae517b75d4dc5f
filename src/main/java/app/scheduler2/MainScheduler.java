package app.scheduler2;

import android.os.Handler;
import android.os.Looper;

import io.reactivex.rxjava3.android.plugins.RxAndroidPlugins;
import io.reactivex.rxjava3.core.Scheduler;

public final class MainScheduler {

    /**
     * Built once when the class loads; the RxAndroid init hook may replace the default scheduler.
     */
    public static final Scheduler mainScheduler = RxAndroidPlugins.initMainThreadScheduler(MainScheduler::createMainScheduler);

    /** Holds the scheduler bound to the main looper. */
    public static final class MainSchedulerHolder {
        /**
         * Created on first access to the holder class. With async true, messages skip synchronous
         * barriers.
         */
        public static final Scheduler mainScheduler = new HandlerScheduler(new Handler(Looper.getMainLooper()), true);
    }

    public static Scheduler createMainScheduler() throws Exception {
        return MainSchedulerHolder.mainScheduler;
    }

    /** Returns a {@link Scheduler} which schedules work on the main thread (via a {@link Handler handler}). */
    public static Scheduler getMainScheduler() {
        // Runs the plugin hook on every call, so an override set later still applies.
        return RxAndroidPlugins.onMainThreadScheduler(mainScheduler);
    }
}
