/*
 * Application class that, on creation, runs the base application setup, then registers the
 * Sensors, AppsFlyer and AppLovin startup tasks with TaskLauncher and starts them. Finally it sets
 * a global RxJava error handler that prints stack traces.
 */
package tap.coin.make.money.online.take.surveys.app;

import android.content.Context;
import android.support.multidex.MultiDex;

import app.base.AppLog;

import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import launcher.TaskLauncher;

import plugins.RxErrorHooks;

import startup.AppLovinInitTask;
import startup.AppsFlyerInitTask;
import startup.SensorsInitTask;

import tap.coin.make.money.online.take.surveys.basemvvm.BaseApplication;

public class PocketApplication extends BaseApplication {

    // SafeDK-instrumented body of onCreate
    public static void instrumentedOnCreate(PocketApplication application) {
        // Runs BaseApplication.onCreate first, so the application is stored in AppContext and
        // logging flags are set before the startup tasks run.
        application.callSuperOnCreate();
        if (AppLog.isLogEnabled()) {
            AppLog.log("launch_ana", "PocketApplication");
        }
        application.initModules();
        application.initRxErrorHandler();
    }

    @Override
    public void onCreate() {
        // Logs and calls DexBridge.appClassOnCreateBefore, then hands the whole creation sequence
        // to the static instrumentedOnCreate.
        Logger.d("SafeDK|SafeDK: App> Ltap/coin/make/money/online/take/surveys/app/PocketApplication;->onCreate()V");
        DexBridge.appClassOnCreateBefore(this);
        instrumentedOnCreate(this);
    }

    /**
     * A static method cannot call super.onCreate, so this private wrapper does it for
     * instrumentedOnCreate.
     */
    private void callSuperOnCreate() {
        super.onCreate();
    }

    public final void initModules() {
        // TaskLauncher is initialized with the application before getInstance is used. The tasks
        // are added in this order and then started.
        TaskLauncher.init(this);
        TaskLauncher.getInstance()
                .addTask(new SensorsInitTask())
                .addTask(new AppsFlyerInitTask())
                .addTask(new AppLovinInitTask())
                .start();
    }

    public final void initRxErrorHandler() {
        RxErrorHooks.setErrorHandler(Throwable::printStackTrace);
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install needs the attached base context, so it follows super.attachBaseContext.
        MultiDex.install(this);
    }
}
