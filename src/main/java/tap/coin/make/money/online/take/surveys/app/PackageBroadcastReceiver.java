/*
 * Reacts to apps being installed or removed on the device by looking up the package name in a
 * stored JSON map of package names to offer ids. A fresh install (not an update) whose package
 * maps to a positive offer id starts a network request for that offer's subtasks. When
 * AppConstants.sessionInitialized is still false, a session request comes first. The answer is
 * shown as a popup over the top activity when the app is in the foreground, or as a system
 * notification otherwise. A matching removal only sends an analytics event. The lookup runs inside
 * an AsyncRunner task, network calls use the Rx io scheduler, and display is posted back to the UI
 * thread.
 */
package tap.coin.make.money.online.take.surveys.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import app.base.AppContext;
import app.base.AppLog;
import app.base.ResultCallback;
import app.core.AppConfig;
import app.core.AppConstants;
import app.core.DeviceInfo;
import app.core.PrefsStore;
import app.core.SensorsTracker;
import app.network.api.ApiClient;
import app.network.api.ApiService;
import app.offerwall.OfferwallManager;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import response.LinkResponse;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import tap.coin.make.money.online.take.surveys.basemvvm.AsyncRunner;
import tap.coin.make.money.online.take.surveys.model.reponse.CultureResponse;
import tap.coin.make.money.online.take.surveys.model.reponse.CultureSubResponse;
import tap.coin.make.money.online.take.surveys.net.RetryWithDelay;
import tap.coin.make.money.online.take.surveys.ui.offerwalldetail.OfferWallRouteActivity;
import tap.coin.make.money.online.take.surveys.ui.welcome.WelcomeActivity;
import tap.coin.make.money.online.take.surveys.view.popup.OfferNotifyPopup;
import tap.play.game.earn.rewards.R;

public class PackageBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Passed to the analytics helper first, whatever the action and whether or not an offer
        // matches later.
        PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);

        String action = intent.getAction();
        if (AppLog.isLogEnabled()) {
            // Logging only: the try/catch keeps an intent without a data Uri from ending onReceive
            // while logs are enabled.
            try {
                String packageName = intent.getDataString();
                Uri data = intent.getData();
                String sp = data.getSchemeSpecificPart();
                AppLog.log("PackageBroadcastReceiver", "action: " + action + ", packageName: " + packageName + ", " + sp);
            } catch (Exception ignored) {
            }
        }

        // EXTRA_REPLACING is true when the broadcast belongs to an update of an app that is
        // already installed. Both branches below ignore such updates, so only fresh installs and
        // full removals reach the offer lookup.
        boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
        if (action.equals("android.intent.action.PACKAGE_ADDED") && !replacing) {
            // The scheme-specific part of a package: Uri is the bare package name, e.g.
            // package:com.example.game gives com.example.game, which is the key used in the stored
            // map.
            String packageName = intent.getData().getSchemeSpecificPart();
            if (AppLog.isLogEnabled()) {
                AppLog.log("PackageBroadcastReceiver", "install--" + packageName + "--app");
            }
            // The callback is invoked inside the AsyncRunner task in findPackageOffer, so
            // loadOffer starts from there and not from onReceive's thread.
            findPackageOffer(packageName, offerId -> onPackageAdded(context, offerId));
        }

        if (action.equals("android.intent.action.PACKAGE_REMOVED") && !replacing) {
            String packageName = intent.getData().getSchemeSpecificPart();
            if (AppLog.isLogEnabled()) {
                AppLog.log("PackageBroadcastReceiver", "uninstall--" + packageName + "--app");
            }
            // Removal only reports the offer id to analytics; no network request follows.
            findPackageOffer(packageName, offerId -> onPackageRemoved(offerId));
        }
    }

    private void onPackageAdded(Context context, long offerId) {
        if (AppLog.isLogEnabled()) {
            AppLog.log("PackageBroadcastReceiver", "install:" + offerId);
        }
        loadOffer(context, offerId);
    }

    public static void onPackageRemoved(long offerId) {
        if (AppLog.isLogEnabled()) {
            AppLog.log("PackageBroadcastReceiver", "uninstall:" + offerId);
        }
        SensorsTracker.trackEventWithLong("offer_remove", "offer_id", offerId);
    }

    /**
     * Calls back only when every check passes: a non-empty package name, a non-empty user token,
     * stored text that contains the name, a parsed map holding it as a key, and a value above
     * zero. Each failed check returns with no callback, so callers are never told about a miss.
     */
    public final void findPackageOffer(String packageName, PackageOfferCallback callback) {
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        AsyncRunner.runAsync(new ResultCallback() {
            @Override
            public void execute() {
                String userToken = AppConfig.getInstance().getUserToken();
                if (TextUtils.isEmpty(userToken)) {
                    return;
                }
                // Stored JSON map of package name to offer id
                String sp = PrefsStore.tapAppPrefs().getString("sp_user_package");
                // The substring test is a cheap pre-filter that skips JSON parsing for packages
                // plainly absent. The exact key check after parsing makes the real decision.
                if (TextUtils.isEmpty(sp) || !sp.contains(packageName)) {
                    return;
                }
                Type type = new TypeToken<Map<String, Long>>() {
                }.getType();

                Map<String, Long> map = new Gson().fromJson(sp, type);
                if (map == null || !map.containsKey(packageName)) {
                    return;
                }
                Long aLong = map.get(packageName);
                // A stored id of zero or below counts as no offer, e.g. {"com.example.game":0}
                // produces no callback.
                if (aLong == null || aLong <= 0) return;
                callback.onOfferFound(aLong);
            }
        });
    }

    /**
     * This handles the session response. Nothing happens unless a link is present and ObjectUtils.isNotEmpty
     * accepts the response. The stored link and the static flag make later installs go straight to
     * sendOfferRequest.
     */
    private void onInstallChecked(Context context, JsonObject jsonObject, long offerId, LinkResponse response) throws Throwable {
        if (!response.isSuccess() || !ObjectUtils.isNotEmpty(response.link)) {
            return;
        }
        AppConfig.getInstance().setOfferWallLinkUrl(response.link);
        AppConstants.sessionInitialized = true;
        sendOfferRequest(context, jsonObject, offerId);
    }

    private void onInstallResponse(long offerId, Context context, CultureSubResponse response) throws Throwable {
        if (AppLog.isLogEnabled()) {
            AppLog.log("PackageBroadcastReceiver", "install:" + offerId);
        }
        // Only response.data.parent is passed on. The notification title and the tap routing in
        // buildOfferIntent read their values from it.
        runShowOffer(context, response.data.parent, offerId);
    }

    public final void runShowOffer(Context context, CultureResponse.CultureData parent, long offerId) {
        // Network callbacks are subscribed on the io scheduler with no observeOn, so the UI work
        // is posted to the UI thread here.
        AsyncRunner.runOnUiThread(() -> showInstallOffer(parent, offerId, context));
    }

    private void showInstallOffer(CultureResponse.CultureData data, long offerId, Context context) {
        try {
            // Foreground state decides the channel: a popup over the current top activity when the
            // app is visible, a notification otherwise. Any exception while showing either is only
            // printed.
            boolean isForeground = AppUtils.isAppForeground();
            if (AppLog.isLogEnabled()) {
                AppLog.log("PackageBroadcastReceiver", "install: " + isForeground);
            }
            if (isForeground) {
                Activity activity = ActivityUtils.getTopActivity();
                showInstallPopup(activity, data, offerId);
            } else {
                showInstallNotification(context, data, offerId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void showInstallPopup(Activity activity, CultureResponse.CultureData parent, long offerId) {
        // Over WelcomeActivity the offer is dropped: there is no notification fallback and no
        // installation_popup_show event.
        if (activity instanceof WelcomeActivity) {
            return;
        }
        OfferNotifyPopup popup = new OfferNotifyPopup(activity, parent, offerId);
        popup.showPopupWindow();
        SensorsTracker.trackEventWithLong("installation_popup_show", "offer_id", offerId);
    }

    public final void showInstallNotification(Context context, CultureResponse.CultureData parent, long offerId) {
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(AppContext.getApplication());
        // One random value in 0..65499 serves as the notification id and as both PendingIntent
        // request codes. Different request codes keep FLAG_UPDATE_CURRENT from overwriting the
        // extras of an earlier notification's intents.
        int groupId = new Random().nextInt(65500);
        int deleteRequestCode = groupId;
        int contentRequestCode = groupId;

        int sdk = Build.VERSION.SDK_INT;
        String channelId = "tapcoin_show_account_data_channel_id";
        // Notification channels exist from API 26. Creating the same channel id again on each call
        // keeps the existing channel rather than adding a new one.
        if (sdk >= 26) {
            NotificationChannel channel = new NotificationChannel(
                    channelId, "tapcoin_show_account_data", NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }

        int flag = PendingIntent.FLAG_UPDATE_CURRENT;
        // Above API 30 (R) a PendingIntent must declare its mutability for apps targeting API 31
        // and up, so FLAG_IMMUTABLE is added there.
        if (sdk > Build.VERSION_CODES.R) {
            flag |= PendingIntent.FLAG_IMMUTABLE;
        }

        // The delete intent fires when the user dismisses the notification. It delivers action
        // notification_tapplay with type 1 to NotificationBroadcastReceiver, restricted to this
        // package.
        Intent broadcastIntent = new Intent(context, NotificationBroadcastReceiver.class);
        broadcastIntent.setPackage(context.getPackageName());
        broadcastIntent.setAction("notification_tapplay");
        broadcastIntent.putExtra("type", 1);
        // The hook calls before and after getBroadcast and getActivity let the analytics helper
        // see each PendingIntent. The PendingIntent itself comes from the plain platform call
        // between them.
        PushAutoTrackHelper.hookIntentGetBroadcast(context, deleteRequestCode, broadcastIntent, flag);
        PendingIntent deletePendingIntent = PendingIntent.getBroadcast(context, deleteRequestCode, broadcastIntent, flag);
        PushAutoTrackHelper.hookPendingIntentGetBroadcast(deletePendingIntent, context, deleteRequestCode, broadcastIntent, flag);

        // A tap opens the screen chosen by buildOfferIntent, and setAutoCancel removes the
        // notification on tap.
        Intent contentIntent = buildOfferIntent(context, parent, offerId);
        contentIntent.setPackage(context.getPackageName());
        PushAutoTrackHelper.hookIntentGetActivity(context, contentRequestCode, contentIntent, flag);
        PendingIntent contentPendingIntent = PendingIntent.getActivity(context, contentRequestCode, contentIntent, flag);
        PushAutoTrackHelper.hookPendingIntentGetActivity(contentPendingIntent, context, contentRequestCode, contentIntent, flag);

        // The title format string takes the offer title as its argument.
        String title = context.getString(R.string.mf, parent.title);
        String desc = context.getString(R.string.mu);
        Notification notification = new NotificationCompat.Builder(context, channelId)
                .setColor(context.getResources().getColor(R.color.rb))
                .setSmallIcon(R.mipmap.cr)
                .setContentTitle(title)
                .setContentText(desc)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(desc))
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setAutoCancel(true)
                .setContentIntent(contentPendingIntent)
                .setDeleteIntent(deletePendingIntent)
                .setGroupSummary(false)
                .setGroup("tap.coin.make.money.online.take.surveys.push_task")
                .build();
        notificationManager.notify(groupId, notification);
        SensorsTracker.trackEventWithLong("installation_push_show", "offer_id", offerId);
    }

    /**
     * Builds the device and user payload. If the session is not yet set up, it requests the
     * session first; otherwise it asks for subtasks at once. The static flag is set in
     * onInstallChecked after a successful session response, so a failed session call leaves it
     * false and the next install tries again.
     */
    public final void loadOffer(Context context, long offerId) {
        JsonObject jsonObject = DeviceInfo.buildDefaultUserPayload();
        // The session has to be set up once before offers can be requested
        if (!AppConstants.sessionInitialized) {
            // The same JsonObject instance is later extended in place by sendOfferRequest through
            // onInstallChecked.
            OfferwallManager.getInstance().setConfig(jsonObject);
            requestOfferStatus(context, jsonObject, offerId);
        } else {
            sendOfferRequest(context, jsonObject, offerId);
        }
    }

    @SuppressLint("CheckResult")
    public final void sendOfferRequest(Context context, JsonObject jsonObject, long offerId) {
        // Adds the fields to the caller's JsonObject in place. review takes
        // AppConstants.trackingEnabled at call time, and parentId carries the offer id from the
        // stored map.
        jsonObject.addProperty("review", AppConstants.trackingEnabled);
        jsonObject.addProperty("sdk_version", "1.1.10");
        jsonObject.addProperty("placement", "");
        jsonObject.addProperty("type", "offerwall");
        jsonObject.addProperty("parentId", offerId);

        RequestBody body = RequestBody.create(jsonObject.toString(),
                MediaType.parse("application/json; charset=utf-8"));
        ApiService service = ApiClient.getKapiClient().createService(ApiService.class);
        // Failed calls are retried through RetryWithDelay before the error handler prints the
        // stack trace. The subscription is not kept, so the request can't be cancelled from here;
        // a successful response goes to onInstallResponse.
        service.getSubtasks(body)
                .retryWhen(new RetryWithDelay(2L, 2))
                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                .subscribe(response -> onInstallResponse(offerId, context, response),
                        Throwable::printStackTrace);
    }

    @SuppressLint("CheckResult")
    public final void requestOfferStatus(Context context, JsonObject jsonObject, long offerId) {
        RequestBody body = RequestBody.create(jsonObject.toString(),
                MediaType.parse("application/json; charset=utf-8"));
        ApiService service = ApiClient.getKapiClient().createService(ApiService.class);
        // The body is serialized before sendOfferRequest adds its fields, so the session call
        // carries only the default payload. A successful response with a link continues into
        // sendOfferRequest through onInstallChecked.
        service.initSession(body)
                .retryWhen(new RetryWithDelay(2L, 2))
                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                .subscribe(response -> onInstallChecked(context, jsonObject, offerId, response),
                        Throwable::printStackTrace);
    }

    /**
     * Picks the tap target by offer type, compared ignoring case. CPL, click_farming,
     * click_farming_self_day2_retention and attraction open OfferWallRouteActivity directly with
     * the offer id, its data and install_notify source extras. Any other type, including a null
     * parent, goes through OfferwallManager with the stored offer wall link, showmodalid set to
     * the offer id and from=xu_tab. For example, offerType "cpl" takes the first path.
     */
    public final Intent buildOfferIntent(Context context, CultureResponse.CultureData parent, long offerId) {
        String offerType = "";
        if (parent != null) {
            offerType = parent.offerType;
        }
        if ("CPL".equalsIgnoreCase(offerType)
                || "click_farming".equalsIgnoreCase(offerType)
                || "click_farming_self_day2_retention".equalsIgnoreCase(offerType)
                || "attraction".equalsIgnoreCase(offerType)) {
            Intent intent = new Intent(context, OfferWallRouteActivity.class);
            intent.putExtra("extra_offer_wall_id", offerId);
            intent.putExtra("extra_web_page_item_data", parent);
            intent.putExtra("extra_notification_click", true);
            intent.putExtra("extra_offer_wall_source_page", "install_notify");
            intent.putExtra("extra_main_show_type", "install_push");
            intent.putExtra("extra_offer_wall_position", "install_notify");
            // NEW_TASK is set because the intent is started from a notification PendingIntent,
            // outside any activity task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            return intent;
        }

        // These setters act on the shared OfferwallManager instance, the same one that then builds
        // the intent.
        String link = AppConfig.getInstance().getOfferWallLinkUrl();
        OfferwallManager.getInstance().setWebLink(link);
        OfferwallManager.getInstance().setTitle(context.getString(R.string.pu));
        Map<String, String> params = new HashMap<>();
        params.put("showmodalid", String.valueOf(offerId));
        params.put("from", "xu_tab");
        return OfferwallManager.getInstance().createIntentWithData(context, params, parent);
    }

    /**
     * Receives only positive offer ids, since findPackageOffer returns early for a missing or
     * non-positive one.
     */
    public interface PackageOfferCallback {
        void onOfferFound(long offerId);
    }

}
