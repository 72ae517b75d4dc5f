/*
 * Runs as a foreground service that, while the float-window preference is on, checks every second
 * whether the user is inside one of the apps stored in preferences and shows overlay windows over
 * it: a short popup for welcome or reward messages, and a docked panel that slides out and opens
 * the offer wall when tapped. onCreate arms a one-second poll and a reward tick on the main
 * handler, and each poll runs checkShowable asynchronously to resolve the tracked package and set
 * status. When the check succeeds, startTimer asks OfferWallViewModel for offers, and the view
 * model's LiveData then drives the panel and popups back through the observers. Time spent in the
 * tracked app collects in accumulatedTime and is reported through loadRewardInfo at intervals,
 * when the panel is dismissed and on destroy. status is shared between the background check, the
 * main thread and the close-dialogs receiver.
 */
package tap.coin.make.money.online.take.surveys.view.floatview;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.NotificationCompat;
import androidx.lifecycle.LifecycleService;

import app.base.AppLog;
import app.base.DataCallback;
import app.base.LocaleUtils;
import app.base.ResultCallback;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.ProcessUtils;
import com.google.gson.Gson;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import app.core.ConfigChecker;
import app.core.PrefsStore;
import app.core.SensorsTracker;

import rx.Observable2;
import app.scheduler2.MainScheduler;
import com.google.gson.reflect.TypeToken;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import viewstate.WindowViewHolder;

import tap.coin.make.money.online.take.surveys.basemvvm.AsyncRunner;
import tap.coin.make.money.online.take.surveys.ui.offerwalldetail.OfferWallRouteActivity;
import tap.coin.make.money.online.take.surveys.ui.setting.SettingActivity;
import tap.coin.make.money.online.take.surveys.utils.DisplayUtils;
import tap.play.game.earn.rewards.R;

/**
 * Extends LifecycleService so the service can be the LifecycleOwner for the LiveData observers in
 * observeLiveData, which are removed automatically when the service is destroyed.
 */
public class FloatWindowService extends LifecycleService {
    private static final String TAG = "FloatWindowService";
    /**
     * Set by startTimer once startTime has been recorded for the current session; reset and
     * dismissFixed clear it, so the next startTimer starts the clock again.
     */
    public boolean counting = false;
    /**
     * welcomeHelper owns the short popup and fixedHelper owns the docked panel; a non-null
     * fixedHelper is what hasFixedView uses to mean the panel is on screen.
     */
    public FloatWindowManager welcomeHelper, fixedHelper;
    public WindowViewHolder welcomeWindow, fixedWindow;

    public String packageName;
    public long startTime;
    /**
     * Value read from the stored package map for packageName; zero means no tracked app is
     * resolved. It is passed to loadOffers and loadRewardInfo and sent as the offer_id analytics
     * property.
     */
    public long packageTime;
    /**
     * Milliseconds of counted time not yet reported; onTouchOutside adds to it, and each
     * loadRewardInfo flush in onTouchOutside, dismissFixed or onDestroy that sends a report at an
     * interval, on dismiss or on destroy then sets it to zero.
     */
    public long accumulatedTime;
    /**
     * Volatile because checkShowable writes it off the main thread while the receiver and the
     * window callbacks read and write it on the main thread; null means not yet decided, and
     * reset(true) clears it back to null.
     */
    public volatile Status status;
    public final BroadcastReceiver closeDialogReceiver;
    public final Handler autoHideHandler;
    /**
     * Whether the first early reward report for the current panel has been sent; dismissFixed
     * clears it.
     */
    public boolean fixed;
    public ValueAnimator animator;
    public View welcomeView, fixedView;
    public ConstraintLayout welcomeLayout, contentLayout;
    public ImageView welcomeIconView, arrowView;
    public TextView welcomeTitleView, floatTextView, floatRewardView;
    public ImageView floatBadgeView;
    public ConstraintLayout sideLayout;
    public TextView titleView;
    /**
     * expanded tracks whether the panel content is slid out and is flipped by animatorListener
     * when an animation ends; landscape is refreshed on every configuration change.
     */
    public boolean expanded, landscape;
    public int floatWidth, floatHeight;
    public int windowWidth, sideWidth;
    public int slideDistance;
    /**
     * Set from ensureFixedView's second argument and sent as the extra_offer_wall_id extra when
     * the panel is tapped.
     */
    public long offerId;
    public CompositeDisposable disposables;
    public Disposable refreshDisposable;
    public Disposable checkDisposable;
    /**
     * Guards both register and unregister, because unregisterReceiver throws if the receiver is
     * not registered and registering twice would deliver each broadcast twice.
     */
    public boolean receiverRegistered = false;
    public final IntentFilter closeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);

    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Keeps startTimer from queuing more than one delayed welcome check per session; resetWindows
     * clears it.
     */
    public boolean timerStarted;
    // Re-checks once per second whether the tracked app is in front.
    public final Runnable pollRunnable = () -> FloatWindowService.this.onPollTick();

    // Polls the view model on the reward interval.
    public final Runnable rewardRunnable = () -> FloatWindowService.this.onRewardTick();

    /**
     * Re-arms the poll before starting the check, so polling keeps its one-second rhythm until
     * cancelTick. The check itself runs asynchronously through observeWindowState.
     */
    private void onPollTick() {
        scheduleTick();
        observeWindowState();
    }

    /**
     * The interval is read fresh on every re-arm, so a change to the view model's reward interval
     * takes effect from the next tick.
     */
    private void onRewardTick() {
        scheduleReward();
        OfferWallViewModel.getInstance().loadOffers(packageTime);
    }

    public final void scheduleTick() {
        // Removing the pending callback first keeps at most one poll queued, so calls from
        // onCreate and onUserStateChanged never stack parallel pollers.
        handler.removeCallbacks(pollRunnable);
        handler.postDelayed(pollRunnable, 1000);
    }

    public final void scheduleReward() {
        handler.removeCallbacks(rewardRunnable);
        handler.postDelayed(rewardRunnable, OfferWallViewModel.getInstance().getRewardInterval());
    }

    public final void cancelTick() {
        handler.removeCallbacks(pollRunnable);
    }

    public final void cancelReward() {
        handler.removeCallbacks(rewardRunnable);
    }

    /**
     * Synchronized with registerCloseReceiver, which runs from the background check, while this is
     * reached from the main thread through resetWindows.
     */
    public final synchronized void unregisterCloseReceiver() {
        if (receiverRegistered) {
            receiverRegistered = false;
            unregisterReceiver(closeDialogReceiver);
        }
    }

    /**
     * Message code for the delayed auto-collapse of the panel, sent 3000 ms after it opens.
     */
    private static final int MSG_AUTO_HIDE = 0x000B;
    /**
     * Shared by every run of the reused animator. At start it makes the panel content visible and
     * stops dragging; at end it commits the new state by flipping expanded, hiding or showing
     * content, re-enabling dragging only when collapsed and turning the arrow. The views are
     * looked up again from fixedHelper.currentInfo because the panel view can be replaced between
     * shows.
     */
    public final Animator.AnimatorListener animatorListener = new Animator.AnimatorListener() {
        private WindowViewHolder holder;
        private View fieldView;
        private ConstraintLayout contentLayout;
        private ImageView arrowView;
        // The content visibility as it was just before onAnimationStart forced it visible;
        // onAnimationEnd compares against this captured value and not the current one.
        private int visibility = View.INVISIBLE;

        @Override
        public void onAnimationStart(Animator animation) {
            if (fixedHelper == null) {
                return;
            }
            if (fixedHelper.currentInfo == null) {
                return;
            }
            holder = fixedHelper.currentInfo;
            if (holder.view == null) {
                return;
            }
            fieldView = holder.view;
            this.contentLayout = fieldView.findViewById(R.id.fp);
            this.arrowView = fieldView.findViewById(R.id.lw);
            if (contentLayout == null) {
                return;
            }
            visibility = contentLayout.getVisibility();
            if (visibility != View.VISIBLE) {
                contentLayout.setVisibility(View.VISIBLE);
            }
            if (fixedHelper != null) {
                fixedHelper.setDraggable(false);
            }
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if (fixedHelper == null) {
                return;
            }
            if (contentLayout == null) {
                if (fixedHelper.currentInfo == null) {
                    return;
                }
                holder = fixedHelper.currentInfo;
                if (holder.view == null) {
                    return;
                }
                fieldView = holder.view;
                this.contentLayout = fieldView.findViewById(R.id.fp);
                this.arrowView = fieldView.findViewById(R.id.lw);
            }
            if (contentLayout == null) {
                return;
            }
            // expanded still holds the state before the slide, so true here means the panel has
            // just collapsed from 0 to -slideDistance. The 180 and 0 arrow angles match the
            // setRotation(expanded ? 0 : 180) used in fixFloatWindow.
            if (expanded) {
                if (visibility == View.VISIBLE) {
                    contentLayout.setVisibility(View.GONE);
                }
                if (fixedHelper != null) {
                    fixedHelper.setDraggable(true);
                }
                expanded = false;
                if (arrowView != null) {
                    arrowView.animate().rotation(180);
                }

            } else {
                if (visibility != View.VISIBLE) {
                    contentLayout.setVisibility(View.VISIBLE);
                }
                if (fixedHelper != null) {
                    fixedHelper.setDraggable(false);
                }
                expanded = true;
                if (arrowView != null) {
                    arrowView.animate().rotation(0);
                }
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    };

    public FloatWindowService() {
        // Listens for ACTION_CLOSE_SYSTEM_DIALOGS while the tracked app is in front. The reasons
        // homekey and recentapps mark status as background, so the next checkShowable drops the
        // current session and resolves the package again.
        this.closeDialogReceiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
                String action = intent.getAction();
                if (AppLog.isDebug()) {
                    AppLog.d(TAG, "reset action: " + action);
                }
                if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equalsIgnoreCase(action)) {
                    String reason = intent.getStringExtra("reason");
                    if (AppLog.isDebug()) {
                        AppLog.d(TAG, "reset action: " + reason);
                    }
                    if ("homekey".equalsIgnoreCase(reason) | "recentapps".equalsIgnoreCase(reason)) {
                        FloatWindowService.this.status = Status.HOME_CHECK_BACKGROUND;
                    }
                }
            }
        };
        // When MSG_AUTO_HIDE fires, it calls slideFixedWindowIn, which toggles the panel; because
        // the message is only sent after an open or when the panel is shown expanded, and is
        // removed before every slide, in practice it collapses the panel 3 s after opening.
        this.autoHideHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(@NonNull android.os.Message message) {
                super.handleMessage(message);
                if (!hasFixedView()) {
                    return;
                }
                slideFixedWindowIn(fixedWindow);
            }
        };
    }

    public final boolean hasFixedView() {
        return fixedHelper != null;
    }

    public final boolean isAnimating() {
        return animator != null && animator.isRunning();
    }

    /**
     * Converts the dp sizes once and uses zero as the not-yet-computed marker. The panel is 250 dp
     * wide and slides 223 dp off screen when collapsed, leaving 250 − 223 = 27 dp visible, which
     * is the same as sideWidth.
     */
    public final void computeSizes() {
        if (floatWidth == 0) {
            floatWidth = DisplayUtils.dp2px(this, 175);
        }
        if (floatHeight == 0) {
            floatHeight = DisplayUtils.dp2px(this, 52);
        }
        if (windowWidth == 0) {
            windowWidth = DisplayUtils.dp2px(this, 250);
        }
        if (sideWidth == 0) {
            sideWidth = DisplayUtils.dp2px(this, 27);
        }
        if (slideDistance == 0) {
            slideDistance = DisplayUtils.dp2px(this, 223);
        }
    }

    @Override
    public void attachBaseContext(Context context) {
        // Wraps the base context through LocaleUtils.attachLocale so strings this service loads,
        // such as the popup titles and notification texts, resolve through that locale.
        super.attachBaseContext(LocaleUtils.attachLocale(context));
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        if (AppLog.isDebug()) {
            AppLog.d(TAG, "Configuration: " + configuration.orientation);
        }
        landscape = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE;
        // Both windows are placed again for the new orientation; the popup is moved only when
        // getGravityOffset returns a non-negative value.
        relayoutWindows();
    }

    public final void relayoutWindows() {
        if (fixedHelper != null) {
            fixedHelper.resetPosition(landscape);
        }
        if (welcomeHelper != null) {
            int y = welcomeHelper.getGravityOffset(18, landscape);
            if (y >= 0) {
                welcomeHelper.moveTo(null, y, null);
            }
        }
    }

    @SuppressLint("InflateParams")
    public final void ensureWindowViews() {
        boolean newWindow = false;
        // The popup view is inflated again only after dismissWelcome has set welcomeView to null.
        // newWindow then forces every child reference to be looked up again, so none still points
        // into the removed view tree.
        if (welcomeView == null) {
            welcomeView = LayoutInflater.from(this).inflate(R.layout.d3, null);
            newWindow = true;
        }
        if (AppLog.isDebug()) AppLog.d(TAG, "mWindowView: " + newWindow + ", " + welcomeView);
        if (welcomeLayout == null || newWindow) {
            welcomeLayout = welcomeView.findViewById(R.id.fq);
        }
        if (welcomeIconView == null || newWindow) {
            welcomeIconView = welcomeView.findViewById(R.id.lr);
        }
        if (welcomeTitleView == null || newWindow) {
            welcomeTitleView = welcomeView.findViewById(com.fenreria.mediation.max.R.id.tv_title);
        }
        if (floatTextView == null || newWindow) {
            floatTextView = welcomeView.findViewById(R.id.a60);
        }
        if (floatRewardView == null || newWindow) {
            floatRewardView = welcomeView.findViewById(R.id.a5s);
        }
        if (floatBadgeView == null || newWindow) {
            floatBadgeView = welcomeView.findViewById(R.id.mq);
        }
    }

    @SuppressLint("InflateParams")
    public final void ensureFixedView(String title, long window) {
        computeSizes();
        offerId = window;
        boolean newWindow = false;
        if (fixedView == null) {
            fixedView = LayoutInflater.from(this).inflate(R.layout.d2, null);
            newWindow = true;
            ViewGroup.LayoutParams layoutParams1 = fixedView.getLayoutParams();
            if (layoutParams1 == null) {
                layoutParams1 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            layoutParams1.width = windowWidth;
            layoutParams1.height = floatHeight;
            fixedView.setLayoutParams(layoutParams1);
        }
        if (contentLayout == null || newWindow) {
            contentLayout = fixedView.findViewById(R.id.fp);
        }
        if (sideLayout == null || newWindow) {
            // The side strip gets sideWidth, the 27 dp part that stays on screen when the panel is
            // collapsed.
            sideLayout = fixedView.findViewById(R.id.fo);
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) sideLayout.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.width = sideWidth;
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                sideLayout.setLayoutParams(layoutParams);
            }
        }
        if (arrowView == null || newWindow) {
            arrowView = fixedView.findViewById(R.id.lw);
        }
        if (titleView == null || newWindow) {
            titleView = fixedView.findViewById(com.fenreria.mediation.max.R.id.tv_title);
        }
        // Content visibility and title are reset on every call, including when the existing view
        // is reused for a new offer.
        contentLayout.setVisibility(View.VISIBLE);
        titleView.setText(title);
        if (AppLog.isDebug()) AppLog.d(TAG, "mWindowView: " + newWindow + ", " + contentLayout);
        // A tap first brings this app's task to the front and only then opens the offer wall,
        // through the callback of bringAppToFront.
        contentLayout.setOnClickListener((v) -> {
            try {
                bringAppToFront(this, this::openOfferWall);
            } catch (Exception e) {
                e.printStackTrace();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    private void openOfferWall(Context context) {
        // Dismissing first reports any accumulated time and removes the overlay before the offer
        // wall activity starts.
        dismissFixed();
        Intent openIntent = new Intent(context, OfferWallRouteActivity.class);
        openIntent.putExtra("extra_offer_wall_id", offerId);
        openIntent.putExtra("extra_offer_wall_source_page", "tapcoin_front_window");
        openIntent.putExtra("extra_offer_wall_position", "float_window");
        openIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(openIntent);
        logEvent("floatingWindow_callback_click",true);
    }

    /**
     * Scans up to 100 running tasks for the first one whose top activity belongs to this package
     * and moves it to the front. With an empty list, the callback runs at once with the given
     * context; when no task matches, only the 1001 ms fallback below runs it. Depending on the
     * path, the callback gets either the top activity or the original context.
     */
    public final void bringAppToFront(Context context, final ContextCallback callback) {
        final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(100);
        if (AppLog.isDebug()) {
            AppLog.d(TAG, "runningTasks: " + runningTaskInfos.size());
        }
        if (runningTaskInfos.size() <= 0) {
            if (callback != null) callback.onResult(context);
            return;
        }
        for (final ActivityManager.RunningTaskInfo taskInfo : runningTaskInfos) {
            if (taskInfo.topActivity.getPackageName().equals(context.getPackageName())) {
                activityManager.moveTaskToFront(taskInfo.id, 0);
                // Retries moveTaskToFront once a second, five times in all (the first at 0 s). It
                // stops as soon as the app's process reports foreground importance, or when the
                // delayed fallback below runs the callback.
                refreshDisposable = Observable2.intervalRange(1, 5, 0, 1, TimeUnit.SECONDS)
                        .observeOn(MainScheduler.getMainScheduler())
                        .subscribe((aLong) -> {
                            if (isAppForeground(context)) {
                                if (AppLog.isDebug()) AppLog.d(TAG, "moveTaskToFront success");
                                refreshDisposable.dispose();
                                if (callback != null) callback.onResult(ActivityUtils.getTopActivity());
                                return;
                            }
                            if (AppLog.isDebug()) AppLog.d(TAG, "moveTaskToFront start");
                            activityManager.moveTaskToFront(taskInfo.id, 0);
                        });
                break;
            }
        }
        // Fallback after 1001 ms: unless the retry loop has already succeeded and disposed itself,
        // or no task matched and refreshDisposable is still null, it stops the retries and runs
        // the callback with the original context. Because it fires just after the loop's 1 s tick,
        // only ticks before this point can report success, and the callback runs at most once from
        // either path.
        trackDisposable(tap.coin.make.money.online.take.surveys.basemvvm.AsyncRunner.runDelayed(1001, new ResultCallback() {
            @Override
            public void execute() {
                if (refreshDisposable == null || !refreshDisposable.isDisposed()) {
                    if (AppLog.isDebug()) {
                        AppLog.d(TAG, "moveTaskToFront after 1001ms");
                    }
                    if (refreshDisposable != null) refreshDisposable.dispose();
                    if (callback != null) callback.onResult(context);
                }
                // trackDisposable skips disposed instances, so after the dispose above nothing is
                // added here.
                trackDisposable(refreshDisposable);
            }
        }));
    }

    /**
     * Counts the app as in front only when a process with foreground importance has the same name
     * as this application's main process.
     */
    public final boolean isAppForeground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = activityManager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcess : runningAppProcesses) {
            if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && appProcess.processName.equals(context.getApplicationInfo().processName)) {
                return true;
            }
        }
        return false;
    }

    public final void observeLiveData() {
        // The service is the lifecycle owner, so these observers live exactly as long as the
        // service.
        OfferWallViewModel.getInstance().getOffers().observe(this, this::onUserStateChanged);
        OfferWallViewModel.getInstance().getCoinLiveData().observe(this, this::onRewardTime);
        OfferWallViewModel.getInstance().getRewardCoinTextLiveData().observe(this, this::onHourReward);
        OfferWallViewModel.getInstance().getSelectedOffer().observe(this, this::onOfferChanged);
    }

    private void onOfferChanged(OfferWallViewModel.OfferItem offerItem) {
        if (offerItem == null) {
            return;
        }
        if (TextUtils.isEmpty(offerItem.packageName) || TextUtils.isEmpty(offerItem.title) || offerItem.offerId == 0) {
            return;
        }
        // The ready flag is read and then cleared, so only the first selected offer after it was
        // set opens the panel expanded; later ones open collapsed.
        boolean offerReady = OfferWallViewModel.getInstance().isReady();
        OfferWallViewModel.getInstance().setReady(false);
        fixFloatWindow(offerItem.packageName, offerItem.title, offerItem.offerId, offerReady);
    }

    private void onRewardTime(Long rewardCoin) {
        // Null or non-positive coin amounts are ignored, so only positive rewards show the popup.
        if (rewardCoin == null || rewardCoin <= 0) {
            return;
        }
        showMissionReward(rewardCoin);
    }

    private void onHourReward(String rewardText) {
        if (TextUtils.isEmpty(rewardText)) {
            return;
        }
        showHourReward(rewardText);
    }

    /**
     * Reuses the popup layout in reward mode: the plain text is hidden and the reward amount and
     * badge are shown. showWindow returns early unless status is foreground, but the event is
     * logged either way.
     */
    public final void showHourReward(String rewardText) {
        ensureWindowViews();
        floatTextView.setVisibility(View.GONE);
        floatRewardView.setVisibility(View.VISIBLE);
        floatBadgeView.setVisibility(View.VISIBLE);
        welcomeIconView.setImageResource(R.mipmap.dy);
        welcomeTitleView.setText(getString(R.string.ka));
        floatRewardView.setText(String.format("+%s", rewardText));
        showWindow("window_task_reward");
        logEvent("floatingWindow_hourReward_show",false);
    }

    /**
     * Same reward layout as showHourReward, but the title is the stored nickname and the amount is
     * formatted from the coin value.
     */
    public final void showMissionReward(long rewardCoin) {
        ensureWindowViews();
        floatTextView.setVisibility(View.GONE);
        floatRewardView.setVisibility(View.VISIBLE);
        floatBadgeView.setVisibility(View.VISIBLE);
        welcomeIconView.setImageResource(R.mipmap.dw);
        welcomeTitleView.setText(PrefsStore.rewardsKolPrefs().getString("sp_user_nick_name"));
        floatRewardView.setText(String.format("+%s", DisplayUtils.formatCoin(rewardCoin)));
        showWindow("window_task_complete");
        logEvent("floatingWindow_missionReward_show",true);
    }

    /**
     * Any non-null offers update starts a fresh session: timers are cancelled, session state and
     * status are cleared, the popup is removed, and polling and the reward tick are armed again.
     */
    private void onUserStateChanged(OfferWallViewModel.OfferItem offerItem) {
        if (offerItem == null) {
            return;
        }
        cancelTick();
        cancelReward();
        reset(true);
        dismissWelcome();
        scheduleTick();
        scheduleReward();
    }

    /**
     * Disposing any check still in flight keeps at most one checkShowable running. A true result
     * calls startTimer, and the handle is released in both the success and the error path.
     */
    public final void observeWindowState() {
        if (checkDisposable != null) {
            checkDisposable.dispose();
            checkDisposable = null;
        }
        checkDisposable = tap.coin.make.money.online.take.surveys.basemvvm.AsyncRunner.runAsync(new DataCallback<Boolean>() {
            @Override
            public Boolean getData() {
                return checkShowable();
            }

            @Override
            public void onSuccess(Boolean data) {
                if (data != null && data) {
                    FloatWindowService.this.startTimer();
                    if (checkDisposable != null) {
                        checkDisposable.dispose();
                        checkDisposable = null;
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                if (checkDisposable != null) {
                    checkDisposable.dispose();
                    checkDisposable = null;
                }
            }
        });
    }

    /**
     * Runs as the async check. With the preference off, the service stops itself on the UI thread.
     * Both ConfigChecker.hasOverlayPermission and DisplayUtils.hasUsageAccess must pass, whatever
     * the local variable names say; otherwise the service stops and does a full reset.
     */
    public final boolean checkShowable() {
        boolean enabled = PrefsStore.rewardsKolPrefs().getBoolean("sp_float_window");
        if (!enabled) {
            tap.coin.make.money.online.take.surveys.basemvvm.AsyncRunner.runOnUiThread(this::stopSelf);
            return false;
        }
        boolean taskShowable = ConfigChecker.hasOverlayPermission(this);
        boolean networkAvailable = DisplayUtils.hasUsageAccess(this);
        if (taskShowable && networkAvailable) {
            // A background status from the home key or an earlier poll drops the old session while
            // keeping status, then the package is loaded again; status is cleared afterwards so
            // getCurrentPackage may fall back to the last-used package.
            if (status == Status.HOME_CHECK_BACKGROUND) {
                resetAsync(false);
            }
            if (!loadPackageTime()) {
                resetAsync(true);
            }
            if (status == Status.HOME_CHECK_BACKGROUND) {
                status = null;
            }
            if (TextUtils.isEmpty(packageName) || packageTime == 0) {
                return false;
            }
            // For example, with the tracked app still in front, status becomes foreground and
            // startTimer goes on; if another app is in front, the result is still true, but
            // startTimer returns early and the next poll resets the session.
            if (isCurrentForeground()) {
                status = Status.HOME_CHECK_FOREGROUND;
                registerCloseReceiver();
            } else {
                status = Status.HOME_CHECK_BACKGROUND;
            }
            return true;
        }
        // Reached when either permission is missing.
        stopSelf();
        resetAsync(true);
        return false;
    }

    public final synchronized void registerCloseReceiver() {
        if (!receiverRegistered) {
            if (AppLog.isDebug()) AppLog.d(TAG, "mReceiverRegistered");
            receiverRegistered = true;
            registerReceiver(closeDialogReceiver, closeFilter);
            // Runs only on the transition to registered, so the progress config loads once per
            // foreground stretch and not on every poll.
            OfferWallViewModel.getInstance().loadProgressConfig();
        }
    }

    public final void showWindow(String type) {
        computeSizes();
        if (AppLog.isDebug()) AppLog.d(TAG, "show floatWindow: " + type);
        if (status != Status.HOME_CHECK_FOREGROUND) {
            return;
        }
        // Each call creates a new manager and holder for the current welcomeView. Its removal
        // listener calls dismissWelcome, which sets welcomeView to null so the next popup inflates
        // a fresh view.
        welcomeHelper = new FloatWindowManager();
        welcomeWindow = new WindowViewHolder(welcomeView);
        welcomeWindow.posX = floatWidth;
        welcomeWindow.posY = floatHeight;
        welcomeHelper.setListener(new FloatWindowManager.FloatWindowAdapter() {
            @Override
            public void onRemoved() {
                if (AppLog.isDebug()) AppLog.d(TAG, "floatWindow: onWindowDismiss");
                dismissWelcome();
            }
        });
        welcomeHelper.showAnimated(this, type, welcomeWindow, 18, landscape);
    }

    /**
     * Runs only while the tracked app is in front. With no panel yet it requests offers, and the
     * chosen offer then comes back through onOfferChanged into fixFloatWindow. counting keeps the
     * first startTime of a session, and timerStarted allows only one delayed welcome check, which
     * checks status again when it fires.
     */
    public final void startTimer() {
        if (status != Status.HOME_CHECK_FOREGROUND) {
            return;
        }
        if (!hasFixedView()) {
            OfferWallViewModel.getInstance().loadOffers(packageTime);
        }
        if (counting) {
            return;
        }
        counting = true;
        startTime = System.currentTimeMillis();
        if (timerStarted) {
            return;
        }
        timerStarted = true;
        trackDisposable(tap.coin.make.money.online.take.surveys.basemvvm.AsyncRunner.runDelayed(OfferWallViewModel.getInstance().getRetryInterval(), new ResultCallback() {
            @Override
            public void execute() {
                if (status != Status.HOME_CHECK_FOREGROUND) {
                    return;
                }
                trackDisposable(showWelcomeIfFirst());
            }
        }));
    }

    /**
     * Shows the welcome popup at most once per reset period for each package. The stored value is
     * the next reset time: a first visit reads 0, which is not greater than now, so the popup
     * shows and DisplayUtils.nextResetTime() is stored; later visits before that time return
     * false.
     */
    public final Disposable showWelcomeIfFirst() {
        return tap.coin.make.money.online.take.surveys.basemvvm.AsyncRunner.runAsync(new DataCallback<Boolean>() {
            @Override
            public Boolean getData() {
                if (TextUtils.isEmpty(packageName)) {
                    return false;
                }
                String key = "sp_app_" + packageName;
                long prev = PrefsStore.tapAppPkgPrefs().getLong(key, 0);
                long now = System.currentTimeMillis();
                if (prev > now) {
                    return false;
                }
                PrefsStore.tapAppPkgPrefs().put(key,DisplayUtils.nextResetTime());
                return true;
            }

            @Override
            public void onSuccess(Boolean data) {
                if (ObjectUtils.isEmpty(data)) {
                    return;
                }
                if (data) {
                    ensureWindowViews();
                    floatTextView.setVisibility(View.VISIBLE);
                    floatRewardView.setVisibility(View.GONE);
                    floatBadgeView.setVisibility(View.GONE);
                    welcomeIconView.setImageResource(R.mipmap.dw);
                    welcomeTitleView.setText(getString(R.string.oo));
                    floatTextView.setText(PrefsStore.rewardsKolPrefs().getString("sp_user_nick_name"));
                    showWindow("window_welcome");
                    logEvent("floatingWindow_welcome_show",false);
                }
            }

            @Override
            public void onError(Throwable e) {

            }
        });
    }

    /**
     * Posts the teardown to the UI thread because it removes windows and touches handlers, while
     * checkShowable calls it from the async check.
     */
    public final void resetAsync(boolean reset) {
        tap.coin.make.money.online.take.surveys.basemvvm.AsyncRunner.runOnUiThread(() -> resetWindows(reset));
    }

    /**
     * The poll tick is not cancelled here, so polling goes on and can start a new session. The
     * flag only decides whether status is cleared as well.
     */
    private void resetWindows(boolean reset) {
        cancelReward();
        dismissWelcome();
        dismissFixed();
        reset(reset);
        timerStarted = false;
        unregisterCloseReceiver();
    }

    /**
     * Clears the session identity. Passing false keeps status, as checkShowable does after the
     * home key, so the background mark stays until checkShowable clears it.
     */
    public final synchronized void reset(boolean reset) {
        if (AppLog.isDebug()) {
            AppLog.d(TAG, "reset");
        }
        packageName = "";
        packageTime = 0;
        counting = false;
        startTime = 0;
        if (reset) {
            status = null;
        }
        OfferWallViewModel.getInstance().clearSession();
    }

    /**
     * Returns at once when the session is already resolved. Otherwise it reads a JSON map of
     * package name to Long from preferences. The current package is accepted when it appears
     * anywhere in the raw JSON text and is then looked up as a key: with a stored map holding one
     * key com.ab and current package com.a, packageName becomes com.a but the lookup gives null,
     * packageTime stays 0, and checkShowable returns false.
     */
    public final synchronized boolean loadPackageTime() {
        if (!TextUtils.isEmpty(packageName) && packageTime != 0) {
            return true;
        }
        String packages = PrefsStore.tapAppPrefs().getString("sp_user_package");
        if (TextUtils.isEmpty(packages)) {
            return false;
        }
        String currentPkg = getCurrentPackage();
        if (AppLog.isDebug()) AppLog.d(TAG, "mPackageName: " + packageName + ", " + currentPkg);
        if (TextUtils.isEmpty(currentPkg)) {
            return false;
        }
        if (packages.contains(currentPkg)) {
            packageName = currentPkg;
        }
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        Map<String, Long> map = new Gson().fromJson(packages, new TypeToken<Map<String, Long>>() {
        }.getType());
        if (map == null) {
            return false;
        }
        try {
            Long time = map.get(packageName);
            packageTime = time != null ? time : 0;
        } catch (Exception ignored) {
        }
        return true;
    }

    /**
     * An unknown package and the android or system packages count as still being in the tracked
     * app, so system dialogs and shades do not end the session; the comparison ignores case.
     */
    public final boolean isCurrentForeground() {
        String currentPkg = getCurrentPackage();
        if (TextUtils.isEmpty(currentPkg)) {
            return true;
        }
        if (currentPkg.equalsIgnoreCase("android") || currentPkg.equalsIgnoreCase("system")) {
            return true;
        }
        return currentPkg.equalsIgnoreCase(packageName);
    }

    /**
     * Tries DisplayUtils.getForegroundPackage, then the foreground process name, and then the
     * last-used package. The last fallback is skipped while status is background, so a stale
     * last-used package cannot keep a session going after the home key.
     */
    public final String getCurrentPackage() {
        String currentPkg = DisplayUtils.getForegroundPackage(this);
        if (TextUtils.isEmpty(currentPkg)) {
            currentPkg = ProcessUtils.getForegroundProcessName();
        }
        if (status == Status.HOME_CHECK_BACKGROUND) {
            return currentPkg;
        }
        if (TextUtils.isEmpty(currentPkg)) {
            currentPkg = DisplayUtils.getLastPackage(this);
        }
        return currentPkg;
    }

    /**
     * Toggles the panel and does nothing while an animation runs. Opening animates from
     * -slideDistance to 0, makes the content visible, arms the 3 s auto-collapse and logs the
     * click; closing animates from 0 to -slideDistance. Any pending auto-collapse is removed
     * first, so a manual close cancels it.
     */
    public final void slideFixedWindowIn(WindowViewHolder window) {
        if (isAnimating()) {
            return;
        }
        if (window == null) {
            return;
        }
        if (window.layoutParams == null) {
            return;
        }
        if (AppLog.isDebug()) {
            AppLog.d(TAG, "mFloatWindowFixed: " + window.layoutParams.width + ", " + window.layoutParams.x + ", " + expanded);
        }
        autoHideHandler.removeMessages(MSG_AUTO_HIDE);
        int start = 0, end = 0;
        if (expanded) {//开启 -> 关闭
            start = 0;
            end = -slideDistance;
        } else {
            start = -slideDistance;
            end = 0;
            //需要开启
            contentLayout.setVisibility(View.VISIBLE);
            autoHideHandler.sendEmptyMessageDelayed(MSG_AUTO_HIDE, 3000);
            logEvent("floatingWindow_open_click",true);
        }
        animateFixedWindow(window, start, end);
    }

    /**
     * One ValueAnimator is created on first use with the listener, a 200 ms accelerate-decelerate
     * curve and the update callback; later calls only change its range, so listeners are never
     * added twice. The window argument is only checked for null.
     */
    public final void animateFixedWindow(WindowViewHolder window, int start, int end) {
        if (isAnimating()) return;
        if (AppLog.isDebug()) {
            AppLog.d(TAG, "mFloatWindowFixed: " + start + ", " + end);
        }
        if (window == null) return;
        if (animator == null) {
            animator = ValueAnimator.ofInt(start, end);
            animator.addListener(animatorListener);
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.setDuration(200);
            animator.addUpdateListener((valueAnimator) -> applyAnimatedValue(valueAnimator));
        } else {
            animator.setIntValues(start, end);
        }
        animator.start();
    }

    private void applyAnimatedValue(ValueAnimator valueAnimator) {
        // Each animated value is passed as the middle argument of fixedHelper.moveTo, the same
        // slot relayoutWindows uses for the popup position.
        if (fixedHelper == null) return;
        int value = (int) valueAnimator.getAnimatedValue();
        fixedHelper.moveTo(null, value, null);
    }

    /**
     * The third argument is the offer id passed by onOfferChanged, and expanded here shadows the
     * field until the end. ensureFixedView always runs, so title and offerId update even when the
     * panel is already shown, and then the method returns. The panel is created only when the
     * offer's package matches the package currently in front; otherwise any panel is dismissed.
     */
    public final void fixFloatWindow(String pckName, String appName, long pckTime, boolean expanded) {
        if (AppLog.isDebug()) {
            AppLog.d(TAG, "fixFloatWindow: " + pckTime + ", " + expanded+", "+hasFixedView()+", "+appName);
        }
        ensureFixedView(appName, pckTime);

        if (hasFixedView()) return;

        String currentPkg = getCurrentPackage();
        if (!pckName.equalsIgnoreCase(currentPkg)) {
            dismissFixed();
            return;
        }
        if (arrowView == null) {
            arrowView = fixedView.findViewById(R.id.lw);
        }
        arrowView.setRotation(expanded ? 0 : 180);
        fixedHelper = new FloatWindowManager();
        if (fixedWindow == null) {
            fixedWindow = new WindowViewHolder(fixedView);
            fixedWindow.posX = windowWidth;
            fixedWindow.posY = floatHeight;
        }
        int width = DisplayUtils.dp2px(this, 215);
        // A collapsed panel starts at -slideDistance, so only the side strip is on screen.
        int start = !expanded ? -slideDistance : 0;
        fixedHelper.setListener(new FloatWindowManager.FloatWindowAdapter() {
            @Override
            public void onShown() {
                if (AppLog.isDebug()) AppLog.d(TAG, "mFloatWindowFixed: " + contentLayout.getVisibility());
                // Clears any pending auto-collapse; a panel shown expanded collapses on its own
                // after 3 s.
                autoHideHandler.removeMessages(MSG_AUTO_HIDE);
                if (expanded) {
                    autoHideHandler.sendEmptyMessageDelayed(MSG_AUTO_HIDE, 3000);
                }
            }

            @Override
            public boolean onChildTouched(View view, WindowViewHolder holder) {
                // The manager may hand back a different holder, so it is stored before toggling.
                fixedWindow = holder;
                if (AppLog.isDebug()) AppLog.d(TAG, "mFloatWindowFixed: " + holder.layoutParams.x);
                slideFixedWindowIn(holder);
                return true;
            }

            @Override
            public void onRemoved() {
                if (AppLog.isDebug()) {
                    AppLog.d(TAG, "mFloatWindowFixed: " + contentLayout.getVisibility());
                }
            }

            @Override
            public void onSnapped(int x, WindowViewHolder holder) {
                if (AppLog.isDebug()) {
                    AppLog.d(TAG, "mFloatWindowFixed: " + x + ", " + holder.layoutParams.x);
                }
                fixedWindow = holder;
            }

            @Override
            public void onTouchOutside() {
                if (AppLog.isDebug()) {
                    AppLog.d(TAG, "mFloatWindowFixed: " + status);
                }
                if (status != Status.HOME_CHECK_FOREGROUND) {
                    return;
                }
                // Counts time in steps, capped at one progress interval. For example, with an
                // interval of 10000 ms, 25 s since startTime adds only 10000, 5 s adds 5000, and
                // 1.5 s adds nothing and keeps startTime, so the time carries over to the next
                // touch.
                long progressInterval = OfferWallViewModel.getInstance().getProgressInterval();
                long endTime = System.currentTimeMillis();
                long runningTime = endTime - startTime;
                if (runningTime > progressInterval) {
                    accumulatedTime += progressInterval;
                    startTime = endTime;
                } else if (runningTime > 2 * 1000L) {//2s
                    accumulatedTime += endTime - startTime;
                    startTime = endTime;
                }
                if (AppLog.isDebug()) {
                    AppLog.d(TAG, "mFloatWindowFixed: " + accumulatedTime + ", " + OfferWallViewModel.getInstance().getRefreshInterval());
                }
                // The first report goes out once more than 2000 ms has built up and is not
                // repeated for this panel; it leaves accumulatedTime as it is. The interval report
                // below sends and clears it.
                if (!fixed && packageTime > 0 && accumulatedTime > (long) 2000) {
                    fixed = true;
                    OfferWallViewModel.getInstance().loadRewardInfo(packageTime, accumulatedTime);
                }
                if (accumulatedTime >= OfferWallViewModel.getInstance().getRefreshInterval()) {
                    OfferWallViewModel.getInstance().loadRewardInfo(packageTime, accumulatedTime);
                    accumulatedTime = 0;
                }
            }
        });
        fixedHelper.show(this, "window_fixed", fixedWindow, start, width, !expanded, true, true, true);
        fixedHelper.setDockMode(1, -slideDistance);
        this.expanded = expanded;
        logEvent("floatingWindow_show",true);
    }

    /**
     * Removes all three popup types by tag before destroying the manager, and sets the view to
     * null so the next ensureWindowViews inflates a new one. Exceptions from removal are only
     * printed.
     */
    public final void dismissWelcome() {
        try {
            if (welcomeHelper != null) {
                welcomeHelper.remove("window_welcome");
                welcomeHelper.remove("window_task_complete");
                welcomeHelper.remove("window_task_reward");
                welcomeHelper.destroy();
                welcomeHelper = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (welcomeWindow != null) {
            welcomeWindow = null;
        }
        welcomeView = null;
    }

    public final void dismissFixed() {
        if (AppLog.isDebug()) {
            AppLog.d(TAG, "mFloatWindowFixed: dismissFixed " + status);
        }
        // The flush must run before packageTime is cleared, because loadRewardInfo receives
        // packageTime; 2 s or less is dropped by the reset that follows.
        if (accumulatedTime > 2 * 1000L) {
            OfferWallViewModel.getInstance().loadRewardInfo(packageTime, accumulatedTime);
            accumulatedTime = 0;
        }
        packageTime = 0;
        startTime = 0;
        // Clearing counting and fixed makes the next session restart its clock and send its early
        // report again.
        counting = false;
        fixed = false;
        OfferWallViewModel.getInstance().resetState();
        try {
            if (fixedHelper != null) {
                fixedHelper.remove("window_fixed");
                fixedHelper.destroy();
                fixedHelper = null;
                // Pending auto-collapse messages are dropped only when a panel existed.
                autoHideHandler.removeCallbacksAndMessages(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        fixedView = null;
        if (fixedWindow != null) {
            fixedWindow = null;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (AppLog.isDebug()) {
            AppLog.d(TAG, "onCreate");
        }
        // Sizes and popup views are prepared before polling starts; a true sp_game_time_switch
        // flag is written on every create.
        computeSizes();
        ensureWindowViews();
        scheduleTick();
        scheduleReward();
        observeLiveData();
        PrefsStore.rewardsKolPrefs().put("sp_game_time_switch", true);
    }

    @Override
    public int onStartCommand(@Nullable Intent intent, int flags, int startId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                // On Android O and later the service is made foreground on every start, as
                // services started with startForegroundService must do soon after starting;
                // failures are only printed.
                startForegroundNotification();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onStartCommand(intent, flags, startId);
        // START_STICKY asks the system to recreate the service after it is killed, which runs
        // onCreate and polling again.
        return START_STICKY;
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public final void startForegroundNotification() {
        String id = "tap.coin.make.money.online.take.surveys.floatwindow";
        String name = "tapcoin_floatwindow";
        // Creating a channel that already exists changes nothing, so this is safe to repeat on
        // every start.
        NotificationChannel mChannel = new NotificationChannel(id, name, NotificationManager.IMPORTANCE_LOW);
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(mChannel);

        // Above API 30 PendingIntent needs an explicit mutability flag, so FLAG_IMMUTABLE is added
        // there.
        int flags = Build.VERSION.SDK_INT > Build.VERSION_CODES.R ? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT;
        Intent mainIntent = new Intent(this, SettingActivity.class);
        mainIntent.setPackage(getPackageName());
        mainIntent.putExtra("extra_notification_click",true);
        mainIntent.putExtra("extra_main_show_type","resident_game_time"); //标记从常驻游戏时间通知点击进入app
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PushAutoTrackHelper.hookIntentGetActivity(this, 0, mainIntent, flags);
        PendingIntent mainPendingIntent = PendingIntent.getActivity(this, 0, mainIntent, flags);
        PushAutoTrackHelper.hookPendingIntentGetActivity(mainPendingIntent,this, 0, mainIntent, flags);
        Notification builder = new NotificationCompat.Builder(this, id)
                .setContentTitle(getString(R.string.kp))
                .setContentText(getString(R.string.jm))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(getString(R.string.jm)))
                .setColor(getResources().getColor(R.color.rb))
                .setSmallIcon(R.mipmap.cr)
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setContentIntent(mainPendingIntent)
                .build();
        // The fixed id 110 makes repeated calls update the same notification instead of adding new
        // ones.
        startForeground(110, builder);
    }

    @Override
    public void onDestroy() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            stopForeground(true);
        }
        // With the preference on, unreported time over 2 s is flushed first; below Android O an
        // explicit broadcast is sent to the app's NotificationBroadcastReceiver component.
        if (!PrefsStore.rewardsKolPrefs().getBoolean("sp_float_window")) {
            stopSelf();
        } else {
            if (accumulatedTime > 2 * 1000L) { //2s
                OfferWallViewModel.getInstance().loadRewardInfo(packageTime, accumulatedTime);
                accumulatedTime = 0;
            }
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                Intent intent = new Intent("notification_tapplay_float_destroy");
                ComponentName componentName = new ComponentName(getPackageName(), "tap.coin.make.money.online.take.surveys.app.NotificationBroadcastReceiver");
                intent.setComponent(componentName);
                sendBroadcast(intent);
            }
        }
        super.onDestroy();
        // Cleanup after the framework's onDestroy: timers, both windows, session state, the
        // receiver and all async work. dismissFixed finds accumulatedTime already zero when it was
        // flushed above.
        cancelTick();
        cancelReward();
        dismissWelcome();
        dismissFixed();
        reset(true);
        if (receiverRegistered) {
            receiverRegistered = false;
            unregisterReceiver(closeDialogReceiver);
        }
        if (disposables != null) {
            disposables.dispose();
        }
        if (checkDisposable != null) {
            checkDisposable.dispose();
            checkDisposable = null;
        }
        if (AppLog.isDebug()) AppLog.d(TAG, "onDestroy");
    }

    /**
     * Lazily creates the container and skips null or already disposed handles; everything added
     * here is disposed in onDestroy.
     */
    public final void trackDisposable(Disposable disposable) {
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        if (disposable != null && !disposable.isDisposed()) {
            disposables.add(disposable);
        }
    }

    public final void logEvent(String event,boolean hasPackageTime){
        // With the flag set, packageTime is attached as the offer_id property.
        if (hasPackageTime) {
            SensorsTracker.trackEventWithLong(event, "offer_id", packageTime);
        }else {
            SensorsTracker.trackEvent(event);
        }
    }

    /**
     * A null status means undecided. Background means the tracked app was left or home or recents
     * was pressed. Foreground means the tracked app is in front and windows may show.
     */
    public enum Status {
        HOME_CHECK_BACKGROUND,
        HOME_CHECK_FOREGROUND
    }

    /**
     * Receives the context used to start the follow-up activity: either the top activity or the
     * original context, depending on the path in bringAppToFront.
     */
    public interface ContextCallback {
        void onResult(Context context);
    }
}
