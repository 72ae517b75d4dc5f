package startup;

import android.text.TextUtils;

import app.base.AppLog;
import app.base.ResultCallback;
import app.base.StartupTimer;
import app.core.AppConfig;
import app.core.DeviceInfo;
import app.core.SensorsTracker;

import com.sensorsdata.analytics.android.sdk.SAConfigOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import org.json.JSONException;
import org.json.JSONObject;

import tap.coin.make.money.online.take.surveys.basemvvm.AsyncRunner;
import tap.coin.make.money.online.take.surveys.utils.DisplayUtils;

import task.StartupTask;

/**
 * Startup task that starts the Sensors Analytics SDK, times that setup and logs the SDK's ids in
 * debug builds. It registers super properties that are rebuilt from AppConfig whenever the SDK
 * asks for them, and logs the SDK in with the login uid when one is set. The advertising-id lookup
 * is handed to AsyncRunner.
 */
public class SensorsInitTask extends StartupTask {

    @Override
    public void run() {
        if (AppLog.isDebug()) {
            AppLog.log("launch_ana", "SensorsDataTask");
        }
        long beginTime = System.currentTimeMillis();
        initSensorsData();
        // The stored duration covers the whole of initSensorsData, including handing off the
        // advertising-id lookup but not the lookup itself.
        StartupTimer.hotStartDuration = (System.currentTimeMillis() - beginTime);
        if (AppLog.isDebug()) {
            AppLog.log("launch_ana", "distinctId: " + SensorsDataAPI.sharedInstance().getDistinctId() + ", anonymousId: " + SensorsDataAPI.sharedInstance().getAnonymousId());
        }
    }

    public final void initSensorsData() {
        SAConfigOptions options = new SAConfigOptions(SensorsTracker.getCollectUrl());
        options.setAutoTrackEventType(3);
        options.enableLog(AppLog.isLogEnabled());
        // The SDK has to be started here before sharedInstance is used below.
        SensorsDataAPI.startWithConfigOptions(context, options);
        AsyncRunner.runAsync(new ResultCallback() {
            @Override
            public void execute() {
                DeviceInfo.getAdvertisingId();
            }
        });
        // A method reference is registered, so the properties are rebuilt from current AppConfig
        // values on each request instead of being fixed at startup.
        SensorsDataAPI.sharedInstance().registerDynamicSuperProperties(this::buildSensorsProperties);
        long uid = AppConfig.getInstance().getLoginUid();
        // A uid of zero or less counts as not logged in, and no SDK login is made.
        if (uid > 0) {
            try {
                SensorsDataAPI.sharedInstance().login(String.valueOf(uid));
            } catch (Exception e) {
                // A login failure is logged and does not stop startup.
                AppLog.logMessage("uid: " + e);
            }
        }
    }

    public final JSONObject buildUserProperties() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("$country", AppConfig.getInstance().getCountryCode());
        object.put("channel", AppConfig.getInstance().getAfStatus());
        object.put("is_emulator", AppConfig.getInstance().isDeviceFlagA());
        object.put("is_rooted", AppConfig.getInstance().isDeviceFlagB());
        object.put("gaid", AppConfig.getInstance().getGoogleAdId());
        object.put("$tz", DisplayUtils.getTimeZone());
        // Without a user token, the registered uid is reported with has_access_token false; with a
        // token, the login uid is reported with has_access_token true.
        if (TextUtils.isEmpty(AppConfig.getInstance().getUserToken())) {
            object.put("has_access_token", false);
            object.put("uid", AppConfig.getInstance().getRegisterUid());
        } else {
            object.put("has_access_token", true);
            object.put("uid", AppConfig.getInstance().getLoginUid());
        }

        return object;
    }

    private JSONObject buildSensorsProperties() {
        // Returns null when building the properties throws; the exception is printed.
        JSONObject object = null;
        try {
            object = buildUserProperties();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }
}
