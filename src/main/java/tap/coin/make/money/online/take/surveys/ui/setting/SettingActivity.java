/*
 * Drives a settings screen: a link to a privacy web page, a cache-size display with a clear
 * action, a switch that schedules or cancels a periodic network worker, and a switch that starts
 * or stops a floating-window service. The service switch needs both overlay permission and usage
 * access. When either permission is missing, a popup opens the matching system settings page. The
 * main-thread handler then checks every 500 ms (message 2) until that permission is granted, and
 * relaunches this activity to bring it to the front. On resume, a popup that is still showing
 * re-reads both permissions; once both are granted, it turns the switch on and starts the service.
 */
package tap.coin.make.money.online.take.surveys.ui.setting;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationManagerCompat;
import androidx.work.BackoffPolicy;
import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import app.base.AppContext;
import app.base.AppLog;
import app.base.ResultCallback;
import app.core.ConfigChecker;
import app.core.PrefsStore;
import app.core.SensorsTracker;
import app.databinding.SettingBaseBinding;
import app.ui.ToastHelper;

import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.ServiceUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import java.util.concurrent.TimeUnit;

import tap.coin.make.money.online.take.surveys.basemvvm.BaseActivity;
import tap.coin.make.money.online.take.surveys.basemvvm.AsyncRunner;
import tap.coin.make.money.online.take.surveys.ui.web.WebActivity;
import tap.coin.make.money.online.take.surveys.utils.CacheUtils;
import tap.coin.make.money.online.take.surveys.utils.DisplayUtils;
import tap.coin.make.money.online.take.surveys.utils.tpworker.ShowUserDataWorker;
import tap.coin.make.money.online.take.surveys.view.floatview.FloatWindowService;
import tap.coin.make.money.online.take.surveys.view.popup.NormalPopup;
import tap.coin.make.money.online.take.surveys.view.popup.PermissionWindowPopup;
import tap.play.game.earn.rewards.R;

public class SettingActivity extends BaseActivity<SettingBaseBinding, SettingViewModel> {
    /**
     * Delay in milliseconds used both between permission checks and before the recheck after
     * resume.
     */
    private static final long DELAY_TIME3 = 500;
    /**
     * Mirrors the floating-window switch. Each click of toggleFirst flips it, and it is reset to
     * false when the permission check fails.
     */
    private boolean isWindowOpen = false;
    /**
     * Kept so onResume can tell whether the permission popup is still showing and update its
     * buttons.
     */
    private PermissionWindowPopup mPermissionPopup;
    /**
     * Which permission the polling checks: 1 for overlay, 2 for usage access. After a reset it is
     * 0, and a check then finds nothing granted.
     */
    private int mPermissionType;
    /**
     * Number of checks since the last reset. At 600 checks of 500 ms each, about five minutes,
     * polling stops.
     */
    private int mCheckPermissionTimes;

    /**
     * Bound to the main looper so updatePermission runs on the UI thread. Message what 2 is the
     * only one handled.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == 2) {
                updatePermission();
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.m;
    }

    @Override
    public int getVariableId() {
        return 1;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (ObjectUtils.isNotEmpty(mHandler)) {
            // Drops the pending permission check and any other queued posts, so no
            // updatePermission runs after the activity is gone.
            mHandler.removeMessages(2);
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onInitData() {
        super.onInitData();
        // If reading the cache size fails, the error is only printed and the field keeps its
        // initial "0B".
        try {
            ((SettingViewModel) mViewModel).cacheSize.set(CacheUtils.getCacheSizeText(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
        ((SettingBaseBinding) mBinding).titleText.setText("v" + "1.1.10");
        // The push row is shown only when the preferences contain the push key at all. Its stored
        // value is not checked here.
        if (PrefsStore.rewardsKolPrefs().contains("sp_work_push")) {
            ((SettingBaseBinding) mBinding).fourthRow.setVisibility(View.VISIBLE);
            initPushSwitch();
        } else {
            ((SettingBaseBinding) mBinding).fourthRow.setVisibility(View.GONE);
        }
        // The floating-window row also needs API 26 or higher, matching the startForegroundService
        // branch in runningService.
        if (PrefsStore.rewardsKolPrefs().contains("sp_float_window") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((SettingBaseBinding) mBinding).thirdRow.setVisibility(View.VISIBLE);
            initGameTimeSwitch();
        } else {
            ((SettingBaseBinding) mBinding).thirdRow.setVisibility(View.GONE);
        }
        // 获取intent数据
        Intent intent = getIntent();
        // Only counts an arrival from the game-time notification. The comparison ignores case, and
        // a missing extra simply fails it.
        if (intent.getBooleanExtra("extra_notification_click", false)
                && "resident_game_time".equalsIgnoreCase(intent.getStringExtra("extra_main_show_type"))) {
            // 游戏中时间小窗
            SensorsTracker.trackEvent("notice_to_setting");
        }
    }

    @Override
    public void onInitObservable() {
        super.onInitObservable();
        ((SettingBaseBinding) mBinding).titleBar.setListener((view, action, id) -> {
            // Title bar actions 1 and 2 both close the screen; other actions are ignored.
            if (action == 1 || action == 2) {
                finish();
            }
        });
        ((SettingBaseBinding) mBinding).firstRow.setOnClickListener(view -> {
            // A click rejected by isNotClickable is still reported to the analytics helper before
            // returning.
            if (isNotClickable()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            final Intent intent = new Intent();
            intent.putExtra("extra_web_page_link", "https://static.app.example/privacy.html");
            intent.putExtra("extra_web_page_title", getString(R.string.my));
            lazyLaunchActivity(intent, WebActivity.class);
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        ((SettingBaseBinding) mBinding).secondRow.setOnClickListener(view -> {
            if (isNotClickable()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            final NormalPopup popup = new NormalPopup(SettingActivity.this, R.string.jj, R.string.jk);
            popup.setOnActionListener(id -> {
                // The cache is cleared only when the popup reports action id 1. The label is then
                // set to "0B" directly instead of measuring the cache again.
                if (id == 1) {
                    CacheUtils.clearCache(SettingActivity.this);
                    ((SettingViewModel) mViewModel).cacheSize.set("0B");
                }
            });
            popup.showPopupWindow();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning from a system settings page lands here, which gives an open permission popup
        // its recheck.
        handleShowPop();
    }

    private void initPushSwitch() {
        // Defaults to on when the switch has never been stored.
        boolean isPushOpen = PrefsStore.rewardsKolPrefs().getBoolean("sp_work_push_switch", true);
        if (AppLog.isDebug()) {
            AppLog.log("pushSwitch: " + isPushOpen);
        }
        ((SettingBaseBinding) mBinding).toggleSecond.setChecked(isPushOpen);
        ((SettingBaseBinding) mBinding).toggleSecond.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (AppLog.isDebug()) {
                AppLog.log("pushSwitch: " + isChecked);
            }
            // The new state is stored before the worker is started or cancelled, so the next
            // opening of this screen shows it.
            PrefsStore.rewardsKolPrefs().put("sp_work_push_switch", isChecked);
            if (isChecked) {
                startWorker();
                SensorsTracker.trackEventWithString("setting_push_click", "state", "open");
            } else {
                cancelWorker();
                // Turning push off also resets the in-app time and the out-of-app counter kept in
                // preferences.
                PrefsStore.rewardsKolPrefs().put("sp_user_in_app", 0L);
                PrefsStore.rewardsKolPrefs().put("sp_user_out_app_count", 0);
                SensorsTracker.trackEventWithString("setting_push_click", "state", "close");
            }
            ((SettingBaseBinding) mBinding).toggleSecond.setEnabled(false);
            AsyncRunner.runDelayed(1000L, new ResultCallback() {
                @Override
                public void execute() {
                    ((SettingBaseBinding) mBinding).toggleSecond.setEnabled(true);
                }
            });
            SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
        });
    }

    private void startWorker() {
        // 启动workerManager
        if (AppLog.isDebug()) {
            AppLog.log("showAccountWorker", "start");
        }
        final Constraints constraints = new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build();
        // Runs ShowUserDataWorker every 30 minutes, only while a network is connected. The tag is
        // what cancelWorker uses to find it.
        final PeriodicWorkRequest.Builder workerBuilder = new PeriodicWorkRequest.Builder(ShowUserDataWorker.class, 30, TimeUnit.MINUTES)
                .addTag("requestAccountWorker")
                .setConstraints(constraints);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Failed runs retry with linear backoff from 10 seconds. This is set only on API 26
            // and up.
            workerBuilder.setBackoffCriteria(BackoffPolicy.LINEAR, 10000, TimeUnit.MILLISECONDS);
        }
        final PeriodicWorkRequest showAccountWorker = workerBuilder.build();
        // REPLACE under the unique name means turning push on again swaps out any existing
        // schedule instead of adding a second one.
        WorkManager.getInstance(this).enqueueUniquePeriodicWork("showAccount", ExistingPeriodicWorkPolicy.REPLACE, showAccountWorker);
    }

    private void cancelWorker() {
        try {
            // 取消顶部通知栏
            final NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(AppContext.getApplication());
            // Removes notification 11017, then the tagged work. Any exception from either step is
            // swallowed.
            notificationManagerCompat.cancel(11017);
            // 取消workerManager
            WorkManager.getInstance(this).cancelAllWorkByTag("requestAccountWorker");
        } catch (Exception ignore) {

        }
    }

    private void initGameTimeSwitch() {
        // Sets isWindowOpen and the switch from the actual permission and service state before the
        // click listener is attached.
        setGameTimeSwitch();
        ((SettingBaseBinding) mBinding).toggleFirst.setOnClickListener(view -> {
            // The click flips only the local flag. The switch's checked state is corrected
            // afterwards if permissions are missing.
            isWindowOpen = !isWindowOpen;
            if (AppLog.isDebug()) {
                AppLog.log("pushSwitch: " + isWindowOpen);
            }
            if (isWindowOpen) {
                // 检查权限
                if (checkPermission()) {
                    PrefsStore.rewardsKolPrefs().put("sp_game_time_switch", true);
                    SensorsTracker.trackEventWithString("setting_service_click", "state", "open");
                } else {
                    // Reverts the switch after 100 ms, so both the visible toggle and isWindowOpen
                    // return to off while the permission popup is up.
                    AsyncRunner.runDelayed(100L, new ResultCallback() {
                        @Override
                        public void execute() {
                            ((SettingBaseBinding) mBinding).toggleFirst.setChecked(false);
                            isWindowOpen = false;
                        }
                    });
                }
            } else {
                PrefsStore.rewardsKolPrefs().put("sp_game_time_switch", false);
                ToastHelper.showResToastWithContext(this, R.string.q5);
                // Turning the switch off stores false, shows a toast and stops the service.
                stopService(new Intent(SettingActivity.this, FloatWindowService.class));
                SensorsTracker.trackEventWithString("setting_service_click", "state", "close");
            }
            ((SettingBaseBinding) mBinding).toggleFirst.setEnabled(false);
            AsyncRunner.runDelayed(1000L, new ResultCallback() {
                @Override
                public void execute() {
                    ((SettingBaseBinding) mBinding).toggleFirst.setEnabled(true);
                }
            });
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
    }

    private void runningService() {
        // 运行悬浮窗服务
        if (!ServiceUtils.isServiceRunning(FloatWindowService.class)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(new Intent(SettingActivity.this, FloatWindowService.class));
            } else {
                startService(new Intent(SettingActivity.this, FloatWindowService.class));
            }
        }
    }

    /**
     * Returns true and starts the service when both permissions are granted. Otherwise it creates
     * a new popup, shows it and returns false, leaving the result to the polling and to onResume.
     */
    private boolean checkPermission() {
        if (ConfigChecker.hasOverlayPermission(this) && DisplayUtils.hasUsageAccess(this)) {
            // 运行Service
            runningService();
            return true;
        }
        mPermissionPopup = new PermissionWindowPopup(this);
        mPermissionPopup.setListener(action -> {
            // Action 1 opens overlay settings and action 2 opens usage-access settings. Each one
            // cancels any running check, records which permission to watch and schedules the first
            // check after 500 ms.
            if (action == 1) {
                ConfigChecker.requestOverlayPermission(this);
                SensorsTracker.trackEvent("floatingWindow_apply_up_click");
                removePermissionMessage();
                mPermissionType = 1;
                mHandler.sendEmptyMessageDelayed(2, DELAY_TIME3);
            }
            if (action == 2) {
                DisplayUtils.openUsageAccessSettings(SettingActivity.this);
                SensorsTracker.trackEvent("floatingWindow_apply_userCondition_click");
                removePermissionMessage();
                mPermissionType = 2;
                mHandler.sendEmptyMessageDelayed(2, DELAY_TIME3);
            }
            if (action == 3) {
                mPermissionPopup.dismiss();
                SensorsTracker.trackEvent("floatingWindow_apply_close_click");
            }
        });
        if (!mPermissionPopup.isShowing()) {
            mPermissionPopup.showPopupWindow();
            SensorsTracker.trackEvent("setting_floating_window_permission_show");
        }
        return false;
    }

    /**
     * Stops polling and clears the counter and permission type. It is called before each new round
     * of checks, on success, on timeout and on resume.
     */
    private void removePermissionMessage() {
        mHandler.removeMessages(2);
        mCheckPermissionTimes = 0;
        mPermissionType = 0;
    }

    private void setGameTimeSwitch() {
        // With both permissions granted, the flag becomes true only if the service is already
        // running; without them, the stored flag is forced to false. Example: permissions granted
        // but service stopped leaves isWindowOpen false and the stored flag unchanged.
        if (ConfigChecker.hasOverlayPermission(this) && DisplayUtils.hasUsageAccess(this)) {
            if (ServiceUtils.isServiceRunning(FloatWindowService.class)) {
                isWindowOpen = true;
                PrefsStore.rewardsKolPrefs().put("sp_game_time_switch", true);
            }
        } else {
            PrefsStore.rewardsKolPrefs().put("sp_game_time_switch", false);
        }
        if (AppLog.isDebug()) {
            AppLog.log("gameTimeSwitch: " + isWindowOpen);
        }
        ((SettingBaseBinding) mBinding).toggleFirst.setChecked(isWindowOpen);
    }

    private void handleShowPop() {
        // Cancels the polling because the user is back on this screen, then reads both permissions
        // 500 ms later.
        if (mPermissionPopup != null && mPermissionPopup.isShowing()) {
            removePermissionMessage();
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                boolean isAllow = ConfigChecker.hasOverlayPermission(this);
                // Each popup button reflects its own permission. Only when both are granted does
                // the popup close and the switch turn on with the service started.
                mPermissionPopup.updatePrimaryButton(isAllow);
                final boolean usageOpen = DisplayUtils.hasUsageAccess(this);
                mPermissionPopup.updateSecondaryButton(usageOpen);
                if (isAllow && usageOpen) {
                    mPermissionPopup.dismiss();
                    ((SettingBaseBinding) mBinding).toggleFirst.setChecked(true);
                    isWindowOpen = true;
                    PrefsStore.rewardsKolPrefs().put("sp_game_time_switch", true);
                    runningService();
                    SensorsTracker.trackEventWithString("setting_service_click", "state", "open");
                }
            }, DELAY_TIME3);
        }
    }

    /**
     * One polling step. It stops after 600 checks; otherwise it checks the permission chosen by
     * mPermissionType, then either brings the app forward or schedules the next step 500 ms later.
     */
    private void updatePermission() {
        if (AppLog.isDebug()) {
            AppLog.log("moveAppToFront", "updatePermission: " + mCheckPermissionTimes + ", " + mPermissionType);
        }
        if (mCheckPermissionTimes >= 600) {
            removePermissionMessage();
            return;
        }
        mCheckPermissionTimes++;
        boolean isUp = false;
        if (mPermissionType == 1) {
            isUp = ConfigChecker.hasOverlayPermission(this);
        }
        if (mPermissionType == 2) {
            isUp = DisplayUtils.hasUsageAccess(this);
        }
        if (isUp) {
            // Once the permission is granted, the app is brought back from the settings page and
            // polling ends.
            moveAppToFront();
            removePermissionMessage();
        } else {
            mHandler.sendEmptyMessageDelayed(2, DELAY_TIME3);
        }
    }

    private void moveAppToFront() {
        final int matchFlag;
        // Above API 30 the PendingIntent also gets FLAG_IMMUTABLE, because those versions require
        // a mutability flag.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
            matchFlag = PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE;
        } else {
            matchFlag = PendingIntent.FLAG_ONE_SHOT;
        }
        Intent activityIntent = new Intent(this, SettingActivity.class);
        activityIntent.setPackage(getPackageName());
        activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The analytics helper is given the intent and flags just before and just after the
        // PendingIntent is created.
        PushAutoTrackHelper.hookIntentGetActivity(this, 0, activityIntent, matchFlag);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, activityIntent, matchFlag);
        PushAutoTrackHelper.hookPendingIntentGetActivity(pendingIntent, this, 0, activityIntent, matchFlag);
        try {
            // Sending the PendingIntent starts SettingActivity again, bringing it to the front. If
            // the intent was cancelled, the error is only printed.
            pendingIntent.send();
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }
    }
}
