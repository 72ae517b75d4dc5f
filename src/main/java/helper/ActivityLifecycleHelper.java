/*
 * Records the front screen by writing the resumed activity's simple class name into
 * AppConstants.currentPageName. The static flag makes register act only on its first call in a
 * process, so the callbacks are attached once. The registering activity's name is written at once,
 * before any resume callback arrives.
 */
package helper;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;

import app.core.AppConstants;

/**
 * Follows the app's screens from the main screen on: the screen in front is kept in
 * AppConstants.currentPageName. Registered once per process, however often the main screen is
 * created.
 */
public final class ActivityLifecycleHelper implements Application.ActivityLifecycleCallbacks {
    /**
     * Read and set only inside the synchronized register; once set it is never cleared.
     */
    private static boolean registered;

    private ActivityLifecycleHelper() {
    }

    public static synchronized void register(Activity activity) {
        if (registered) {
            return;
        }
        registered = true;
        AppConstants.currentPageName = activity.getClass().getSimpleName();
        activity.getApplication().registerActivityLifecycleCallbacks(new ActivityLifecycleHelper());
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        // Only resume updates the name; the other callbacks do nothing.
        AppConstants.currentPageName = activity.getClass().getSimpleName();
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
    }
}
