package startup;

import app.base.AppLog;
import app.core.AppConstants;

import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;

import task.BackgroundTask;

/**
 * Background startup task that waits briefly, sets the mediation provider and starts the AppLovin
 * SDK using the task's context. When the SDK reports that it is initialized, the callback sets
 * AppConstants.launchFlag.
 */
public class AppLovinInitTask extends BackgroundTask {

    public static void onInitialized(AppLovinSdkConfiguration configuration) {
        AppConstants.launchFlag = true;
        if (AppLog.isDebug()) {
            AppLog.log("launch_ana", "KeyConstant.APP_APPLOVIN_INIT = true");
        }
    }

    @Override
    public void run() {
        try {
            // A 900 ms delay before starting; if the wait is interrupted, the exception is printed
            // and initialization goes ahead anyway.
            Thread.sleep(900);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        if (AppLog.isDebug()) {
            AppLog.log("launch_ana", "initAppLovin");
        }

        initAppLovin();
    }

    public final void initAppLovin() {
        // The mediation provider is set on the SDK instance before initializeSdk is called.
        AppLovinSdk.getInstance(context).setMediationProvider("max");
        AppLovinSdk.initializeSdk(context, AppLovinInitTask::onInitialized);
    }
}
