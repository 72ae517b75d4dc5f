package startup;

import android.text.TextUtils;

import app.base.AppLog;
import app.model.TextValue;
import app.core.AppConfig;
import app.core.AppConstants;
import app.core.DeviceInfo;
import app.core.PrefsStore;
import app.core.ReportHelper;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.deeplink.DeepLink;
import com.appsflyer.deeplink.DeepLinkResult;

import java.util.Map;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

import task.BackgroundTask;

/**
 * Background task that starts the AppsFlyer SDK with a conversion listener, then subscribes to
 * deep links. A found deep link's sub1 value is posted as a sticky TextValue event. Conversion
 * data gets the elapsed time and the AppsFlyer id added, is cached in DeviceInfo and is reported
 * once. In per-device mode a boolean preference decides whether to report; otherwise a stored
 * string of already reported user ids decides, and the attribution status is saved to AppConfig.
 */
public class AppsFlyerInitTask extends BackgroundTask {

    public static void handleDeepLink(DeepLinkResult deepLinkResult) {
        if (AppLog.isDebug()) {
            AppLog.log("launch_ana", "go to deeplink: " + deepLinkResult);
        }
        // Only FOUND results are handled; other statuses are ignored.
        if (deepLinkResult.getStatus() == DeepLinkResult.Status.FOUND) {
            try {
                DeepLink deepLink = deepLinkResult.getDeepLink();
                if (AppLog.isDebug()) {
                    AppLog.log("deeplink", deepLink.toString());
                }
                String deepLinkData = deepLink.getStringValue("deep_link_sub1");
                if (AppLog.isDebug()) {
                    AppLog.log("deeplink", deepLinkData);
                }

                // readyFlag is set even when sub1 is empty, but an event is posted only for a
                // non-empty value; being sticky, it still reaches subscribers that register later.
                // Any exception while reading the link is printed and swallowed.
                AppConstants.readyFlag = true;
                if (!TextUtils.isEmpty(deepLinkData)) {
                    EventBus.getDefault().postSticky(new TextValue(deepLinkData));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void run() {
        try {
            // A 100 ms delay before starting; an interrupt is printed and does not stop
            // initialization.
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        if (AppLog.isDebug()) {
            AppLog.log("launch_ana", "InitAppsFlyerTask");
        }
        // The SDK is set up with its listener before the deep-link subscription is made.
        initAppsFlyer();
        subscribeDeepLink();
    }

    public final void subscribeDeepLink() {
        AppsFlyerLib.getInstance().subscribeForDeepLink(AppsFlyerInitTask::handleDeepLink);
    }

    public final void initAppsFlyer() {
        // Captured so the success callback can work out how long conversion data took to arrive,
        // in milliseconds since this call.
        final long startupTime = System.currentTimeMillis();

        AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
            @Override
            public void onConversionDataSuccess(Map<String, Object> conversionData) {
                // The elapsed time is written into the map the SDK passed in, so it ends up in the
                // map cached by DeviceInfo.setCache below.
                conversionData.put("spend", System.currentTimeMillis() - startupTime);
                if (AppLog.isDebug()) {
                    for (String key : conversionData.keySet()) {
                        AppLog.log("launch_ana", "attribute: " + key + " = " + conversionData.get(key));
                    }
                }
                // In per-device mode the boolean preference alone decides whether to report, and
                // the return keeps the per-user path below from running whether or not a report
                // was sent.
                if (AppLog.reportsPerDevice()) {
                    boolean reported = PrefsStore.rewardsKolPrefs().getBoolean("sp_report_deeplink");
                    if (AppLog.isDebug()) {
                        AppLog.log("RewardsApplication", "SP_REPORT_DEEPLINK: " + reported);
                    }
                    if (!reported) {
                        conversionData.put("appsflyer_id", AppConfig.getInstance().getAppsFlyerId());
                        DeviceInfo.setCache(conversionData);
                        ReportHelper.reportDeeplink();
                    }
                    return;
                }
                // 判断是否已缓存
                String reportedUids = PrefsStore.rewardsKolPrefs().getString("sp_report_deeplink_user");
                if (AppLog.isDebug()) {
                    AppLog.log("RewardsApplication", "SP_REPORT_DEEPLINK: " + reportedUids);
                }
                long uid = AppConfig.getInstance().getUserUid();
                // Reporting needs a positive uid that is not already in the stored string. The
                // pattern matches the uid only as a whole number bounded by non-digits or the
                // string ends. Example: uid 12 against "7,123" finds no match, because "12" is
                // followed by the digit 3, so the report goes ahead.
                if (uid > 0 && (TextUtils.isEmpty(reportedUids)
                        || !Pattern.compile("(^|\\D)" + uid + "(\\D|$)").matcher(reportedUids).find())) {
                    conversionData.put("appsflyer_id", AppConfig.getInstance().getAppsFlyerId());
                    DeviceInfo.setCache(conversionData);

                    // Holds the af_status value, cast to String, and stays empty when that key is
                    // missing.
                    String campaignJson = "";
                    for (String key : conversionData.keySet()) {
                        if ("af_status".equalsIgnoreCase(key)) {
                            campaignJson = (String) conversionData.get(key);
                            // An "Organic" status, in any letter case, is stored as the status;
                            // anything else, including a missing af_status, falls through to
                            // media_source below.
                            if ("Organic".equalsIgnoreCase(campaignJson)) {
                                AppConfig.getInstance().setAfStatus(campaignJson);
                            }
                            break;
                        }
                    }

                    // 自然量不处理
                    if (!"Organic".equalsIgnoreCase(campaignJson)) {
                        // The media source is stored as the status only when that key is present.
                        if (conversionData.containsKey("media_source")) {
                            String value = (String) conversionData.get("media_source");
                            AppConfig.getInstance().setAfStatus(value);
                        }
                    }

                    ReportHelper.reportDeeplinkUser(uid);
                }
            }

            @Override
            public void onConversionDataFail(String errorMessage) {
                if (AppLog.isDebug()) {
                    AppLog.log("RewardsApplication", "error getting conversion data: " + errorMessage);
                }
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> conversionData) {
                if (AppLog.isDebug()) {
                    // Attribution on app open is only logged in debug builds and is otherwise
                    // unused.
                    for (String attrName : conversionData.keySet())
                        AppLog.log("RewardsApplication", "attribute: " + attrName + " = " + conversionData.get(attrName));
                }
            }

            @Override
            public void onAttributionFailure(String errorMessage) {
                if (AppLog.isDebug()) {
                    AppLog.log("RewardsApplication", "error onAttributionFailure : " + errorMessage);
                }
            }
        };

        // init registers the key and listener with the context; start then begins tracking.
        AppsFlyerLib.getInstance().init("YOUR_APPSFLYER_DEV_KEY", conversionListener, context);
        AppsFlyerLib.getInstance().start(context);
    }
}
