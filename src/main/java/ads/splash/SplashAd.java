/*
 * Declares the splash ad lifecycle that callers drive: attach a listener, load, check readiness,
 * show into a container, then destroy.
 */
package ads.splash;

import android.app.Activity;
import android.view.ViewGroup;

public interface SplashAd {

    // api
    void setListener(SplashAdCallback listener);

    void load();

    void show(Activity activity, ViewGroup container);

    void destroy();

    boolean isReady();
}
