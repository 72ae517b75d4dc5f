/*
 * Applies the app locale to the base context and marks the cold_start timer on attach. On create,
 * it stores itself in AppContext and turns off debug logging, crash reporting and verbose output.
 */
package tap.coin.make.money.online.take.surveys.basemvvm;

import android.content.Context;

import androidx.multidex.MultiDexApplication;

import app.base.AppContext;
import app.base.AppLog;
import app.base.LocaleUtils;
import app.base.StartupTimer;

public class BaseApplication extends MultiDexApplication {
    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleUtils.attachLocale(base));
        StartupTimer.markStart("cold_start");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppContext.setApplication(this);
        AppLog.setDebugMode(false);
        AppLog.setCrashReportEnabled(false);
        AppLog.setVerbose(false);
    }
}
