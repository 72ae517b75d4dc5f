/*
 * Caches one ad per placement id in a shared map, each forwarding every Ad call to its own
 * InterstitialAd, and remembers the activity that ads should launch from.
 */
package ads;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class AdRegistry implements Ad{
    public static final Map<String, AdRegistry> instances = new HashMap<>();
    public final String placementId;
    public final Ad delegate;
    public static WeakReference<Activity> currentActivity;



    public AdRegistry(String placementId) {
        this.placementId = placementId;
        this.delegate = new InterstitialAd(placementId);
    }

    @Override
    public void show(String placementId) {
        delegate.show(placementId);
    }

    @Override
    public void load() {
        delegate.load();
    }

    @Override
    public void setListener(AdListener listener) {
        delegate.setListener(listener);
    }

    @Override
    public void destroy() {
        // Removing the entry under the map lock before tearing down the delegate means a later
        // getOrCreate for the same id builds a fresh instance instead of returning the destroyed
        // one.
        synchronized (instances) {
            instances.remove(placementId);
        }
        delegate.destroy();
    }

    public static AdRegistry getOrCreate(String placementId) {
        // Lookup and insert share one lock, so two threads asking for the same new id get the same
        // instance.
        synchronized (instances) {
            AdRegistry reg = instances.get(placementId);
            if (reg != null) return reg;
            reg = new AdRegistry(placementId);
            instances.put(placementId, reg);
            return reg;
        }
    }


    public static void setCurrentActivity(Activity activity) {
        // A null activity is ignored, so the previously stored reference stays in place.
        if (activity != null) {
            currentActivity = new WeakReference<>(activity);
        }
    }

    // Hàm lấy Activity hiện tại an toàn
    public static Activity getCurrentActivity() {
        // The reference is weak, so this returns null once the activity has been collected, as
        // well as before any activity was set.
        return (currentActivity != null) ? currentActivity.get() : null;
    }
}
