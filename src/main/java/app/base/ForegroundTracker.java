/*
 * Activity lifecycle listener shared as one INSTANCE and registered by AppContext. It applies the
 * saved locale to each activity as it is created and counts started activities to tell when the
 * app has moved to the background. While in the background, any activity destruction calls
 * StartupTimer.resetAll, and the flag clears on the next resume.
 */
package app.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ForegroundTracker implements Application.ActivityLifecycleCallbacks {

    public static final ForegroundTracker INSTANCE = new ForegroundTracker();

    public int startedCount = 0;
    /**
     * Goes negative while an activity restarts for a configuration change, so that stop and start
     * pair leaves startedCount unchanged.
     */
    public int configChangeCount = 0;

    public boolean inBackground = false;

    public void register(Application application) {
        application.registerActivityLifecycleCallbacks(this);
    }

    public void unregister(Application application) {
        application.unregisterActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        // If the preferences cannot be read, the empty code makes applyLocale return without
        // changes; otherwise "ph" is used when no code is saved.
        String countryCode = "";
        try {
            countryCode =  activity.getSharedPreferences("rewards_kol", Context.MODE_PRIVATE)
                    .getString("sp_user_country_code","ph");
        }catch (Exception e){
            e.printStackTrace();
        }
        LocaleUtils.applyLocale(activity, countryCode);
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        if (AppLog.isEnabled()) {
            AppLog.log("mIsBackground sCold: " + inBackground);
        }
        if (inBackground) {
            StartupTimer.resetAll();
        }
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {

    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        if (inBackground) {
            inBackground = false;
        }
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        // With one activity, a rotation takes configChangeCount from 0 to -1 on stop and back to 0
        // on start while startedCount stays 1; pressing home then drops startedCount to 0 and sets
        // inBackground.
        if (configChangeCount < 0) {
            ++configChangeCount;
        } else {
            ++startedCount;
        }
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        if (activity.isChangingConfigurations()) {
            --configChangeCount;
        } else {
            --startedCount;
            if (startedCount <= 0) {
                inBackground = true;
            }
        }
    }

}
