/*
 * Forwards every AdController call unchanged to an AdControllerImpl built from the unit id. It
 * also keeps one process-wide weak reference to an Activity, which is set and read through static
 * methods.
 */
package ads2;

import android.app.Activity;

import java.lang.ref.WeakReference;

public class ActivityAdController implements AdController {
    public static WeakReference<Activity> currentActivity;
    public final AdController delegate;


    /**
     * A null activity is ignored, so the activity stored earlier stays current.
     */
    public static void setCurrentActivity(Activity activity) {
        if (activity != null) {
            currentActivity = new WeakReference<>(activity);
        }
    }

    /**
     * Returns null both before any activity has been set and after the stored activity has been
     * garbage collected.
     */
    public static Activity getCurrentActivity() {
        return currentActivity == null ? null : currentActivity.get();
    }

    public static ActivityAdController create(String unitId) {
        return new ActivityAdController(unitId);
    }

    public ActivityAdController(String unitId) {
        delegate = new AdControllerImpl(unitId);
    }

    @Override
    public void loadAd(String adParams) {
        delegate.loadAd(adParams);
    }

    @Override
    public void setListener(AdListener listener) {
        delegate.setListener(listener);
    }

    @Override
    public void show() {
        delegate.show();
    }

    @Override
    public void destroy() {
        delegate.destroy();
    }
}
