/*
 * Runs as a WorkManager task that decides whether to keep a persistent account-summary
 * notification up and, if so, refreshes it with the signed-in user's data. doWork calls
 * fetchAccountData, which first asks shouldShowNotification. That check reads and writes two
 * shared-preference values, the timestamp under sp_user_in_app and a skip counter under
 * sp_user_out_app_count, and shows the notification less often as the time since that timestamp
 * grows. When showing is allowed, user info is fetched synchronously with Retrofit, parsed with
 * Gson and checked, and showNotification then builds the notification on an AsyncRunner task. Any
 * exception becomes a retry and a refusal becomes a failure.
 */
package tap.coin.make.money.online.take.surveys.utils.tpworker;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.base.AppContext;
import app.base.AppLog;

import com.blankj.utilcode.util.ObjectUtils;
import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import app.core.AppConfig;
import app.core.PrefsStore;
import app.core.SensorsTracker;

import response.UserInfoResponse;

import app.request.UserRequest;

import app.network.api.ApiClient;
import app.network.api.ApiService;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

import tap.coin.make.money.online.take.surveys.basemvvm.AsyncRunner;
import tap.coin.make.money.online.take.surveys.ui.main.MainActivity;
import tap.play.game.earn.rewards.R;

public class ShowUserDataWorker extends Worker {
    /**
     * Looked up once in the constructor and used both to create the channel and to post the
     * notification.
     */
    public NotificationManager notificationManager;

    public ShowUserDataWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
        this.notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Registers the channel whose id the builder in showNotification names; the two id strings
     * must stay equal or the notification has no channel on Android 8 and later. Re-creating an
     * existing channel is allowed, so this runs before every post.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public final void createNotificationChannel() {
        NotificationChannel notificationChannel = new NotificationChannel("tapcoin_show_account_data_channel_id", "tapcoin_show_account_data", NotificationManager.IMPORTANCE_DEFAULT);
        notificationManager.createNotificationChannel(notificationChannel);
    }

    @Override
    @NonNull
    public Result doWork() {
        if (AppLog.isEnabled()) {
            AppLog.log("showAccountWorker", "doWork");
        }
        boolean success;

        try {
            success = fetchAccountData();

        } catch (Exception e) {
            e.printStackTrace();
            // A thrown exception (network error, empty body, bad response) asks WorkManager to run
            // the work again later, while a false result ends the run as a failure without a
            // retry.
            return Result.retry();

        }

        return success ? Result.success() : Result.failure();
    }

    /**
     * true: 显示常驻通知
     * false: 不显示常驻通知
     */
    public final boolean shouldShowNotification() {
        // Without a login token there is nothing to show, so any notification already up is
        // removed as well.
        String userToken = AppConfig.getInstance().getUserToken();
        if (TextUtils.isEmpty(userToken)) {
            cancelNotification();
            return false;
        }

        long now = System.currentTimeMillis();
        long lastInAppTime = PrefsStore.rewardsKolPrefs().getLong("sp_user_in_app");
        // A missing or non-positive timestamp is treated as now: it is stored and this run shows
        // the notification.
        if (lastInAppTime <= 0) {
            PrefsStore.rewardsKolPrefs().put("sp_user_in_app", now);

            return true;
        }

        long timeSpan = now - lastInAppTime;
        // Tiers by time since the stored timestamp: under 1 day always show and reset the counter,
        // 1 to 2 days show once per 13 runs, 2 to 7 days once per 49 runs, and 7 days or more
        // stop. The trailing 1000L makes each product a long.
        if (timeSpan < 24 * 3600 * 1000L) {
            //1天内启动了app
            PrefsStore.rewardsKolPrefs().put("sp_user_out_app_count", 0);
            return true;

        } else if (timeSpan < 2 * 24 * 3600 * 1000L) {
            //超过1天没启动app，计数超过12次才显示一次
            int count = 1 + PrefsStore.rewardsKolPrefs().getInt("sp_user_out_app_count");
            // The counter is shared by both middle tiers, so a count built up here carries into
            // the 2-to-7-day tier. Example: with 12 stored, count becomes 13, exceeds 12, is reset
            // to 0 and the notification shows; stored values 0 to 11 just increment and skip.
            if (count <= 12) {
                PrefsStore.rewardsKolPrefs().put("sp_user_out_app_count", count);
                return false;

            } else {
                PrefsStore.rewardsKolPrefs().put("sp_user_out_app_count", 0);
                return true;
            }


        } else if (timeSpan < 7 * 24 * 3600 * 1000L) {
            //超过2天没启动app，计数超过48次才显示一次
            int count = 1 + PrefsStore.rewardsKolPrefs().getInt("sp_user_out_app_count");
            // Same counter with a wider gap: a stored 48 gives 49, which resets to 0 and shows, so
            // there is one showing per 49 runs.
            if (count <= 48) {
                PrefsStore.rewardsKolPrefs().put("sp_user_out_app_count", count);
                return false;

            } else {
                PrefsStore.rewardsKolPrefs().put("sp_user_out_app_count", 0);
                return true;
            }


        } else {
            // At 7 days or more the notification is removed and all work tagged
            // requestAccountWorker is cancelled.
            cancelNotification();
            WorkManager.getInstance(getApplicationContext()).cancelAllWorkByTag("requestAccountWorker");
            return false;
        }
    }

    public final void cancelNotification() {
        try {
            // 11017 is the id showNotification posts under, so this removes exactly that
            // notification; any error is ignored so the calling check still returns its result.
            NotificationManagerCompat.from(AppContext.getApplication()).cancel(11017);

        } catch (Exception ignored) {

        }
    }

    public final boolean fetchAccountData() throws Exception {
        // Returning false here makes doWork report failure, so a throttled run is not retried.
        if (!shouldShowNotification()) {
            return false;
        }

        UserRequest userRequest = new UserRequest();

        Call<ResponseBody> call = ApiClient.getKapiClient().createService(ApiService.class)
                .getUserInfoRaw(userRequest);

        // execute() blocks on the worker's background thread; an IO error propagates as an
        // exception and leads to a retry.
        Response<ResponseBody> response = call.execute();

        ResponseBody responseBody = response.body();
        // An empty body is turned into an exception rather than a false result, so WorkManager
        // retries instead of failing.
        if (ObjectUtils.isEmpty(responseBody)) {
            throw new NullPointerException("response is null!");
        }

        String string = responseBody.string();

        Gson gson = new Gson();
        UserInfoResponse account = gson.fromJson(string, UserInfoResponse.class);
        if (ObjectUtils.isEmpty(account)) {
            throw new NullPointerException("account is null!");
        }

        if (ObjectUtils.isEmpty(account.data)) {
            throw new NullPointerException("account.data is null!");
        }

        // Checked after the data check, so a failed response without data reports the missing data
        // rather than the error code; both cases still end in a retry.
        if (!account.isSuccess()) {
            throw new NullPointerException("account error, error code: " + account.getCode());
        }

        if (AppLog.isEnabled()) {
            AppLog.log("showAccountWorker", "onSuc run: " + string);
        }

        // A blank nickname is treated as nothing to show and ends the run as a failure.
        if (TextUtils.isEmpty(account.data.nickname)) {
            return false;
        }

        // The notification is built off the worker thread, so doWork reports success before the
        // notification is actually posted.
        AsyncRunner.runAsync(() -> runShowNotification(account));

        return true;
    }

    private void runShowNotification(UserInfoResponse account) {
        showNotification(account);
    }

    public final void showNotification(@NonNull UserInfoResponse account) {
        Context context = getApplicationContext();
        // Channels exist only from Android 8 (API 26); older versions post without one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel();
        }


        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.f5);
        remoteViews.setTextViewText(R.id.a_r, context.getString(R.string.iq));
        remoteViews.setTextViewText(R.id.a_s, context.getString(R.string.oa));
        remoteViews.setTextViewText(R.id.a_z, account.data.nickname);
        String totalBalance = String.format("≈ %s", account.data.currency);
        remoteViews.setTextViewText(R.id.aa0, totalBalance);

        // Missing daily values are shown as 0; the total currency is shown as is, prefixed with an
        // approximately sign.
        String coinBalance = TextUtils.isEmpty(account.data.todayCoin) ? "0" : account.data.todayCoin;
        String cashBalance = TextUtils.isEmpty(account.data.todayCur) ? "0" : account.data.todayCur;

        remoteViews.setTextViewText(R.id.a_u, coinBalance);
        remoteViews.setTextViewText(R.id.a_v, String.format("≈ %s", cashBalance));
        remoteViews.setTextViewText(R.id.a6z, String.valueOf(account.data.redDotNum));

        // FLAG_IMMUTABLE is added only above API 30, since Android 12 and later require each
        // PendingIntent to declare its mutability; FLAG_UPDATE_CURRENT replaces the extras of an
        // earlier pending intent with request code 0.
        int pendingIntentFlag = Build.VERSION.SDK_INT > Build.VERSION_CODES.R
                ? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT;

        Intent intent = new Intent(context, MainActivity.class);
        intent.setPackage(context.getPackageName());
        intent.putExtra("extra_notification_click", true);
        intent.putExtra("extra_main_show_type", "resident_push");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // These Sensors Analytics helper calls hand the intent, the pending intent and the posted
        // notification to that SDK's push tracking.
        PushAutoTrackHelper.hookIntentGetActivity(context,0,intent,pendingIntentFlag);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, pendingIntentFlag);
        PushAutoTrackHelper.hookPendingIntentGetActivity(pendingIntent,context,0,intent,pendingIntentFlag);
        // Ongoing and not auto-cancelled, so a tap opens MainActivity with the resident_push
        // extras while the notification stays; the same RemoteViews fill both the collapsed and
        // the expanded layout.
        Notification notification = new NotificationCompat.Builder(context, "tapcoin_show_account_data_channel_id")
                .setColor(context.getResources().getColor(R.color.rb))
                .setSmallIcon(R.mipmap.cr)
                .setStyle(new NotificationCompat.DecoratedCustomViewStyle())
                .setCustomContentView(remoteViews)
                .setCustomBigContentView(remoteViews)
                .setAutoCancel(false)
                .setOngoing(true)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setContentIntent(pendingIntent)
                .setGroupSummary(false)
                .setGroup("tap.coin.make.money.online.take.surveys.push_task")
                .build();

        // Posting under the fixed id 11017 replaces any earlier copy, so repeated runs update one
        // notification instead of stacking new ones.
        notificationManager.notify(11017, notification);
        PushAutoTrackHelper.onNotify(notificationManager,11017,notification);

        SensorsTracker.trackEvent("resident_push_show");
    }
}
