/*
 * Exposes native actions to web pages. Each @JsMethod entry point receives a JsRequestData, reads
 * optional fields from its JSON params, and answers through request.getJsCall().respond with a
 * JsResponse.success payload. Most entry points move to the UI thread with
 * ThreadUtils.runOnUiThread before touching the host Activity. userInfo and toast run on the
 * calling thread, and environment builds its payload on a background thread through AsyncRunner.
 * Handlers for login, binding, rewarded video and cached interstitials register a listener on the
 * shared AdManager instance and reply only when it fires; the rest reply at once. Bad or missing
 * params are mostly caught and replaced by defaults, so the page usually gets a success reply.
 */
package app.jsbridge;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import app.base.AppContext;
import app.base.AppLog;
import app.base.DataCallback;
import app.core.AppConfig;
import app.core.AppConstants;
import app.core.DeepLinkHandler;
import app.core.DeviceInfo;
import app.core.PrefsStore;
import app.model.AdInfo;
import app.model.ItemCounter;
import app.model.ShareContent;
import app.model.ShareData;
import app.model.TimedEvent;
import app.model.TitleValue;
import app.ads2.AdManager;
import app.ads2.AdResultAdapter;
import app.ui.ToastHelper;

import com.blankj.utilcode.util.LanguageUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.bytedance.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.safedk.android.utils.Logger;

import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;

import tap.coin.make.money.online.take.surveys.basemvvm.AsyncRunner;
import tap.coin.make.money.online.take.surveys.ui.login.LoginActivity;
import tap.coin.make.money.online.take.surveys.ui.main.MainActivity;
import tap.coin.make.money.online.take.surveys.ui.mobile.BindMobileActivity;
import tap.coin.make.money.online.take.surveys.ui.web.WebActivity;
import tap.coin.make.money.online.take.surveys.utils.DisplayUtils;
import tap.coin.make.money.online.take.surveys.view.web.jsbridge.JsMethod;

/**
 * Native methods that web pages call through the JS bridge.
 **/
public class AppJsBridge extends JsHandler {
    /**
     * Host screen used to start activities, finish itself, and pass to AdManager. Most handlers
     * skip their Activity work when it is null but still reply.
     */
    public final Activity activity;
    /**
     * Forwarded as the extra_login_finish extra when login opens LoginActivity. It must be set
     * through setLoginFinish before the page calls login to have any effect.
     */
    public boolean loginFinish;

    public AppJsBridge(Activity activity) {
        this.activity = activity;
    }

    /**
     * Replies on the calling thread without posting to the UI thread. The payload holds the login
     * uid as a string plus the stored user token.
     */
    @JsMethod(name = "userInfo")
    public void userInfo(JsRequestData request) {
        if (AppLog.isDebugEnabled()) {
            AppLog.logDebug("userInfo-->" + activity);
        }
        JsonObject jsonObject = new JsonObject();
        // If reading the login uid throws, the error is logged and the reply carries only
        // login_token, without a uid key.
        try {
            jsonObject.addProperty("uid", String.valueOf(AppConfig.getInstance().getLoginUid()));
        } catch (Exception e) {
            AppLog.logError("uid: " + e);
        }
        jsonObject.addProperty("login_token", AppConfig.getInstance().getUserToken());
        JsResponse jsResponse = JsResponse.success(jsonObject);
        request.getJsCall().respond(jsResponse);
    }

    @JsMethod(name = "login")
    public void login(JsRequestData request) {
        if (AppLog.isDebugEnabled()) {
            AppLog.logDebug("login-->" + activity);
        }
        // The login flow starts an Activity, so the real work is posted to the UI thread. This
        // method returns before any reply is sent.
        ThreadUtils.runOnUiThread(() -> handleLogin(request));
    }

    /**
     * Sends no immediate reply. The page hears back only through the onProgress listener
     * registered here, once per progress code AdManager reports. When activity is null, neither
     * the listener nor LoginActivity is set up, so the page never gets a reply.
     */
    private void handleLogin(JsRequestData request) {
        if (activity != null) {
            // The listener is registered before LoginActivity starts so that progress codes
            // reported during the login are forwarded to this request. Each callback sends a
            // success reply of the form {"code": code}.
            AdManager.getInstance().setListener(new AdResultAdapter() {
                @Override
                public void onProgress(int code) {
                    JsonObject jsonObject = new JsonObject();
                    jsonObject.addProperty("code", code);
                    JsResponse jsResponse = JsResponse.success(jsonObject);
                    if (request != null) {
                        request.getJsCall().respond(jsResponse);
                    }
                }
            });
            // "default" stays when params lack "source" or when reading it throws. For example,
            // {"source":"wallet"} passes "wallet" as extra_account_source.
            String from = "default";
            try {
                JsonObject params = request.getParams();
                if (params.has("source")) {
                    from = params.get("source").getAsString();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            Intent intent = new Intent(activity, LoginActivity.class);
            intent.putExtra("extra_account_source", from);
            intent.putExtra("extra_show_login_skip", false);
            intent.putExtra("extra_login_finish", loginFinish);
            // Request code 1002 lets the host's onActivityResult tell this login launch apart from
            // the bind launch, which uses 1003.
            AppJsBridge.safedk_Activity_startActivityForResult_9f44e908bf9d747fc527dbfa22dc7b4d(activity, intent, 1002, null);
        }
    }

    @JsMethod(name = "accountBind")
    public void accountBind(JsRequestData request) {
        if (AppLog.isDebugEnabled()) {
            AppLog.logDebug("bindAccount-->" + activity);
        }
        // Like login, this posts to the UI thread and replies later, from the AdManager listener.
        ThreadUtils.runOnUiThread(() -> handleBindAccount(request));
    }

    /**
     * Mirrors handleLogin but opens BindMobileActivity with request code 1003 and passes no skip
     * or finish flags. The page is answered only through onError.
     */
    private void handleBindAccount(JsRequestData request) {
        if (activity != null) {
            // Only onError is overridden, so the page gets {"code": code} only when AdManager
            // reports an error code. No other reply is sent from this handler.
            AdManager.getInstance().setListener(new AdResultAdapter() {
                @Override
                public void onError(int code) {
                    JsonObject jsonObject = new JsonObject();
                    jsonObject.addProperty("code", code);
                    JsResponse jsResponse = JsResponse.success(jsonObject);
                    if (request != null) {
                        request.getJsCall().respond(jsResponse);
                    }
                }
            });
            String from = "default";
            try {
                JsonObject params = request.getParams();
                if (params.has("source")) {
                    from = params.get("source").getAsString();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            Intent intent = new Intent(activity, BindMobileActivity.class);
            intent.putExtra("extra_account_source", from);
            AppJsBridge.safedk_Activity_startActivityForResult_9f44e908bf9d747fc527dbfa22dc7b4d(activity, intent, 1003, null);
        }
    }

    @JsMethod(name = "close")
    public void close(JsRequestData request) {
        if (AppLog.isDebugEnabled()) {
            AppLog.logDebug("close-->" + activity);
        }
        ThreadUtils.runOnUiThread(() -> handleClose(request));
    }

    /**
     * The host is finished before the reply is sent. The respond call still runs after finish()
     * because finish only schedules teardown.
     */
    private void handleClose(JsRequestData request) {
        if (activity != null) {
            activity.finish();
        }
        JsResponse jsResponse = JsResponse.success(new JsonObject());
        request.getJsCall().respond(jsResponse);
    }

    /**
     * Runs on the calling thread. A missing or non-string "text" makes get(...) return null or
     * getAsString throw; that is caught, so no toast shows, but the page still gets an empty
     * success reply.
     */
    @JsMethod(name = "toast")
    public void toast(JsRequestData request) {
        if (AppLog.isDebugEnabled()) {
            AppLog.logDebug("toast-->" + activity);
        }
        try {
            ToastHelper.showTextToast(request.getParams().get("text").getAsString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        JsResponse jsResponse = JsResponse.success(new JsonObject());
        request.getJsCall().respond(jsResponse);
    }

    /**
     * The payload is collected off the UI thread through AsyncRunner, and the reply is sent from
     * onSuccess or onError.
     */
    @JsMethod(name = "environment")
    public void environment(JsRequestData request) {
        if (AppLog.isDebugEnabled()) {
            AppLog.logDebug("environment-->" + activity);
        }
        AsyncRunner.runAsync(new DataCallback<JsonObject>() {
            @Override
            public JsonObject getData() {
                DeviceInfo.getAdvertisingId();
                return buildEnvironment();
            }

            @Override
            public void onSuccess(JsonObject jsonObject) {
                JsResponse jsResponse = JsResponse.success(jsonObject);
                request.getJsCall().respond(jsResponse);
            }

            // A failure while building the payload still answers with success and an empty object,
            // so the page has to detect failure from missing keys.
            @Override
            public void onError(Throwable thr) {
                JsResponse jsResponse = JsResponse.success(new JsonObject());
                request.getJsCall().respond(jsResponse);
            }
        });
    }

    /**
     * Builds the flat key/value map that environment returns. It reads AppConfig, DeviceInfo,
     * Build and the default TimeZone on each call, with nothing cached. Several values are
     * reported under two keys, such as package_name and pkg_name, or adid and advertiser_id.
     */
    public final JsonObject buildEnvironment() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("os_ver", "android_" + Build.VERSION.RELEASE);
        jsonObject.addProperty("app_ver", "1.1.10");
        jsonObject.addProperty("product", AppConfig.getInstance().getProduct());
        jsonObject.addProperty("did", AppConfig.getInstance().getDeviceId());
        jsonObject.addProperty("adid", AppConfig.getInstance().getGoogleAdId());
        jsonObject.addProperty("sys_lang", LanguageUtils.getSystemLanguage().getLanguage());
        jsonObject.addProperty("sys_country", DeviceInfo.getSimCountryCode());
        jsonObject.addProperty("package_name", AppConfig.getInstance().getPackageName2());
        jsonObject.addProperty("country_code", AppConfig.getInstance().getCountryCode());
        jsonObject.addProperty("manufacturer", Build.MANUFACTURER);
        jsonObject.addProperty("device_model", Build.MODEL);
        jsonObject.addProperty("installer", AppConstants.lastSource);
        jsonObject.addProperty("android_id", AppConfig.getInstance().getAndroidId());
        jsonObject.addProperty("mac_addr", DeviceInfo.getMacAddress());
        jsonObject.addProperty("is_rooted", AppConfig.getInstance().isDeviceFlagB());
        jsonObject.addProperty("is_emulator", AppConfig.getInstance().isDeviceFlagA());
        jsonObject.addProperty("fcm_token", AppConfig.getInstance().getFcmToken());
        jsonObject.addProperty("bssid", DeviceInfo.getWifiBssid());
        jsonObject.addProperty("local_addrs", DeviceInfo.getLocalIpv4Address());
        jsonObject.addProperty("operator_name", AppConfig.getInstance().getDeviceName());
        jsonObject.addProperty("operator_id", AppConfig.getInstance().getManufacturer());
        jsonObject.addProperty("mediaSource", AppConfig.getInstance().getAfStatus());
        long userId = 0;
        long registerUid = 0;
        // Without a login token only the registered uid is reported and userId stays 0
        if (TextUtils.isEmpty(AppConfig.getInstance().getUserToken())) {
            userId = 0;
            registerUid = AppConfig.getInstance().getRegisterUid();
        } else {
            userId = AppConfig.getInstance().getLoginUid();
            registerUid = userId;
        }
        // Worked case: with a token and login uid 42, both uid and userId are 42. With no token
        // and a registered uid of 7, uid is 7 and userId is 0.
        jsonObject.addProperty("uid", registerUid);
        jsonObject.addProperty("userId", userId);
        // "country" falls back to the SIM country code when the configured code is empty, while
        // "country_code" above keeps the raw configured value. For example, a config "" with SIM
        // "br" gives country_code "" and country "br".
        String country = AppConfig.getInstance().getCountryCode();
        if (TextUtils.isEmpty(country)) {
            country = DeviceInfo.getSimCountryCode();
        }
        jsonObject.addProperty("client", "android");
        jsonObject.addProperty("flavor", "speedversion");
        jsonObject.addProperty("channel", "google");
        jsonObject.addProperty("theme", "default");
        jsonObject.addProperty("timezone", TimeZone.getDefault().getID());
        jsonObject.addProperty("language", AppConfig.getInstance().getLanguage());
        jsonObject.addProperty("network", DeviceInfo.getNetworkType(false));
        jsonObject.addProperty("version", DeviceInfo.getAppVersionName());
        jsonObject.addProperty("did", AppConfig.getInstance().getDeviceId());
        jsonObject.addProperty("advertiser_id", AppConfig.getInstance().getGoogleAdId());
        jsonObject.addProperty("country", country);
        jsonObject.addProperty("pic_mode", 0);
        jsonObject.addProperty("app_name", AppContext.getApplication().getString(R.string.app_name));
        jsonObject.addProperty("pkg_name", AppConfig.getInstance().getPackageName2());
        jsonObject.addProperty("appsflyer_id", AppConfig.getInstance().getAppsFlyerId());
        return jsonObject;
    }

    @JsMethod(name = "share")
    public void share(JsRequestData request) {
        if (AppLog.isDebugEnabled()) {
            AppLog.logDebug("share-->" + activity);
        }
        ThreadUtils.runOnUiThread(() -> handleShare(request));
    }

    /**
     * Each of the four fields defaults to "" when absent. The share goes to AdManager.shareLink
     * only when an activity exists, and the empty success reply is sent either way.
     */
    private void handleShare(JsRequestData request) {
        String shareUrl = "";
        String shareTitle = "";
        String shareContent = "";
        String shareChannel = "";
        // The reads share one try, so the first failing field stops the rest. If shareTitle is a
        // JSON object, getAsString throws and shareContent and channel stay "" even when present.
        try {
            JsonObject params = request.getParams();
            if (params.has("shareUrl")) {
                shareUrl = params.get("shareUrl").getAsString();
            }
            if (params.has("shareTitle")) {
                shareTitle = params.get("shareTitle").getAsString();
            }
            if (params.has("shareContent")) {
                shareContent = params.get("shareContent").getAsString();
            }
            if (params.has("channel")) {
                shareChannel = params.get("channel").getAsString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (activity != null) {
            AdManager.getInstance().shareLink(activity, new ShareContent(shareUrl, shareTitle, shareContent, shareChannel));
        }
        JsResponse jsResponse = JsResponse.success(new JsonObject());
        request.getJsCall().respond(jsResponse);
    }

    @JsMethod(name = "getShareChannels")
    public void getShareChannels(JsRequestData request) {
        if (AppLog.isDebugEnabled()) {
            AppLog.logDebug("share-->" + activity);
        }
        ThreadUtils.runOnUiThread(() -> handleGetShareChannels(request));
    }

    /**
     * Static because it needs only preferences, not the host Activity. It replies with
     * {"share_channels": [...]} built from a comma-separated stored string.
     */
    public static void handleGetShareChannels(JsRequestData request) {
        JsonObject jsonObject = new JsonObject();
        try {
            com.google.gson.JsonArray jsonArray = new com.google.gson.JsonArray();
            String platforms = PrefsStore.rewardsKolPrefs().getString("sp_share_channels");
            if (ObjectUtils.isNotEmpty(platforms)) {
                // String.split drops trailing empty strings but keeps spaces. "a,b," yields
                // ["a","b"], while "a, b" yields ["a"," b"]. An empty or missing preference yields
                // an empty array.
                String[] platformArray = platforms.split(",");
                for (String platform : platformArray) {
                    jsonArray.add(platform);
                }
            }
            // When reading the preference throws, this line is skipped and the page receives an
            // empty object without the share_channels key.
            jsonObject.add("share_channels", jsonArray);
        } catch (Exception e) {
            e.printStackTrace();
        }
        JsResponse jsResponse = JsResponse.success(jsonObject);
        request.getJsCall().respond(jsResponse);
    }

    @JsMethod(name = "rewardedVideo2")
    public void rewardedVideo2(JsRequestData request) {
        if (AppLog.isDebugEnabled()) {
            AppLog.logDebug("rewardedVideo2-->" + activity);
        }
        ThreadUtils.runOnUiThread(() -> handleRewardedVideo2(request));
    }

    /**
     * The listener is registered even when activity is null, but in that case no reward request is
     * made, so the page gets no reply.
     */
    private void handleRewardedVideo2(JsRequestData request) {
        AdManager.getInstance().setListener(new AdResultAdapter() {
            @Override
            public void onComplete(boolean showed, boolean rewarded, String result) {
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("id", "id");
                jsonObject.addProperty("loaded", Boolean.TRUE);
                jsonObject.addProperty("showed", showed);
                jsonObject.addProperty("completed", showed);
                jsonObject.addProperty("rewarded", rewarded);
                // The result string is parsed as JSON and embedded under rewarded_info. If it is
                // not valid JSON, parseString throws inside the callback and no reply is sent.
                // "id" and "loaded" are fixed values in every reply.
                jsonObject.add("rewarded_info", JsonParser.parseString(result));
                JsResponse jsResponse = JsResponse.success(jsonObject);
                if (request != null) {
                    request.getJsCall().respond(jsResponse);
                }
            }
        });
        // The five params default to "" when absent. They share one try, so one non-string value
        // leaves the later ones empty.
        if (activity != null) {
            String callbackUrl = "";
            String callbackInfo = "";
            String from = "";
            String source = "";
            String placement = "";
            try {
                JsonObject params = request.getParams();
                if (params.has("callback_url")) {
                    callbackUrl = params.get("callback_url").getAsString();
                }
                if (params.has("callback_info")) {
                    callbackInfo = params.get("callback_info").getAsString();
                }
                if (params.has("from")) {
                    from = params.get("from").getAsString();
                }
                if (params.has("source")) {
                    source = params.get("source").getAsString();
                }
                if (params.has("placement")) {
                    placement = params.get("placement").getAsString();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The params are passed positionally into AdInfo in the order callbackUrl,
            // callbackInfo, from, source, placement, after the leading constant.
            AdManager.getInstance().handleRewardRequest(activity, new AdInfo(5, callbackUrl, callbackInfo, from, source, placement));
        }
    }

    @JsMethod(name = "isCachedRewardedVideo")
    public void isCachedRewardedVideo(JsRequestData request) {
        if (AppLog.isDebugEnabled()) {
            AppLog.logDebug("isCachedRewardedVideo-->" + activity);
        }
        ThreadUtils.runOnUiThread(() -> handleIsCachedRewardedVideo(request));
    }

    /**
     * Runs on the UI thread. activity is passed through even when null, and the reply is
     * {"havecache": true|false} from AdManager's cache check.
     */
    private void handleIsCachedRewardedVideo(JsRequestData request) {
        boolean cache = AdManager.getInstance().isRewardedCached(activity);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("havecache", cache);
        JsResponse jsResponse = JsResponse.success(jsonObject);
        request.getJsCall().respond(jsResponse);
    }

    @JsMethod(name = "isCachedInterstitial")
    public void isCachedInterstitial(JsRequestData request) {
        if (AppLog.isDebugEnabled()) {
            AppLog.logDebug("isCachedRewardedVideo-->" + activity);
        }
        ThreadUtils.runOnUiThread(() -> handleIsCachedInterstitial(request));
    }

    /**
     * Same shape as handleIsCachedRewardedVideo, but it asks AdManager about the interstitial
     * cache and reports it under the same "havecache" key.
     */
    private void handleIsCachedInterstitial(JsRequestData request) {
        boolean cache = AdManager.getInstance().isInterstitialCached(activity);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("havecache", cache);
        JsResponse jsResponse = JsResponse.success(jsonObject);
        request.getJsCall().respond(jsResponse);
    }

    @JsMethod(name = "showCacheInterstitial")
    public void showCacheInterstitial(JsRequestData request) {
        if (AppLog.isDebugEnabled()) {
            AppLog.logDebug("showCacheInterstitial-->" + activity);
        }
        ThreadUtils.runOnUiThread(() -> handleShowCacheInterstitial(request));
    }

    /**
     * The page is answered once AdManager calls onResult with {"success": ...}. Without an
     * activity, the listener is set but nothing is shown and no reply comes.
     */
    private void handleShowCacheInterstitial(JsRequestData request) {
        AdManager.getInstance().setListener(new AdResultAdapter() {
            @Override
            public void onResult(boolean success) {
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("success", success);
                JsResponse jsResponse = JsResponse.success(jsonObject);
                if (request != null) {
                    request.getJsCall().respond(jsResponse);
                }
            }
        });
        if (activity != null) {
            String from = "";
            try {
                JsonObject params = request.getParams();
                if (params.has("from")) {
                    from = params.get("from").getAsString();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (AppLog.isDebugEnabled()) {
                AppLog.logDebug("from-->" + from);
            }
            // "from" is parsed only for the debug log above. It is not passed to showInterstitial.
            AdManager.getInstance().showInterstitial(activity);
        }
    }

    @JsMethod(name = "switchMainTab")
    public void switchMainTab(JsRequestData request) {
        if (AppLog.isDebugEnabled()) {
            AppLog.logDebug("switchMainTab-->" + activity);
        }
        ThreadUtils.runOnUiThread(() -> handleSwitchMainTab(request));
    }

    /**
     * Posts an ItemCounter carrying the requested page name on the default EventBus.
     */
    private void handleSwitchMainTab(JsRequestData request) {
        String page = "";
        try {
            page = request.getParams().get("page").getAsString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An empty or unreadable "page" skips both the event and the finish, but the page still
        // gets an empty success reply.
        if (!TextUtils.isEmpty(page)) {
            EventBus.getDefault().post(new ItemCounter(page));
            // Only hosts other than MainActivity are finished, so a request from a page inside
            // MainActivity leaves it open.
            if (activity != null && !(activity instanceof MainActivity)) {
                activity.finish();
            }
        }
        JsResponse jsResponse = JsResponse.success(new JsonObject());
        request.getJsCall().respond(jsResponse);
    }

    @JsMethod(name = "reportAf")
    public void reportAf(JsRequestData request) {
        if (AppLog.isDebugEnabled()) {
            AppLog.logDebug("reportAf-->" + activity);
        }
        ThreadUtils.runOnUiThread(() -> handleReportAf(request));
    }

    /**
     * Forwards an analytics event through DisplayUtils.logEvent. "event" and "data" are read in
     * separate try blocks, so a missing event still lets data through. For example, {"data":"x"}
     * logs event "" with data "x".
     */
    public static void handleReportAf(JsRequestData request) {
        String event = "";
        String data = "";
        JsonObject params = request.getParams();
        try {
            event = params.get("event").getAsString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            data = params.get("data").getAsString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        DisplayUtils.logEvent(event, data);
        JsResponse jsResponse = JsResponse.success(new JsonObject());
        request.getJsCall().respond(jsResponse);
    }

    @JsMethod(name = "showSharePop")
    public void showSharePop(JsRequestData request) {
        if (AppLog.isDebugEnabled()) {
            AppLog.logDebug("showSharePop-->" + activity);
        }
        ThreadUtils.runOnUiThread(() -> handleShowSharePop(request));
    }

    private void handleShowSharePop(JsRequestData request) {
        String shareUrl = "";
        String shareTitle = "";
        String shareContent = "";
        String guideUrl = "";
        String sharePin = "";
        String tipsTitle = "";
        String tipsContent = "";
        try {
            JsonObject params = request.getParams();
            if (params.has("shareUrl")) {
                shareUrl = params.get("shareUrl").getAsString();
            }
            if (params.has("shareTitle")) {
                shareTitle = params.get("shareTitle").getAsString();
            }
            if (params.has("shareContent")) {
                shareContent = params.get("shareContent").getAsString();
            }
            if (params.has("guideUrl")) {
                guideUrl = params.get("guideUrl").getAsString();
            }
            if (params.has("tipContent")) {
                tipsTitle = params.get("tipContent").getAsString();
            }
            if (params.has("subTipContent")) {
                tipsContent = params.get("subTipContent").getAsString();
            }
            if (params.has("inviteCode")) {
                sharePin = params.get("inviteCode").getAsString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (activity != null) {
            AdManager.getInstance().showSharePopup(activity, new ShareData(shareUrl, shareTitle, shareContent, guideUrl, sharePin, tipsTitle, tipsContent, 0));
        }
        JsResponse jsResponse = JsResponse.success(new JsonObject());
        request.getJsCall().respond(jsResponse);
    }

    @JsMethod(name = "showPopupBannerAd")
    public void showPopupBannerAd(JsRequestData request) {
        if (AppLog.isDebugEnabled()) {
            AppLog.logDebug("showPopupBannerAd-->" + activity);
        }
        ThreadUtils.runOnUiThread(() -> handleShowPopupBannerAd(request));
    }

    /**
     * Static and independent of the host. It asks AdManager to load an interstitial and replies
     * with an empty object at once, without waiting for the load.
     */
    public static void handleShowPopupBannerAd(JsRequestData request) {
        AdManager.getInstance().loadInterstitial();
        JsonObject jsonObject = new JsonObject();
        JsResponse jsResponse = JsResponse.success(jsonObject);
        request.getJsCall().respond(jsResponse);
    }

    @JsMethod(name = "openUrlInSide")
    public void openUrlInSide(JsRequestData request) {
        if (AppLog.isDebugEnabled()) {
            AppLog.logDebug("openUrlInSide-->" + activity);
        }
        ThreadUtils.runOnUiThread(() -> handleOpenUrlInSide(request));
    }

    /**
     * Opens WebActivity with the page's options. Defaults are a visible title bar, not full
     * screen, and no progress indicator. Fields are read in order inside one try, so a failure
     * stops the reads that come after it.
     */
    private void handleOpenUrlInSide(JsRequestData request) {
        String title = "";
        String url = "";
        String gameName = "";
        boolean showBar = true;
        boolean fullScreen = false;
        boolean showCir = false;
        try {
            JsonObject params = request.getParams();
            if (params.has("url")) {
                url = params.get("url").getAsString();
            }
            if (params.has("title")) {
                title = params.get("title").getAsString();
            }
            if (params.has("show_progress")) {
                showCir = params.get("show_progress").getAsBoolean();
            }
            if (params.has("game_name")) {
                gameName = params.get("game_name").getAsString();
            }
            // Both page_fullscreen and page_titlebar are numeric flags where any value above 0
            // means true. For example, 1 gives true and 0 gives false. A non-numeric value like
            // "abc" throws, leaving page_titlebar at its default true.
            if (params.has("page_fullscreen")) {
                fullScreen = params.get("page_fullscreen").getAsInt() > 0;
            }
            if (params.has("page_titlebar")) {
                showBar = params.get("page_titlebar").getAsInt() > 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Without an activity nothing opens, but the page still gets an empty success reply.
        if (activity != null) {
            Intent intent = new Intent(activity, WebActivity.class);
            intent.putExtra("extra_web_page_link", url);
            intent.putExtra("extra_web_page_title", title);
            intent.putExtra("extra_web_page_show_cir", showCir);
            intent.putExtra("extra_web_page_game_name", gameName);
            intent.putExtra("extra_web_page_full_screen", fullScreen);
            intent.putExtra("extra_web_page_show_bar", showBar);
            AppJsBridge.safedk_Activity_startActivity_9d898b58165fa4ba0e12c3900a2b8533(activity, intent);
        }
        JsResponse jsResponse = JsResponse.success(new JsonObject());
        request.getJsCall().respond(jsResponse);
    }

    @JsMethod(name = "openDeeplink")
    public void openDeepLink(JsRequestData request) {
        if (AppLog.isDebugEnabled()) {
            AppLog.logDebug("openDeeplink-->" + activity);
        }
        ThreadUtils.runOnUiThread(() -> handleOpenDeepLink(request));
    }

    /**
     * Uses request.getActivity() rather than the bridge's activity field, so it can be static. A
     * missing "url" key makes get return null and throw inside the try, which skips the deep link
     * but still replies.
     */
    public static void handleOpenDeepLink(JsRequestData request) {
        try {
            JsonObject params = request.getParams();
            String url = params.get("url").getAsString();
            if (!TextUtils.isEmpty(url)) {
                DeepLinkHandler.handleXblocalUri(request.getActivity(), url);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        JsResponse jsResponse = JsResponse.success(new JsonObject());
        request.getJsCall().respond(jsResponse);
    }

    @JsMethod(name = "goHomePage")
    public void goHomePage(JsRequestData request) {
        if (AppLog.isDebugEnabled()) {
            AppLog.logDebug("goHomePage-->" + activity);
        }
        ThreadUtils.runOnUiThread(() -> handleGoHomePage(request));
    }

    /**
     * A missing or non-integer "tab" leaves tab at 0, and the event is still posted. Unlike
     * handleSwitchMainTab, the event and finish happen even without usable input.
     */
    private void handleGoHomePage(JsRequestData request) {
        int tab = 0;
        try {
            tab = request.getParams().get("tab").getAsInt();
        } catch (Exception e) {
            e.printStackTrace();
        }
        EventBus.getDefault().post(new ItemCounter(tab));
        if (activity != null && !(activity instanceof MainActivity)) {
            activity.finish();
        }
        JsResponse jsResponse = JsResponse.success(new JsonObject());
        request.getJsCall().respond(jsResponse);
    }

    @JsMethod(name = "withdrawSuccess")
    public void withdrawSuccess(JsRequestData request) {
        if (AppLog.isDebugEnabled()) {
            AppLog.logDebug("withdrawSuccess-->" + activity);
        }
        ThreadUtils.runOnUiThread(() -> handleWithdrawSuccess(request));
    }

    /**
     * Logs a cashout_num count of 1 first, then posts a TitleValue("cash") only when
     * AppConstants.flagE is set, and finally posts a TimedEvent carrying the amount and id.
     */
    public static void handleWithdrawSuccess(JsRequestData request) {
        DisplayUtils.logEvent("cashout_num", 1);
        if (AppConstants.flagE) {
            EventBus.getDefault().post(new TitleValue("cash"));
        }
        long coinAmount = 0;
        String cashId = "";
        // Both reads share one try. If coinAmount is missing, cashId is never read, so the event
        // is posted as (0, "") even when cashId was sent.
        try {
            JsonObject params = request.getParams();
            coinAmount = params.get("coinAmount").getAsLong();
            cashId = params.get("cashId").getAsString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        EventBus.getDefault().post(new TimedEvent(coinAmount, cashId));
        JsResponse jsResponse = JsResponse.success(new JsonObject());
        request.getJsCall().respond(jsResponse);
    }

    /**
     * Affects only later login calls, because handleLogin reads the field when it builds the
     * Intent.
     */
    public void setLoginFinish(boolean loginFinish) {
        this.loginFinish = loginFinish;
    }

    /**
     * Logs a fixed message through Logger.d, then returns without starting anything when the
     * intent is null. Otherwise it calls startActivityForResult with the given request code and
     * options bundle.
     */
    public static void safedk_Activity_startActivityForResult_9f44e908bf9d747fc527dbfa22dc7b4d(Activity activity, Intent intent, int i, Bundle bundle) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivityForResult(Landroid/content/Intent;ILandroid/os/Bundle;)V");
        if (intent == null) return;
        activity.startActivityForResult(intent, i, bundle);
    }
    /**
     * Same pattern as the method above, for a plain startActivity: a null intent is dropped after
     * logging and starts nothing.
     */
    public static void safedk_Activity_startActivity_9d898b58165fa4ba0e12c3900a2b8533(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) return;
        activity.startActivity(intent);
    }

}
