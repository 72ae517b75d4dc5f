/*
 * Receives Firebase data messages, drops empty ones, uninstall-tracking ones and repeats of a
 * msg_id seen within 30 minutes, then turns the "link" field into an Intent and posts a
 * notification that opens it. routeLink chooses one of four openers by the shape of the link, and
 * each opener hands its Intent to buildNotification. buildNotification adds click and delete
 * PendingIntents keyed by a random notification id, applies an expiry from the "show" field, picks
 * a plain or custom layout and may load a large icon. postNotification then shows the notification
 * and reports that it was displayed. The offerwall route may first fetch a session link over the
 * network and store it in AppConfig together with the shared sessionLinkReady flag, so later
 * pushes skip the request.
 */
package tap.coin.make.money.online.take.surveys.app;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import app.base.AppLog;
import app.base.DataCallback;
import app.base.LocaleUtils;

import app.core.AppConfig;
import app.core.AppConstants;
import app.core.DeviceInfo;
import app.core.PrefsStore;
import app.core.ReportHelper;

import com.google.gson.reflect.TypeToken;

import app.network.api.ApiClient;
import app.network.api.ApiService;
import app.network.api.RequestHelper;

import app.offerwall.OfferwallManager;

import rx.Observer2;

import com.appsflyer.AppsFlyerLib;
import com.blankj.utilcode.util.ObjectUtils;
import com.bumptech.glide.Glide;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import io.reactivex.rxjava3.disposables.Disposable;

import response.LinkResponse;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutionException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import tap.coin.make.money.online.take.surveys.basemvvm.AsyncRunner;
import tap.coin.make.money.online.take.surveys.ui.main.MainActivity;
import tap.coin.make.money.online.take.surveys.ui.offerwalldetail.OfferWallRouteActivity;
import tap.coin.make.money.online.take.surveys.ui.web.WebActivity;
import tap.play.game.earn.rewards.R;

/**
 * Every route below is driven by the data map plus the msgId and notificationId created in
 * onMessageReceived, which are passed along to the notification, its intents and its reports.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void attachBaseContext(Context newBase) {
        // The context returned by LocaleUtils.attachLocale becomes the base, so resource lookups
        // such as the getString calls below go through it.
        super.attachBaseContext(LocaleUtils.attachLocale(newBase));
    }

    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        final Map<String, String> data = remoteMessage.getData();
        // Messages without a data payload end here, and this code shows nothing for them.
        if (ObjectUtils.isEmpty(data)) {
            return;
        }

        // Messages carrying this key are dropped before the dedup store or any report is touched.
        if (data.containsKey("af-uinstall-tracking")) {
            return;
        }

        // A missing msg_id becomes "", which isNotificationUnique always accepts, so such messages
        // are never deduplicated.
        final String msgId = data.containsKey("msg_id") ? data.get("msg_id") : "";
        if (AppLog.isEnabled()) {
            AppLog.d("msg_id: " + msgId);
        }

        // The value in 0..65499 serves both as the Android notification id and as the
        // PendingIntent request code. When two pushes draw the same value, the later notify call
        // and its FLAG_UPDATE_CURRENT intents take the place of the earlier ones.
        final int notificationId = new Random().nextInt(65500);
        // Receipt is reported (codes 1, 1) before the dedup check, so duplicates are still counted
        // as received.
        ReportHelper.reportPushAction(1, 1, "", msgId, notificationId);

        // The uniqueness check reads and rewrites the stored id map inside AsyncRunner, and
        // routing only starts from onSuccess.
        AsyncRunner.runAsync(new DataCallback<Boolean>() {
            @Override
            public Boolean getData() {
                return isNotificationUnique(msgId);
            }

            @Override
            public void onSuccess(Boolean unique) {
                // A msg_id already recorded within the last 30 minutes stops here, and no
                // notification is built.
                if (!unique) {
                    return;
                }

                routeLink(data, msgId, notificationId);

                if (AppLog.isEnabled()) {
                    AppLog.d("remoteMessage From: " + remoteMessage.getFrom());
                    AppLog.d("remoteMessage: " + data);
                    RemoteMessage.Notification notification = remoteMessage.getNotification();
                    if (ObjectUtils.isNotEmpty(notification)) {
                        AppLog.d("remoteMessage: " + remoteMessage.getNotification());
                    }
                }
            }

            // When this callback is invoked, no notification is shown for the message.
            @Override
            public void onError(Throwable cause) {
                //ignored
            }


        });


    }

    public final void routeLink(Map<String, String> data, String msgId, int notificationId) {
        String link = data.containsKey("link") ? data.get("link") : "";
        // A key that is present but maps to null still yields null, so it is turned into "" before
        // the startsWith calls.
        if (link == null) {
            link = "";
        }

        if (matchesPattern(offerwallPattern, link)) {
            openOfferWall(link, data, msgId, notificationId);
        } else if (matchesPattern(maintabPattern, link)) {
            openMainTab(link, data, msgId, notificationId);
        } else if (link.startsWith("https://") || link.startsWith("http://")) {
            openWebPage(link, data, msgId, notificationId);
        } else {
            openMainActivity(data, msgId, notificationId);
        }
    }

    private static final Pattern offerwallPattern = Pattern.compile("^xblocal://offerwall\\?\\S+$");
    private static final Pattern maintabPattern = Pattern.compile("^tapcoin://maintab\\?\\S+$");

    /**
     * Null or empty links never match, and because the patterns are anchored at both ends, find()
     * behaves like a whole-string match.
     */
    public final boolean matchesPattern(Pattern pattern, String link) {
        if (TextUtils.isEmpty(link)) {
            return false;
        }

        Matcher matcher = pattern.matcher(link);
        return matcher.find();
    }

    /**
     * A showmodalid query parameter opens OfferWallRouteActivity directly. Otherwise the query
     * part is appended to a session base URL, which is either already cached or fetched through
     * loadBaseDataAndRoute.
     */
    public final void openOfferWall(String link, Map<String, String> data, String msgId, int notificationId) {
        Uri uri = Uri.parse(link);
        String showModalId = "";
        try {
            showModalId = uri.getQueryParameter("showmodalid");
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!TextUtils.isEmpty(showModalId)) {

            Intent intent = new Intent(this, OfferWallRouteActivity.class);
            // A non-numeric showmodalid leaves the id at 0, and the route activity is still
            // opened.
            long offerWallId = 0;
            try {
                offerWallId = Long.parseLong(showModalId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            String placement = "";
            try {
                // getQueryParameter returns null when placement is absent, so the placement extra
                // can be null.
                placement = uri.getQueryParameter("placement");
            } catch (Exception e) {
                e.printStackTrace();
            }

            intent.putExtra("extra_offer_wall_id", offerWallId);
            intent.putExtra("extra_offer_wall_placement", placement);
            intent.putExtra("extra_offer_wall_position", "push");
            // NEW_TASK is required because the activity is started from a service context rather
            // than an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            buildNotification(intent, data, msgId, notificationId);
            return;
        }

        final String path = link.replace("xblocal://offerwall", "");
        String offerWallLinkUrl = AppConfig.getInstance().getOfferWallLinkUrl();

        // This is the fast path: once openSessionPage has stored the URL and set the flag, no
        // network call is made.
        if (AppConstants.sessionLinkReady && !TextUtils.isEmpty(offerWallLinkUrl)) {
            final String sendLink = offerWallLinkUrl + path;
            if (AppLog.isEnabled()) {
                AppLog.d("sendNotification: " + sendLink);
            }

            OfferwallManager.getInstance().setWebLink(sendLink);
            OfferwallManager.getInstance().setTitle(getString(R.string.pu));
            HashMap<String, String> args = new HashMap<>();
            Intent intent = OfferwallManager.getInstance().createIntent(this, args);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            buildNotification(intent, data, msgId, notificationId);
            return;
        }

        loadBaseDataAndRoute(path, data, msgId, notificationId);

    }


    /**
     * Builds the default user payload asynchronously, stores it as the offerwall config, then
     * requests a session link. If the payload is empty or onError fires, nothing is posted for
     * this push.
     */
    public final void loadBaseDataAndRoute(final String path, final Map<String, String> data, final String msgId, final int notificationId) {
        AsyncRunner.runAsync(new DataCallback<JsonObject>() {
            @Override
            public void onError(Throwable cause) {
                if (AppLog.isEnabled()) {
                    AppLog.e("获取基础数据出错--> " + cause);
                }
            }

            @Override
            public JsonObject getData() {
                return DeviceInfo.buildDefaultUserPayload();
            }

            @Override
            public void onSuccess(JsonObject payload) {
                if (ObjectUtils.isEmpty(payload)) {
                    return;
                }

                OfferwallManager.getInstance().setConfig(payload);
                requestAndRoute(payload, path, data, msgId, notificationId);

            }

        });
    }

    /**
     * Sends the payload as a JSON body to initSession. A response without success or a link, and
     * any error, fall back to a plain MainActivity notification, so the push is still shown.
     */
    public final void requestAndRoute(JsonObject requestBody, String path, Map<String, String> data, String msgId, int notificationId) {

       RequestBody body = RequestBody.create(requestBody.toString(),
                MediaType.parse("application/json; charset=utf-8"));

       RequestHelper.create()
                .withObservable(ApiClient.getKapiClient()
                        .createService(ApiService.class)
                        .initSession(body))
                .withObserver(new Observer2<LinkResponse>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull LinkResponse linkResponse) {
                        // Both conditions must hold to open the session page; a successful
                        // response with an empty link also falls back.
                        if (!linkResponse.isSuccess() || !ObjectUtils.isNotEmpty(linkResponse.link)) {
                            openMainActivity(data, msgId, notificationId);
                            return;
                        }

                        openSessionPage(linkResponse, path, data, msgId, notificationId);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        openMainActivity(data, msgId, notificationId);
                        e.printStackTrace();

                    }

                    @Override
                    public void onComplete() {

                    }
                }).subscribe();
    }


    /**
     * Caches the returned link and sets sessionLinkReady, so openOfferWall takes its fast path on
     * later pushes. It then opens the link plus the path; for example, base B and path "?tab=1"
     * give B + "?tab=1".
     */
    public final void openSessionPage(LinkResponse linkResponse, String path, Map<String, String> data, String msgId, int notificationId) {
        AppConfig.getInstance().setOfferWallLinkUrl(linkResponse.link);
        AppConstants.sessionLinkReady = true;

        OfferwallManager.getInstance().setWebLink(linkResponse.link + path);
        OfferwallManager.getInstance().setTitle(getString(R.string.pu));
        HashMap<String, String> args = new HashMap<>();
        Intent intent = OfferwallManager.getInstance().createIntent(this, args);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        buildNotification(intent, data, msgId, notificationId);
    }

    public final void openWebPage(String link, Map<String, String> data, String msgId, int notificationId) {
        if (TextUtils.isEmpty(link)) {
            return;
        }

        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtra("extra_web_page_link", link);
        // Links containing "cashlog" get a title string from resources, and all other links get no
        // title extra.
        if (link.contains("cashlog")) {
            intent.putExtra("extra_web_page_title", getString(R.string.ow));
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        buildNotification(intent, data, msgId, notificationId);

    }


    /**
     * Passes the showtype and page query values to MainActivity as strings; a missing one arrives
     * as null rather than "".
     */
    public final void openMainTab(String link, Map<String, String> data, String msgId, int notificationId) {
        Uri uri = Uri.parse(link);

        String showType = "";
        try {
            showType = uri.getQueryParameter("showtype");
        } catch (Exception e) {
            e.printStackTrace();
        }

        String page = "";
        try {
            page = uri.getQueryParameter("page");
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (AppLog.isEnabled()) {
            AppLog.d("page: " + page);
        }

        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("extra_main_show_type", showType);
        intent.putExtra("extra_main_index", page);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        buildNotification(intent, data, msgId, notificationId);
    }


    /**
     * This fallback carries no extras beyond the click extras that buildNotification adds.
     */
    public final void openMainActivity(Map<String, String> data, String msgId, int notificationId) {
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        buildNotification(intent, data, msgId, notificationId);
    }

    /**
     * Reads title, text, icon and remark from the data map, using "" for absent keys. The Intent
     * passed in is modified here before it is wrapped in a PendingIntent.
     */
    public final void buildNotification(Intent intent, Map<String, String> data, String msgId, int notificationId) {

        final String title = data.containsKey("title") ? data.get("title") : "";
        final String text = data.containsKey("text") ? data.get("text") : "";
        final String iconLink = data.containsKey("icon") ? data.get("icon") : "";
        final String remark = data.containsKey("remark") ? data.get("remark") : "";
        final long validDuration = getValidDuration(data);
        // A lifetime of zero or less means valid_ts has already passed, so the push is dropped
        // without notifying or reporting a display.
        if (validDuration <= 0) {
            return;
        }


        // SDK_INT above R means Android 12 and later, where a PendingIntent must declare its
        // mutability, so FLAG_IMMUTABLE is added only there.
        final int flag = Build.VERSION.SDK_INT > Build.VERSION_CODES.R ?
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT;

        // The explicit, package-scoped broadcast with action "notification_tapplay" and type 1 is
        // the exact pair that NotificationBroadcastReceiver checks before cancelling and reporting
        // a dismissal.
        Intent deleteIntent = new Intent(this, NotificationBroadcastReceiver.class);
        deleteIntent.setPackage(getPackageName());
        deleteIntent.setAction("notification_tapplay");
        deleteIntent.putExtra("type", 1);
        deleteIntent.putExtra("extra_notification_msg_id", msgId);
        deleteIntent.putExtra("extra_notification_id", notificationId);
        // Before and after each PendingIntent is created, the same context, request code, intent
        // and flags are also passed to the push analytics helper.
        PushAutoTrackHelper.hookIntentGetBroadcast(this, notificationId, deleteIntent, flag);
        // Using notificationId as the request code keeps distinct PendingIntents for distinct ids,
        // and FLAG_UPDATE_CURRENT overwrites the extras when an id repeats.
        PendingIntent deletePendingIntent = PendingIntent.getBroadcast(this, notificationId,
                deleteIntent, flag);
        PushAutoTrackHelper.hookPendingIntentGetBroadcast(deletePendingIntent, this, notificationId, deleteIntent, flag);

        intent.setPackage(getPackageName());
        // The target activity receives these extras, which mark a click and carry its msg_id and
        // notification id.
        intent.putExtra("extra_notification_click", true);
        intent.putExtra("extra_notification_msg_id", msgId);
        intent.putExtra("extra_notification_id", notificationId);

        PushAutoTrackHelper.hookIntentGetActivity(this, notificationId, intent, flag);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, notificationId,
                intent,
                flag);
        PushAutoTrackHelper.hookPendingIntentGetActivity(pendingIntent, this, notificationId, intent, flag);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // This channel id must equal the one passed to postNotification, which creates the channel
        // on Android O and later. setTimeoutAfter removes the notification once validDuration
        // milliseconds have passed.
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, "com.pocket.gainer.rwapp.notification.channel.id")

                        .setColor(getResources().getColor(R.color.rb))
                        .setSmallIcon(R.mipmap.cr)
                        .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                        .setTimeoutAfter(validDuration)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent)
                        .setDeleteIntent(deletePendingIntent)
                        .setGroupSummary(false)
                        .setGroup("tap.coin.make.money.online.take.surveys.push_task");

        // Stays false unless remark parses to a non-empty map, and it decides below whether a
        // large icon is fetched.
        boolean showCustomNotification = false;
        if (TextUtils.isEmpty(remark)) {
            notificationBuilder
                    .setContentTitle(title)
                    .setContentText(text)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(text));

        } else {
            // remark is parsed as a JSON object of string values. A non-empty map switches both
            // the collapsed and expanded views to the custom layout, and an empty map falls back
            // to the standard big-text style.
            Map<String, String> remarkMap = new Gson().fromJson(remark, new TypeToken<Map<String, String>>() {
            }.getType());

            if (!ObjectUtils.isEmpty(remarkMap)) {
                showCustomNotification = true;

                RemoteViews customRemoteView = new RemoteViews(getPackageName(),
                        R.layout.f_);
                customRemoteView.setTextViewText(com.fenreria.mediation.max.R.id.tv_title, title);
                customRemoteView.setTextViewText(R.id.a60, text);

                // When both coin and btn_txt are present, coin wins. With neither, the layout's
                // own default visibility is left as it is.
                final String coinValue = remarkMap.containsKey("coin") ? remarkMap.get("coin") : "";
                final String buttonValue = remarkMap.containsKey("btn_txt") ? remarkMap.get("btn_txt") : "";

                // show coin value:
                if (!TextUtils.isEmpty(coinValue)) {
                    customRemoteView.setViewVisibility(R.id.pu, View.VISIBLE);
                    customRemoteView.setViewVisibility(R.id.a_i, View.GONE);
                    customRemoteView.setTextViewText(R.id.a_g, coinValue);
                    // show button value
                } else if (!TextUtils.isEmpty(buttonValue)) {
                    customRemoteView.setViewVisibility(R.id.pu, View.GONE);
                    customRemoteView.setViewVisibility(R.id.a_i, View.VISIBLE);
                    customRemoteView.setTextViewText(R.id.a_i, buttonValue);
                }

                notificationBuilder.setStyle(new NotificationCompat.DecoratedCustomViewStyle())
                        .setCustomContentView(customRemoteView)
                        .setCustomBigContentView(customRemoteView);
            } else {
                showCustomNotification = false;
                notificationBuilder
                        .setContentTitle(title)
                        .setContentText(text)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(text));

            }
        }

        // The large icon is fetched only for the standard style. Glide's blocking get() runs
        // inside AsyncRunner with a 50×50 center crop. A failed load returns null and posts
        // without the icon, and onError posts as well, so each callback path still shows the
        // notification.
        if (!TextUtils.isEmpty(iconLink) && !showCustomNotification) {
            AsyncRunner.runAsync(new DataCallback<Bitmap>() {
                @Override
                public Bitmap getData() {
                    try {
                        return Glide.with(getApplicationContext()).asBitmap()
                                .load(iconLink)
                                .centerCrop()
                                .submit(50, 50).get();
                    } catch (ExecutionException | InterruptedException e) {
                        e.printStackTrace();
                    }

                    return null;
                }

                @Override
                public void onSuccess(Bitmap data) {
                    if (data == null) {
                        postNotification(notificationBuilder, "com.pocket.gainer.rwapp.notification.channel.id", msgId, notificationId);
                        return;
                    }

                    notificationBuilder.setLargeIcon(data);

                    postNotification(notificationBuilder, "com.pocket.gainer.rwapp.notification.channel.id", msgId, notificationId);

                }

                @Override
                public void onError(Throwable cause) {
                    postNotification(notificationBuilder, "com.pocket.gainer.rwapp.notification.channel.id", msgId, notificationId);

                }

            });
        } else {
            postNotification(notificationBuilder, "com.pocket.gainer.rwapp.notification.channel.id", msgId, notificationId);
        }


    }


    /**
     * Returns how long the notification may stay, in milliseconds. Without a usable show.valid_ts
     * it defaults to one week, 604,800,000 ms, which still fits in the int multiplication.
     * Otherwise valid_ts is read as epoch seconds: a value 1,000 s ahead of now gives 1,000,000
     * ms, and a past value gives a negative result.
     */
    public final long getValidDuration(Map<String, String> data) {
        long aWeek = 7 * 24 * 3600 * 1000;
        if (!data.containsKey("show")) {
            return aWeek; // one week
        }
        final String show = data.get("show");
        if (TextUtils.isEmpty(show)) {
            return aWeek; // one week
        }

        if (AppLog.isEnabled()) {
            AppLog.d("show: " + show);
        }
        Map<String, String> showMap = new Gson().fromJson(show, new TypeToken<Map<String, String>>(){}.getType());
        if (ObjectUtils.isEmpty(showMap) || !showMap.containsKey("valid_ts")) {
            return aWeek; // one week
        }


        String validTs = showMap.get("valid_ts");

        if (validTs == null) {
            return aWeek; // one week
        }

        // Converts seconds to milliseconds; a non-numeric valid_ts makes parseLong throw at this
        // point.
        long time = Long.parseLong(validTs) * 1000;
        long current = System.currentTimeMillis();


        long validTsLong = time - current;
        if (AppLog.isEnabled()) {
            AppLog.d("validTs: " + validTsLong);
        }
        return validTsLong;

    }

    /**
     * 检查是否在一定时间内通知
     */
    public final boolean isNotificationUnique(String msgId) {
        // Empty ids are never stored, so they always pass the check.
        if (TextUtils.isEmpty(msgId)) {
            return true;
        }

        // The prefs key holds JSON mapping each msg_id to its first-seen time in milliseconds. For
        // example, an id stored at time t and received again at t+10 min returns false; at t+31
        // min its entry is pruned and the id counts as new.
        String notificationIds = PrefsStore.rewardsKolPrefs().getString("sp_notification_ids");
        long currentTime = System.currentTimeMillis();
        if (TextUtils.isEmpty(notificationIds)) {
            final Map<String, Long> notificationMap = new HashMap<>();
            notificationMap.put(msgId, currentTime);

            String jsonStr = new Gson().toJson(notificationMap);
            PrefsStore.rewardsKolPrefs().put("sp_notification_ids", jsonStr);
            return true;
        }

        Type type = new TypeToken<Map<String, Long>>() {
        }.getType();
        Map<String, Long> notificationMap = new Gson().fromJson(notificationIds, type);
        // An empty stored map, such as "{}", is handled the same way as having no record at all.
        if (ObjectUtils.isEmpty(notificationMap)) {
            notificationMap = new HashMap<>();
            notificationMap.put(msgId, currentTime);
            String jsonStr = new Gson().toJson(notificationMap);
            PrefsStore.rewardsKolPrefs().put("sp_notification_ids", jsonStr);
            return true;
        }

        boolean unique = true;
        long validTime = 1000 * 60 * 30; // 30min
        Iterator<Map.Entry<String, Long>> it = notificationMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, Long> entry = it.next();
            // Entries older than 30 minutes are dropped during iteration, which is why
            // Iterator.remove is used; removing through the map itself would throw
            // ConcurrentModificationException.
            if ((currentTime - entry.getValue()) > validTime) {
                it.remove(); // del
                continue;
            }

            if (TextUtils.equals(msgId, entry.getKey())) {
                unique = false;
            }
        }

        // On a duplicate, the pruned map is not written back, so pruning is saved only when a new
        // id is recorded.
        if (!unique) {
            return false;
        }

        notificationMap.put(msgId, currentTime);
        String jsonStr = new Gson().toJson(notificationMap);
        PrefsStore.rewardsKolPrefs().put("sp_notification_ids", jsonStr);

        return true;

    }


    /**
     * Here notificationId is the channel id string and notifyId is the numeric notification id.
     * Creating a channel that already exists with the same id does not reset the user's settings
     * for it, so the channel is created again on every post.
     */
    public final void postNotification(NotificationCompat.Builder builder, String notificationId, String msgId, int notifyId) {

        NotificationManager notificationManager =
                (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(
                    notificationId,
                    "com.pocket.gainer.rwapp.notification.channel.name",
                    NotificationManager.IMPORTANCE_DEFAULT);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            notificationManager.createNotificationChannel(channel);
        }

        Notification notification = builder.build();
        notificationManager.notify(notifyId, notification);
        PushAutoTrackHelper.onNotify(notificationManager, notifyId, notification);

        // The display is reported (codes 1, 5) only after notify has been called.
        ReportHelper.reportPushAction(1, 5, "", msgId, notifyId);

    }


    /**
     * Every refreshed token is passed to AppsFlyer's updateServerUninstallToken and to
     * reportUserAction.
     */
    @Override
    public void onNewToken(@NonNull String token) {
        super.onNewToken(token);
        if (AppLog.isEnabled()) {
            AppLog.d("FirebaseMessaging Refreshed token: " + token);
        }

        AppsFlyerLib.getInstance().updateServerUninstallToken(getApplicationContext(), token);

        // AppConfig is written only when the token is non-empty and differs from the saved one.
        if (!TextUtils.isEmpty(token) && !TextUtils.equals(token, AppConfig.getInstance().getFcmToken())) {
            AppConfig.getInstance().setFcmToken(token);
        }

        ReportHelper.reportUserAction(token);
    }

}
