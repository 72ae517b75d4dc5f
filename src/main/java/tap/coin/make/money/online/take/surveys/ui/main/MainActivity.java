/*
 * Runs the main screen: a bottom navigation bar linked to a ViewPager of tab fragments. The tabs
 * come from cached JSON in "sp_tab_data" or a fixed four-tab set, and are rebuilt in place when
 * the view model's tab list arrives. mFragmentTags holds the tab id for each page position, and
 * mCurrentFragment and mCurrentTab track the selection across rebuilds and instance-state saves.
 * onInitData sets things up in order: float window, loading or content view, reports, intent
 * handling (which builds the tabs), then the periodic worker. EventBus subscribers turn events
 * into tab switches, rewarded or interstitial ads, and reward claims, and each window-focus gain
 * may show the login popup.
 */
package tap.coin.make.money.online.take.surveys.ui.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import androidx.work.BackoffPolicy;
import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import app.ad.AdListenerAdapter;
import app.ad.AdManager;
import adapter.MainPagerAdapter;
import callbacks.ProgressListener;
import app.base.AppContext;
import app.base.AppLog;
import common.PopupChain;
import app.base.ResultCallback;
import app.core.AppConfig;
import app.core.AppConstants;
import app.core.ConfigChecker;
import app.core.LaunchReporter;
import app.core.PrefsStore;
import app.core.ReportHelper;
import app.core.SensorsTracker;
import app.databinding.MainPageBaseBinding;
import app.model.AdInfo;
import app.model.BooleanValue;
import event.ChooseTabIndexEvent;
import app.model.CounterValue;
import event.GuideNotEnableEvent;
import app.model.ItemCounter;
import app.model.ItemDetails;
import app.model.OfferLinkEvent;
import event.RequestAccountEvent;
import event.ShowGuideEvent;
import app.model.TaskRefreshEvent;
import app.model.TimedEvent;
import helper.ActivityLifecycleHelper;
import com.facebook.CallbackManager;
import app.network.api.ResponseCallback;
import pagertab.PagerTabBridge;
import response.IconListResponse;
import response.UserInfoResponse;
import app.ui.SpinnerDrawable;
import app.ui.ToastHelper;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.LanguageUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.ServiceUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;

import me.majiajie.pagerbottomtabstrip.item.BaseTabItem;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import razerdp.basepopup.BasePopupWindow;

import tap.coin.make.money.online.take.surveys.app.PackageBroadcastReceiver;
import tap.coin.make.money.online.take.surveys.basemvvm.AsyncRunner;
import tap.coin.make.money.online.take.surveys.basemvvm.BaseActivity;
import tap.coin.make.money.online.take.surveys.model.reponse.RewardedVideoResponse;
import tap.coin.make.money.online.take.surveys.model.request.ReportLanguageData;
import tap.coin.make.money.online.take.surveys.ui.connect.ConnectActivity;
import tap.coin.make.money.online.take.surveys.ui.main.attendance.AttendanceFragment;
import tap.coin.make.money.online.take.surveys.ui.main.front.FrontPageFragment;
import tap.coin.make.money.online.take.surveys.ui.main.game.GameFragment;
import tap.coin.make.money.online.take.surveys.ui.main.personal.PersonalFragment;
import tap.coin.make.money.online.take.surveys.utils.DisplayUtils;
import tap.coin.make.money.online.take.surveys.utils.tpworker.ShowUserDataWorker;
import tap.coin.make.money.online.take.surveys.view.bottomtab.BaseBottomTab;
import tap.coin.make.money.online.take.surveys.view.bottomtab.PageNavigationView;
import tap.coin.make.money.online.take.surveys.view.dialog.PopUpManager;
import tap.coin.make.money.online.take.surveys.view.floatview.FloatWindowService;
import tap.coin.make.money.online.take.surveys.view.popup.HpjPopup;
import tap.coin.make.money.online.take.surveys.view.popup.LoginPopup;
import tap.coin.make.money.online.take.surveys.view.popup.global.VpnConfigViewModel;
import tap.play.game.earn.rewards.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * ResponseCallback delivers view-model results, and only requestId 0 is handled, to set the badge.
 * OnAppStatusChangedListener starts and stops the VPN config model and the float window when the
 * app moves between foreground and background.
 */
public class MainActivity extends BaseActivity<MainPageBaseBinding, MainViewModel>
        implements ResponseCallback, Utils.OnAppStatusChangedListener {
    /**
     * Fetched lazily in initBottomTabView and used for a 40 ms pulse on every tab selection the
     * controller reports.
     */
    private Vibrator mVibrator;
    /**
     * The SpinnerDrawable that initMainView sets when there is no user token. startLoading and
     * stopLoading only animate it if it is Animatable.
     */
    private Drawable mLoadingDrawable;
    /**
     * Tab item built by newMessageItem for the "mine" entry. It is reassigned on every tab build,
     * so it always refers to the newest one, and onResponseSuccess writes the badge count into it.
     */
    private BaseBottomTab mMessageTab;

    /**
     * Rebuilt by initHttpFragments or initNormalFragments each time the tabs are built from
     * scratch. It links the navigation bar to mBinding.scrollPage.
     */
    private PagerTabBridge mController;
    /**
     * Id of the selected tab, saved in instance state. notifyDataSetChanged uses it to find which
     * page to keep across an in-place rebuild.
     */
    private String mCurrentTab;
    /**
     * Tab id from "extra_main_index" of the latest intent. setCurrentFragment prefers it over the
     * saved tab, and because it is never cleared, every later rebuild reselects it.
     */
    private String mIntentTabPage;
    /**
     * Guards register against adding the receiver twice. unRegister resets it only when
     * unregisterReceiver does not throw.
     */
    private boolean isRegisterPackage;
    private PackageBroadcastReceiver mPackageReceive;
    private MainPagerAdapter mPagerAdapter;
    private int mCurrentFragment = 0;
    /**
     * True only while onChooseTabIndexEvent selects a tab itself, so the select listener skips the
     * "tab_click" tracking event for that switch.
     */
    private volatile boolean isEventSelect;
    /**
     * Pages in display order, handed to MainPagerAdapter. The tab id at the same index in
     * mFragmentTags belongs to each page.
     */
    private final List<Fragment> mFragments = new ArrayList<>();
    private final List<String> mFragmentTags = new ArrayList<>();
    /**
     * Login popup currently on screen. showPop dismisses any earlier one before making a new one,
     * and onActivityResult forwards request 1005 to it.
     */
    private LoginPopup popup;
    /**
     * Time of the last back press that showed the exit toast, for the two-second double-press
     * check.
     */
    private long mLastReqExitTime = 0;
    /**
     * Main-looper handler: any message it receives triggers mViewModel.refreshData. onResume posts
     * what=0 after 800 ms, and onDestroy drops anything pending.
     */
    private final Handler mHandler =
            new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(@NonNull Message msg) {
                    super.handleMessage(msg);
                    // A message that arrives while the view model is not set is ignored.
                    if (ObjectUtils.isNotEmpty(mViewModel)) {
                        mViewModel.refreshData();
                    }
                }
            };

    /**
     * Passed to LoginPopup and fed every activity result in onActivityResult, so login results
     * reach the popup's callbacks.
     */
    private final CallbackManager mCallbackManager = CallbackManager.Factory.create();

    /**
     * Removes notification 11017 and cancels all work tagged "requestAccountWorker", the tag
     * startWorker puts on its request. Any exception is swallowed, so cancelling never stops the
     * caller.
     */
    private void cancelWorker() {
        try {
            if (AppLog.isDebugEnabled()) AppLog.logWithTag("showAccountWorker", "cancelWorker");
            NotificationManagerCompat.from(AppContext.getApplication()).cancel(11017);
            WorkManager.getInstance(this).cancelAllWorkByTag("requestAccountWorker");
        } catch (Exception ignored) {
        }
    }

    /**
     * The worker may run only with a user token, a stored "sp_work_push" key and
     * "sp_work_push_switch" not false (it counts as true when absent). For example, a token with
     * no "sp_work_push" key returns false and cancels any scheduled work. Every failing check
     * cancels existing work, so logging out or turning off the switch also stops the job.
     */
    private boolean checkWorkCondition() {
        if (TextUtils.isEmpty(AppConfig.getInstance().getUserToken())) {
            cancelWorker();
            return false;
        }
        if (!PrefsStore.rewardsKolPrefs().contains("sp_work_push")
                || !PrefsStore.rewardsKolPrefs().getBoolean("sp_work_push_switch", true)) {
            cancelWorker();
            return false;
        }
        return true;
    }

    /**
     * Observes the tab list from the view model. A non-empty list is applied in place by
     * notifyDataSetChanged, and if that throws, the tabs are rebuilt from cache and the data
     * refreshed. A null or empty result leaves the current tabs as they are.
     */
    private void getTabData() {
        mViewModel
                .loadTabs()
                .observe(
                        this,
                        res -> {
                            if (ObjectUtils.isNotEmpty(res) && ObjectUtils.isNotEmpty(res.data)) {
                                try {
                                    notifyDataSetChanged(res.data);
                                } catch (Exception e) {
                                    initBottomTabView();
                                    mViewModel.refreshData();
                                }
                            }
                        });
    }

    /**
     * Full rebuild: it fills mFragments and mFragmentTags, creates a new controller, a new pager
     * adapter and a new select listener, then reselects the page that setCurrentFragment resolves.
     */
    private void initBottomTabView() {
        if (mVibrator == null) {
            mVibrator = (Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
        }
        String tabJson =
                DisplayUtils.normalizeJson(PrefsStore.mainTabPrefs().getString("sp_tab_data"));
        if (AppLog.isDebugEnabled()) AppLog.logDebug("tabData: " + tabJson);

        // An empty cache uses the fixed four tabs. Malformed JSON, or JSON whose data list is
        // null, throws inside initHttpFragments and falls back to the same set.
        if (TextUtils.isEmpty(tabJson)) {
            initNormalFragments();
        } else {
            try {
                initHttpFragments(tabJson);
            } catch (Exception e) {
                e.printStackTrace();
                initNormalFragments();
            }
        }

        // Must come after the fragment lists are filled: initViewPage sizes the pager from
        // mFragments and resolves the selection from mFragmentTags.
        initViewPage();
        mController.setViewPager(mBinding.scrollPage);
        mController.setOnTabSelectListener(
                new ProgressListener() {
                    @Override
                    public void onProgress(int index, int repeatCount) {
                        mCurrentFragment = index;
                        mCurrentTab = getCurrentTab();
                        if (!isEventSelect && mCurrentTab != null) {
                            SensorsTracker.trackEventWithString("tab_click", "location", mCurrentTab);
                        }
                        // Cleared here as well as in onChooseTabIndexEvent, so one programmatic
                        // switch suppresses tracking for at most that selection.
                        isEventSelect = false;
                        PopUpManager.getInstance().onTabSwitched(mCurrentTab);
                        if (mVibrator != null) {
                            mVibrator.vibrate(40);
                        }
                        if (AppLog.isDebugEnabled()) AppLog.logDebug("onPageCheck: onSelected: " + index);
                    }

                    @Override
                    public void onStatus(int index) {}
                });
        // onTabSwitched is also called directly on the next line, so PopUpManager learns the
        // initial tab whether or not setSelect fires the listener.
        mController.setSelect(mCurrentFragment);
        PopUpManager.getInstance().onTabSwitched(getCurrentTab());
    }

    /**
     * Queues the startup reports, then registers this activity with ActivityLifecycleHelper.
     */
    private void initData() {
        postReportData();
        ActivityLifecycleHelper.register(this);
    }

    /**
     * Parses the tab JSON and matches each item's type, ignoring case, to one of four fragment
     * kinds. Items of any other type are skipped, so item and page indexes can differ. Each kept
     * item adds a fragment, its id as the tag and a tab item in the same order, keeping the three
     * aligned. Only "mine" uses newMessageItem, so it is the tab that carries the badge.
     */
    private void initHttpFragments(String tabJson) {
        mFragments.clear();
        mFragmentTags.clear();

        IconListResponse response = new Gson().fromJson(tabJson, IconListResponse.class);
        PageNavigationView.Builder builder = mBinding.navigationBar.custom();
        for (IconListResponse.NavItem item : response.data) {
            if ("home".equalsIgnoreCase(item.type)) {
                mFragments.add(FrontPageFragment.newInstance(item.id));
                mFragmentTags.add(item.id);
                builder.addItem(newItem(item.iconNormal, item.iconSelected, item.title));
            }
            if ("web".equalsIgnoreCase(item.type)) {
                mFragments.add(GameFragment.newInstance(item.link, item.id));
                mFragmentTags.add(item.id);
                builder.addItem(newItem(item.iconNormal, item.iconSelected, item.title));
            }
            if ("event".equalsIgnoreCase(item.type)) {
                mFragments.add(AttendanceFragment.newInstance(item.id));
                mFragmentTags.add(item.id);
                builder.addItem(newItem(item.iconNormal, item.iconSelected, item.title));
            }
            if ("mine".equalsIgnoreCase(item.type)) {
                mFragments.add(PersonalFragment.newInstance(item.id));
                mFragmentTags.add(item.id);
                builder.addItem(newMessageItem(item.iconNormal, item.iconSelected, item.title));
            }
        }
        mController = builder.enableCustomMode().build();
    }

    /**
     * Runs for the launch intent and for every onNewIntent. "extra_main_index" is a tab id, looked
     * up by setCurrentFragment once initBottomTabView has built the tags.
     */
    private void initIntentData(Intent intent) {
        // Read before the tabs are rebuilt, because setCurrentFragment uses mIntentTabPage during
        // initBottomTabView.
        String type = intent.getStringExtra("extra_main_show_type");
        mIntentTabPage = intent.getStringExtra("extra_main_index");

        // Set from every intent, so an intent whose type is not "koc_apply" resets it to false.
        AppConstants.kocApply = "koc_apply".equalsIgnoreCase(type);
        initRewarded();
        setBgEnable();
        // The tabs are rebuilt on each intent (onNewIntent included), so a new "extra_main_index"
        // takes effect at once. getTabData then asks for fresh tab data.
        initBottomTabView();
        getTabData();

        // Notification taps: "resident_push" is only tracked. "koc_apply" and all other types
        // report a push action with the message id and the notification id (0 if missing). Each of
        // these paths returns before the FCM token step.
        boolean isFromNotification = intent.getBooleanExtra("extra_notification_click", false);
        if (isFromNotification) {
            if ("resident_push".equalsIgnoreCase(type)) {
                SensorsTracker.trackEvent("resident_push_click");
                return;
            }

            int id = intent.getIntExtra("extra_notification_id", 0);
            if ("koc_apply".equalsIgnoreCase(type)) {
                ReportHelper.reportPushAction(
                        1, 2, "koc_apply", intent.getStringExtra("extra_notification_msg_id"), id);
                return;
            }
            ReportHelper.reportPushAction(
                    1, 2, "main", intent.getStringExtra("extra_notification_msg_id"), id);
        }

        // The token deletion runs after 4 s. The flag is checked again and cleared before
        // deleting, so when repeated intents queue several tasks, only the first deletes.
        if (!AppConstants.pendingFcmTokenDelete) return;
        mViewModel.addDisposable(
                AsyncRunner.runDelayed(
                        4000,
                        (Runnable)
                                () -> {
                                    if (AppConstants.pendingFcmTokenDelete) {
                                        AppConstants.pendingFcmTokenDelete = false;
                                        ((MainViewModel) mViewModel).deleteFcmToken();
                                    }
                                }));
        // Reached only when a token deletion was pending and no notification branch returned, so
        // other intents leave "sp_user_out_app_count" unchanged.
        PrefsStore.rewardsKolPrefs().put("sp_user_out_app_count", 0);
    }

    /**
     * With no user token, the pager and navigation bar stay invisible behind a running spinner
     * until the login popup's show or dismiss listener (see showPop) reveals them. With a token,
     * the spinner stops, the content is shown and the window background is removed.
     */
    private void initMainView() {
        if (TextUtils.isEmpty(AppConfig.getInstance().getUserToken())) {
            mBinding.scrollPage.setVisibility(View.INVISIBLE);
            mBinding.navigationBar.setVisibility(View.INVISIBLE);
            mBinding.icon.setImageDrawable(new SpinnerDrawable());
            mLoadingDrawable = mBinding.icon.getDrawable();
            startLoading();
            return;
        }
        stopLoading();
        mBinding.scrollPage.setVisibility(View.VISIBLE);
        mBinding.navigationBar.setVisibility(View.VISIBLE);
        getWindow().setBackgroundDrawable(null);
    }

    /**
     * Fallback tab set with local icons and string titles. The tags "home", "game", "event" and
     * "mine" are added in the same order as the tab items, so index i of the bar, the pager and
     * mFragmentTags refer to one tab.
     */
    private void initNormalFragments() {
        mFragments.clear();
        mFragmentTags.clear();
        mController =
                mBinding
                        .navigationBar
                        .custom()
                        .addItem(
                                newItem(
                                        R.mipmap.dm,
                                        R.mipmap.dl,
                                        getResources().getString(R.string.pq)))
                        .addItem(
                                newItem(
                                        R.mipmap.dk,
                                        R.mipmap.dj,
                                        getResources().getString(R.string.ps)))
                        .addItem(
                                newItem(
                                        R.mipmap.di,
                                        R.mipmap.dh,
                                        getResources().getString(R.string.po)))
                        .addItem(
                                newMessageItem(
                                        2131624098,
                                        R.mipmap.dn,
                                        getResources().getString(R.string.pr)))
                        .enableCustomMode()
                        .build();

        mFragments.add(new FrontPageFragment());
        mFragmentTags.add("home");
        mFragments.add(new GameFragment());
        mFragmentTags.add("game");
        mFragments.add(new AttendanceFragment());
        mFragmentTags.add("event");
        mFragments.add(new PersonalFragment());
        mFragmentTags.add("mine");
    }

    private void initRewarded() {
        AdManager.getInstance().initWithPosition(this, "main");
    }

    /**
     * A new adapter is made on every rebuild. Page state saving is off because the activity saves
     * mCurrentFragment and mCurrentTab itself. The offscreen limit equals the page count, so every
     * page stays alive, and onPageSelected keeps the bar in step when the page changes.
     */
    private void initViewPage() {
        mPagerAdapter = new MainPagerAdapter(getSupportFragmentManager(), mFragments);
        mBinding.scrollPage.setAdapter(mPagerAdapter);
        int pageCount = mFragments.size();
        // Resolves mCurrentFragment against the new tags before the pager is positioned on the
        // next line.
        setCurrentFragment(pageCount);
        mBinding.scrollPage.setCurrentItem(mCurrentFragment);
        mBinding.scrollPage.setSaveEnabled(false);
        mBinding.scrollPage.setNoScroll(true);
        mBinding.scrollPage.setOffscreenPageLimit(pageCount);
        mBinding.scrollPage.addOnPageChangeListener(
                new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(
                            int position, float positionOffset, int positionOffsetPixels) {
                        if (AppLog.isDebugEnabled())
                            AppLog.logDebug("onPageCheck: onPageScrolled: " + position);
                    }

                    @Override
                    public void onPageSelected(int position) {
                        mController.setSelect(position);
                        if (AppLog.isDebugEnabled())
                            AppLog.logDebug("onPageCheck: onPageSelected: " + position);
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {}
                });
    }

    /**
     * Uses the same "organic" split as showAd, so the readiness check is for the kind of ad that
     * will then be shown: rewarded for organic status, interstitial otherwise.
     */
    private boolean isAdReady(String type) {
        String afStatus = AppConfig.getInstance().getAfStatus();
        if (AppLog.isDebugEnabled()) AppLog.logDebug("af status: " + afStatus);
        if ("organic".equalsIgnoreCase(afStatus)) return isRewardedReady(type, false);
        else return AdManager.getInstance().canShowInterstitialAt(this, type);
    }

    /**
     * When isShowToast is true and no rewarded ad is available, the qw toast is shown before
     * returning false.
     */
    private boolean isRewardedReady(String type, boolean isShowToast) {
        if (AdManager.getInstance().canShowRewardedAt(this, type)) return true;
        if (isShowToast) ToastHelper.showResToastQuiet(this, R.string.qw);
        return false;
    }

    /**
     * After 2 s, loads base data with handleLoginCheck as the callback. The token is checked again
     * inside the task because it may be cleared during the delay.
     */
    private void needPj() {
        if (TextUtils.isEmpty(AppConfig.getInstance().getUserToken())) return;
        mViewModel.addDisposable(
                AsyncRunner.runDelayed(
                        2000,
                        (Runnable)
                                () -> {
                                    if (TextUtils.isEmpty(AppConfig.getInstance().getUserToken())) return;
                                    mViewModel.loadBaseData(this::handleLoginCheck);
                                }));
    }

    /**
     * 0 only logs a close. 1 logs, opens the store page for getPackageName2 and reports the event.
     * 2 logs, opens ConnectActivity and reports. Any other value does nothing.
     */
    private void handleFeedbackChoice(int choice) {
        if (choice == 0) DisplayUtils.logEvent("feedback_cashout_close", 1);
        if (choice == 1) {
            DisplayUtils.logEvent("feedback_cashout_gp", 1);
            DisplayUtils.openAppStore(this, AppConfig.getInstance().getPackageName2());
            mViewModel.reportUserEvent();
        }
        if (choice == 2) {
            DisplayUtils.logEvent("feedback_cashout_complaints", 1);
            lazyLaunchActivity(ConnectActivity.class);
            mViewModel.reportUserEvent();
        }
    }

    /**
     * The HpjPopup is shown only for a non-null true value. Its choice comes back through
     * handleFeedbackChoice.
     */
    private void handleLoginCheck(Boolean isLoggedIn) throws Throwable {
        if (ObjectUtils.isNotEmpty(isLoggedIn) && isLoggedIn) {
            HpjPopup hpjPopup = new HpjPopup(this);
            hpjPopup.setListener(this::handleFeedbackChoice);
            hpjPopup.showPopupWindow();
        }
    }

    /**
     * Tab with local drawable icons for the normal and selected states, using the sq and s9
     * colours.
     */
    private BaseTabItem newItem(int icon, int icon1, String title) {
        return new BaseBottomTab(this).setTitle(title).setIcons(icon, icon1)
                .setColors(
                        ContextCompat.getColor(MainActivity.this, R.color.sq),
                        getResources().getColor(R.color.s9));
    }

    /**
     * Same as the local-icon version but loads the two icons from URLs, as the server tab list
     * supplies them.
     */
    private BaseTabItem newItem(String image, String image1, String title) {
        return new BaseBottomTab(this).setTitle(title).setIconUrls(image, image1)
                .setColors(
                        ContextCompat.getColor(MainActivity.this, R.color.sq),
                        getResources().getColor(R.color.s9));
    }

    /**
     * Also stores the item in mMessageTab. The badge starts at -1 until onResponseSuccess supplies
     * redDotNum.
     */
    private BaseTabItem newMessageItem(int icon, int icon1, String title) {
        mMessageTab =
                new BaseBottomTab(this).setTitle(title).setIcons(icon, icon1)
                        .setColors(
                                ContextCompat.getColor(MainActivity.this, R.color.sq),
                                getResources().getColor(R.color.s9));
        mMessageTab.setMessageNumber(-1);
        return mMessageTab;
    }

    private BaseTabItem newMessageItem(String image, String image1, String title) {
        mMessageTab =
                new BaseBottomTab(this).setTitle(title).setIconUrls(image, image1)
                        .setColors(
                                ContextCompat.getColor(MainActivity.this, R.color.sq),
                                getResources().getColor(R.color.s9));
        mMessageTab.setMessageNumber(-1);
        return mMessageTab;
    }

    /**
     * In-place rebuild that keeps the current page alive. It needs a controller, non-empty lists
     * and a current tab id that appears in the new list, and falls back to a full
     * initBottomTabView otherwise. Example: items [home, web, mine] with current tab "web" give
     * mCurrentFragment 1, and only home at 0 and mine at 2 are inserted.
     */
    private void notifyDataSetChanged(List<IconListResponse.NavItem> items) {
        if (ObjectUtils.isEmpty(mController) || mFragments.isEmpty() || mFragmentTags.isEmpty()) {
            initBottomTabView();
            return;
        }

        if (TextUtils.isEmpty(mCurrentTab)) mCurrentTab = getCurrentTab();
        if (TextUtils.isEmpty(mCurrentTab)) {
            initBottomTabView();
            return;
        }

        int size = items.size();
        boolean hasTab = false;
        for (int i = 0; i < size; i++) {
            IconListResponse.NavItem item = items.get(i);
            if (mCurrentTab.equalsIgnoreCase(item.id)) {
                mCurrentFragment = i;
                hasTab = true;
                break;
            }
        }
        if (!hasTab) {
            initBottomTabView();
            return;
        }

        // Walks from the last index down so removing an entry does not shift indexes still to be
        // visited. A page and its tag are dropped only when the controller reports its tab item
        // removed.
        for (int i = mFragments.size() - 1; i >= 0; i--) {
            boolean result = mController.removeItem(i);
            if (result) {
                mPagerAdapter.removeFragment(i);
                mFragmentTags.remove(i);
            }
        }

        // Every item except the current tab is inserted at its own list index. The current tab's
        // existing page, tag and item are left in place at mCurrentFragment.
        for (int i = 0, count = items.size(); i < count; i++) {
            IconListResponse.NavItem item = items.get(i);
            if (mCurrentTab.equalsIgnoreCase(item.id)) continue;

            if ("home".equalsIgnoreCase(item.type)) {
                mPagerAdapter.addFragment(i, FrontPageFragment.newInstance(item.id));
                mFragmentTags.add(i, item.id);
                mController.addItem(i, newItem(item.iconNormal, item.iconSelected, item.title));
            }
            if ("web".equalsIgnoreCase(item.type)) {
                mPagerAdapter.addFragment(i, GameFragment.newInstance(item.link, item.id));
                mFragmentTags.add(i, item.id);
                mController.addItem(i, newItem(item.iconNormal, item.iconSelected, item.title));
            }
            if ("event".equalsIgnoreCase(item.type)) {
                mPagerAdapter.addFragment(i, AttendanceFragment.newInstance(item.id));
                mFragmentTags.add(i, item.id);
                mController.addItem(i, newItem(item.iconNormal, item.iconSelected, item.title));
            }
            if ("mine".equalsIgnoreCase(item.type)) {
                mPagerAdapter.addFragment(i, PersonalFragment.newInstance(item.id));
                mFragmentTags.add(i, item.id);
                mController.addItem(i, newMessageItem(item.iconNormal, item.iconSelected, item.title));
            }
        }
        // After the inserts, the pager refreshes, reselects the kept page, widens the offscreen
        // limit to the new count and asks for fresh data.
        mPagerAdapter.notifyDataSetChanged();
        mBinding.scrollPage.setCurrentItem(mCurrentFragment);
        mBinding.scrollPage.setOffscreenPageLimit(mFragments.size());
        mViewModel.refreshData();
    }

    /**
     * The emulator check is queued 3 s after every start. The language report is sent once per
     * install, and the key is stored before the attempt, so a failing report is not retried.
     */
    private void postReportData() {
        mViewModel.addDisposable(
                AsyncRunner.runDelayed(3000, (Runnable) ReportHelper::reportEmulatorCheck));
        if (PrefsStore.rewardsKolPrefs().contains("sp_change_lan_af_first")) return;
        PrefsStore.rewardsKolPrefs().put("sp_change_lan_af_first", true);
        try {
            reportLanguage();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Listens for app installs and removals. The "package" data scheme is required because those
     * broadcasts carry a package: URI and would not match a filter without it.
     */
    private void register() {
        if (isRegisterPackage) return;
        isRegisterPackage = true;

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addDataScheme("package");
        mPackageReceive = new PackageBroadcastReceiver();
        registerReceiver(mPackageReceive, filter);
    }

    /**
     * Locale values are read now and sent after 5983 ms. If LanguageUtils.getAppliedLanguage() throws,
     * "no_language" is sent instead.
     */
    private void reportLanguage() {
        final String country = LanguageUtils.getSystemLanguage().getCountry().toLowerCase();
        final String language = LanguageUtils.getSystemLanguage().getLanguage().toLowerCase();
        final String sysLanguage = LanguageUtils.getAppContextLanguage().getLanguage().toLowerCase();
        final String targetLanguage = getString(R.string.op);
        String tempLanguage = "no_language";
        try {
            tempLanguage = LanguageUtils.getAppliedLanguage().getLanguage().toLowerCase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        final String finalLanguage = tempLanguage;

        AsyncRunner.runDelayed(
                5983,
                (Runnable)
                        () ->
                                ReportHelper.reportLanguage(
                                        ReportLanguageData.ChangeType.CHANGE_AFTER.name(),
                                        AppConfig.getInstance().getCountryCode(),
                                        country,
                                        language,
                                        sysLanguage,
                                        finalLanguage,
                                        targetLanguage));
    }

    /**
     * The separator overlay shows until "sp_show_guide" is stored. When shown, it hides itself
     * again after 6.5 s.
     */
    private void setBgEnable() {
        if (PrefsStore.rewardsKolPrefs().contains("sp_show_guide")) {
            mBinding.separator.setEnabled(false);
            mBinding.separator.setClickable(false);
            mBinding.separator.setVisibility(View.GONE);
        } else {
            mBinding.separator.setVisibility(View.VISIBLE);
            mBinding.separator.setEnabled(true);
            mBinding.separator.setClickable(true);

            mViewModel.addDisposable(
                    AsyncRunner.runDelayed(
                            6500,
                            (Runnable)
                                    () -> {
                                        mBinding.separator.setEnabled(false);
                                        mBinding.separator.setClickable(false);
                                        mBinding.separator.setVisibility(View.GONE);
                                    }));
        }
    }

    /**
     * Clamps to 0..pageCount-1, e.g. 6 with 4 pages becomes 0. A tab from the intent is looked up
     * and wins; -1 (no match) keeps the clamped index. Otherwise the saved tab id is looked up, and
     * an unknown id keeps the clamped index and re-reads the tag.
     */
    private void setCurrentFragment(int pageCount) {
        if (mCurrentFragment < 0 || mCurrentFragment >= pageCount) {
            mCurrentFragment = 0;
        }

        if (!TextUtils.isEmpty(mIntentTabPage)) {
            int index = getCurrentTabIndex(mIntentTabPage);
            if (index >= 0) {
                mCurrentFragment = index;
            }
            // Re-read from the chosen index, so mCurrentTab matches the selected page even when
            // the intent's tab id was not found.
            mCurrentTab = getCurrentTab();
            return;
        }

        int fragment = getCurrentTabIndex(mCurrentTab);
        if (fragment < 0 || fragment >= pageCount) {
            mCurrentTab = getCurrentTab();
            return;
        }
        mCurrentFragment = fragment;
    }

    /**
     * Organic status plays a rewarded ad, and any other status an interstitial. The tag becomes
     * the reward type the ad listeners check.
     */
    private void showAd(String type, String tag, String reward, ImageView icon) {
        String afStatus = AppConfig.getInstance().getAfStatus();
        if (AppLog.isDebugEnabled()) AppLog.logDebug("af status: " + afStatus);
        if ("organic".equalsIgnoreCase(afStatus)) showRewarded(type, tag, false, null, reward, icon);
        else showInterstitial(type, tag, reward, icon);
    }

    /**
     * Starts the float window service only when "sp_float_window" is stored, "sp_game_time_switch"
     * is not false, the service is not already running, and both
     * ConfigChecker.hasOverlayPermission and DisplayUtils.hasUsageAccess pass. From API 26 it
     * starts as a foreground service, and start failures are only logged.
     */
    private void showFloatWindow() {
        if (!PrefsStore.rewardsKolPrefs().contains("sp_float_window")) return;
        boolean gameTimeSwitch = PrefsStore.rewardsKolPrefs().getBoolean("sp_game_time_switch", true);
        if (AppLog.isDebugEnabled()) AppLog.logDebug("gameTimeSwitch: " + gameTimeSwitch);
        if (!gameTimeSwitch) return;
        if (ServiceUtils.isServiceRunning(FloatWindowService.class)) return;
        boolean isFloatAllowed = ConfigChecker.hasOverlayPermission(this);
        boolean hasOverlayPermission = DisplayUtils.hasUsageAccess(this);
        if (isFloatAllowed && hasOverlayPermission) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                    startForegroundService(new Intent(this, FloatWindowService.class));
                else startService(new Intent(this, FloatWindowService.class));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The second parameter is the reward type from showAd. A sign-in reward posts the "_un"
     * ItemDetails when the ad rewards, and a normal free reward posts its ItemDetails on reward or
     * on hide.
     */
    private void showInterstitial(String afPosition, String type, String reward, ImageView icon) {
        AdManager.getInstance()
                .showInterstitial(
                        new AdListenerAdapter() {
                            // Per-ad flag, so the normal free reward is posted at most once even
                            // when both onAdRewarded and onAdHidden fire.
                            private boolean mNormalFreePosted;

                            @Override
                            public void onAdRewarded() {
                                if ("tap_video_reward_sign_free".equalsIgnoreCase(type)) {
                                    EventBus.getDefault().post(new ItemDetails("tap_video_reward_sign_free_un"));
                                }
                                if ("tap_video_reward_normal_free".equalsIgnoreCase(type) && !mNormalFreePosted) {
                                    mNormalFreePosted = true;
                                    EventBus.getDefault().post(new ItemDetails(type, reward, icon));
                                }
                            }

                            @Override
                            public void onAdHidden() {
                                // For "tap_video_reward_normal_free" the ItemDetails is posted on
                                // hide only if it was not already posted on reward.
                                if ("tap_video_reward_normal_free".equalsIgnoreCase(type) && !mNormalFreePosted) {
                                    mNormalFreePosted = true;
                                    EventBus.getDefault().post(new ItemDetails(type, reward, icon));
                                }
                            }
                        },
                        this,
                        afPosition);
    }

    /**
     * Runs on every window-focus gain. AppConstants.showLoginPopup is a one-shot flag cleared
     * before the token check, so the popup is offered at most once per time the flag is set. When
     * nothing is shown, PopupChain.next passes the turn to the next popup in the chain.
     */
    private void showPop() {
        if (popup != null) {
            popup.dismiss();
            popup = null;
        }
        if (!AppConstants.showLoginPopup) {
            PopupChain.next();
            return;
        }
        AppConstants.showLoginPopup = false;
        if (!TextUtils.isEmpty(AppConfig.getInstance().getUserToken())) {
            PopupChain.next();
            return;
        }
        popup = new LoginPopup(this, mCallbackManager);
        popup.showPopupWindow();
        // When the popup appears, the spinner stops and the content behind it is shown. A login
        // attempt hides the pager and bar again, and dismissal shows them and then advances
        // PopupChain.
        popup.setOnPopupWindowShowListener(
                () -> {
                    stopLoading();
                    mBinding.scrollPage.setVisibility(View.VISIBLE);
                    mBinding.navigationBar.setVisibility(View.VISIBLE);
                    getWindow().setBackgroundDrawable(null);
                });
        popup.setLoginListener(
                ignored -> {
                    mBinding.scrollPage.setVisibility(View.GONE);
                    mBinding.navigationBar.setVisibility(View.GONE);
                });
        popup.setOnDismissListener(
                new BasePopupWindow.OnDismissListener() {
                    @Override
                    public boolean onBeforeDismiss() {
                        stopLoading();
                        mBinding.scrollPage.setVisibility(View.VISIBLE);
                        mBinding.navigationBar.setVisibility(View.VISIBLE);
                        return super.onBeforeDismiss();
                    }

                    @Override
                    public void onDismiss() {
                        PopupChain.next();
                    }
                });
    }

    /**
     * Shows the icon even when there is no drawable, and starts the animation only if it is
     * Animatable and not already running.
     */
    private void startLoading() {
        mBinding.icon.setVisibility(View.VISIBLE);
        if (mLoadingDrawable == null) return;
        if (mLoadingDrawable instanceof Animatable) {
            if (!((Animatable) mLoadingDrawable).isRunning()) ((Animatable) mLoadingDrawable).start();
        }
    }

    /**
     * Schedules ShowUserDataWorker every 30 minutes while connected, under the tag that
     * cancelWorker cancels. REPLACE means each call (from onInitData and onLoginEvent) swaps in a
     * fresh schedule instead of adding a second one. Linear 10 s backoff is set only from API 26.
     */
    private void startWorker() {
        if (AppLog.isDebugEnabled()) AppLog.logWithTag("showAccountWorker", "start");
        if (!checkWorkCondition()) return;
        Constraints constraints =
                new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build();
        PeriodicWorkRequest.Builder builder =
                new PeriodicWorkRequest.Builder(ShowUserDataWorker.class, 30, TimeUnit.MINUTES)
                        .addTag("requestAccountWorker")
                        .setConstraints(constraints);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setBackoffCriteria(BackoffPolicy.LINEAR, 10000, TimeUnit.MILLISECONDS);
        }
        PeriodicWorkRequest request = builder.build();
        WorkManager.getInstance(this)
                .enqueueUniquePeriodicWork(
                        "showAccount", ExistingPeriodicWorkPolicy.REPLACE, request);
    }

    /**
     * Posted through ThreadUtils.runOnUiThread, so it can be called from popup callbacks on any
     * thread.
     */
    private void stopLoading() {
        ThreadUtils.runOnUiThread(
                () -> {
                    mBinding.icon.setVisibility(View.GONE);
                    if (mLoadingDrawable == null) return;
                    if (mLoadingDrawable instanceof Animatable) {
                        if (((Animatable) mLoadingDrawable).isRunning())
                            ((Animatable) mLoadingDrawable).stop();
                    }
                });
    }

    /**
     * Any exception, such as the receiver not being registered, is logged, and isRegisterPackage
     * then stays true.
     */
    private void unRegister() {
        try {
            unregisterReceiver(mPackageReceive);
            isRegisterPackage = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when the index is out of range, for example before the tags are built or after
     * onDestroy clears them.
     */
    public String getCurrentTab() {
        if (mCurrentFragment >= 0
                && mFragmentTags != null
                && mCurrentFragment < mFragmentTags.size()) {
            return mFragmentTags.get(mCurrentFragment);
        }
        return null;
    }

    /**
     * Case-insensitive and returns the first matching position. An empty id or empty tag list
     * gives -1.
     */
    public int getCurrentTabIndex(String tab) {
        if (TextUtils.isEmpty(tab)) return -1;
        if (ObjectUtils.isEmpty(mFragmentTags)) return -1;
        for (int i = 0, count = mFragmentTags.size(); i < count; i++) {
            if (tab.equalsIgnoreCase(mFragmentTags.get(i))) return i;
        }
        return -1;
    }

    @Override
    public int getLayoutId() {
        return R.layout.h;
    }

    @Override
    public int getVariableId() {
        return 1;
    }

    /**
     * Results first go to the CallbackManager. Request 1005 is then handed to the login popup with
     * an OK flag, and is dropped if no popup exists.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        mCallbackManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1005) {
            if (popup != null) {
                boolean ok = resultCode == RESULT_OK;
                popup.handleGoogleSignInResult(ok, data);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // A second press within 2000 ms of the toast exits. For example, presses at 0 ms and 1500
        // ms finish the screen, but a press at 2500 ms only shows the toast again and restarts the
        // window.
        if (System.currentTimeMillis() - mLastReqExitTime > 2000) {
            mLastReqExitTime = System.currentTimeMillis();
            ToastHelper.showResToast(R.string.q9);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onBackground(Activity activity) {
        if (AppLog.isDebugEnabled()) AppLog.logDebug("app status: " + activity.getLocalClassName());
        // Stops VpnConfigViewModel whenever the app goes to the background. onForeground starts it
        // again.
        VpnConfigViewModel.getInstance().stop();
    }

    /**
     * Tab switches are asked for with an ItemCounter: a non-empty label (the tab id) takes
     * precedence over pageIndex. Out-of-range results are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChooseTabIndexEvent(ItemCounter event) {
        if (ObjectUtils.isEmpty(event)) return;
        int index;
        if (!TextUtils.isEmpty(event.label)) {
            index = getCurrentTabIndex(event.label);
        } else {
            index = event.pageIndex;
        }
        if (index >= 0 && index < mFragments.size()) {
            // Set around setSelect so the select listener treats this switch as programmatic and
            // skips tab_click tracking.
            isEventSelect = true;
            mCurrentFragment = index;
            mCurrentTab = getCurrentTab();
            mController.setSelect(mCurrentFragment);
            isEventSelect = false;
        }
    }

    @Override
    public void onInitData() {
        super.onInitData();
        showFloatWindow();
        initMainView();
        mViewModel.setListener(this);
        initData();
        initIntentData(getIntent());
        startWorker();
        try {
            AppUtils.registerAppStatusChangedListener(this);
        } catch (Exception ignored) {
        }
        VpnConfigViewModel.getInstance().start();
    }

    @Override
    public void onInitObservable() {
        super.onInitObservable();
        // Registers the package receiver once per activity instance, guarded by isRegisterPackage.
        register();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Set ahead of super.onCreate, so any use of it inside the base onCreate already sees
        // false.
        isBackgroundNull = false;
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Stores the exit time under "sp_user_in_app", the same key onStart writes on entry, then
        // unregisters the package receiver.
        PrefsStore.rewardsKolPrefs().put("sp_user_in_app", System.currentTimeMillis());
        unRegister();
        super.onDestroy();
        // Drops the pending delayed refresh, so the handler cannot call the view model after the
        // screen is gone.
        if (ObjectUtils.isNotEmpty(mHandler)) {
            mHandler.removeMessages(0);
            mHandler.removeCallbacksAndMessages(null);
        }
        PopUpManager.getInstance().releaseActivity();
        // Clearing the lists makes getCurrentTab return null and getCurrentTabIndex return -1 from
        // here on.
        mFragments.clear();
        mFragmentTags.clear();
        VpnConfigViewModel.getInstance().release();
        AdManager.getInstance().reset();
        try {
            AppUtils.unregisterAppStatusChangedListener(this);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onForeground(Activity activity) {
        if (AppLog.isDebugEnabled()) AppLog.logDebug("app status: " + activity.getLocalClassName());
        // On returning to the foreground, the float window service is checked again and the VPN
        // config model restarted.
        showFloatWindow();
        VpnConfigViewModel.getInstance().start();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGuideNotEnableEvent(GuideNotEnableEvent event) {
        // Hides the guide separator at once, whatever the stored guide state.
        mBinding.separator.setEnabled(false);
        mBinding.separator.setClickable(false);
        mBinding.separator.setVisibility(View.GONE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(BooleanValue event) {
        if (ObjectUtils.isEmpty(event)) return;
        if (AppLog.isDebugEnabled()) AppLog.logDebug("postTask: " + event.enabled);
        if (!event.enabled || TextUtils.isEmpty(AppConfig.getInstance().getUserToken())) return;
        if (popup != null) popup.dismiss();
        mBinding.scrollPage.setVisibility(View.VISIBLE);
        mBinding.navigationBar.setVisibility(View.VISIBLE);
        mViewModel.refreshData();
        ((MainViewModel) mViewModel).deleteFcmToken();
        startWorker();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainLoadEvent(CounterValue event) {
        if (ObjectUtils.isEmpty(event)) return;

        int count = event.count;
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        initIntentData(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancels popups PopUpManager has scheduled, so none appear while the screen is paused.
        PopUpManager.getInstance().cancelScheduled();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRequestAccountEvent(RequestAccountEvent event) {
        if (ObjectUtils.isEmpty(event)) return;
        // Any non-null event triggers a data refresh, if the view model is set.
        if (ObjectUtils.isNotEmpty(mViewModel)) {
            mViewModel.refreshData();
        }
    }

    @Override
    public void onResponseFailure(int requestId, Object entity) {}

    /**
     * Only requestId 0 is handled: its entity is cast to UserInfo and redDotNum becomes the badge
     * on the message tab. Failures and other ids change nothing.
     */
    @Override
    public void onResponseSuccess(int requestId, Object entity) {
        if (requestId == 0) {
            UserInfoResponse.UserInfo response = (UserInfoResponse.UserInfo) entity;
            if (ObjectUtils.isNotEmpty(response) && ObjectUtils.isNotEmpty(mMessageTab)) {
                if (AppLog.isDebugEnabled()) AppLog.logDebug("redDotNum: " + response.redDotNum);
                mMessageTab.setMessageNumber(response.redDotNum);
            }
        }
    }

    @Override
    public void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restored values are used the next time setCurrentFragment runs during a tab rebuild.
        mCurrentFragment = savedInstanceState.getInt("mCurrentFragment");
        mCurrentTab = savedInstanceState.getString("mCurrentTab");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes data 800 ms after each resume through mHandler, then lets PopUpManager show
        // popups for the current tab.
        mHandler.sendEmptyMessageDelayed(0, 800);
        PopUpManager.getInstance().showOnActivity(this, getCurrentTab());
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Written before super so both values are in the bundle the base class saves.
        outState.putInt("mCurrentFragment", mCurrentFragment);
        outState.putString("mCurrentTab", mCurrentTab);
        super.onSaveInstanceState(outState);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowGuideEvent(ShowGuideEvent event) {
        // A null event or an already-seen guide hides the separator. Otherwise setBgEnable runs
        // only when the separator is disabled, showing it and restarting its 6.5 s timer.
        if (ObjectUtils.isEmpty(event) || PrefsStore.rewardsKolPrefs().contains("sp_show_guide")) {
            mBinding.separator.setEnabled(false);
            mBinding.separator.setClickable(false);
            mBinding.separator.setVisibility(View.GONE);
        } else {
            if (!mBinding.separator.isEnabled()) setBgEnable();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowVideoEvent(AdInfo event) {
        // resultCode selects the flow: 1 earn and 2 task fetch reward data and then play a
        // rewarded ad; 3 is the normal free reward; 4 is the sign-in reward. Any other code does
        // nothing.
        if (ObjectUtils.isEmpty(event)) return;

        if (AppLog.isDebugEnabled()) AppLog.logDebug("event.type: " + event.resultCode);

        // earn
        if (event.resultCode == 1 && isRewardedReady(event.message, true)) {
            ((MainViewModel) mViewModel)
                    .fetchRewardedVideo()
                    .observe(
                            this,
                            resp -> {
                                // A null response means no reward data, so the qh toast is shown
                                // and no ad plays. With data, the ad shows the qx toast when it
                                // rewards.
                                if (ObjectUtils.isNotEmpty(resp)) {
                                    showRewarded(
                                            event.message,
                                            "tap_video_reward_earn",
                                            true,
                                            resp);
                                } else {
                                    ToastHelper.showResToastQuiet(this, R.string.qh);
                                }
                            });
        }

        // task
        if (event.resultCode == 2 && isRewardedReady(event.message, true)) {
            ((MainViewModel) mViewModel)
                    .fetchRewardedVideoByKey(event.subtitle, event.title)
                    .observe(
                            this,
                            resp -> {
                                if (ObjectUtils.isNotEmpty(resp)) {
                                    showRewarded(
                                            event.message,
                                            "tap_video_reward_task",
                                            true,
                                            resp);
                                } else {
                                    ToastHelper.showResToastQuiet(this, R.string.qh);
                                }
                            });
        }

        if (event.resultCode == 3) {
            // With no ad ready, the normal free reward is still posted at once, so the user gets
            // the reward without watching.
            if (isAdReady(event.message)) {
                showAd(event.message, "tap_video_reward_normal_free", event.title, event.icon);
            } else {
                EventBus.getDefault()
                        .post(
                                new ItemDetails(
                                        "tap_video_reward_normal_free", event.title, event.icon));
            }
        }

        // sign
        if (event.resultCode == 4) {
            // With no ad ready, the "_un" ItemDetails is posted so listeners can continue the
            // sign-in flow.
            if (isAdReady(event.message)) showAd(event.message, "tap_video_reward_sign_free", "", null);
            else EventBus.getDefault().post(new ItemDetails("tap_video_reward_sign_free_un"));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWithdrawSuccessEvent(TimedEvent event) {}

    @Override
    public void onStart() {
        super.onStart();
        PrefsStore.rewardsKolPrefs().put("sp_user_in_app", System.currentTimeMillis());
    }

    /**
     * The normal free reward is posted directly, with no server claim. Other types are claimed
     * through the view model when temp is non-null, and a successful claim posts a "task" refresh,
     * or an "earn" refresh with the returned url and rewardedType.
     */
    public void onVideoComplete(
            String type,
            RewardedVideoResponse.RewardedVideoData temp,
            String reward,
            ImageView icon) {
        if ("tap_video_reward_normal_free".equalsIgnoreCase(type)) {
            EventBus.getDefault().post(new ItemDetails(type, reward, icon));
            return;
        }

        if (ObjectUtils.isNotEmpty(temp)) {
            ((MainViewModel) mViewModel)
                    .claimVideoReward(temp)
                    .observe(
                            this,
                            res -> {
                                if (ObjectUtils.isNotEmpty(res) && res.isSuccess()) {
                                    // task
                                    if ("tap_video_reward_task".equalsIgnoreCase(type)) {
                                        EventBus.getDefault().post(new TaskRefreshEvent("task"));
                                    }
                                    // earn
                                    if ("tap_video_reward_earn".equalsIgnoreCase(type)) {
                                        EventBus.getDefault()
                                                .post(
                                                        new TaskRefreshEvent(
                                                                "earn",
                                                                res.getData().url,
                                                                res.getData().rewardedType));
                                    }
                                }
                            });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWebButtonEvent(OfferLinkEvent event) {
        // Exact, case-sensitive match: only "close_web" refreshes the PopUpManager dialog.
        if ("close_web".equals(event.type)) {
            PopUpManager.getInstance().refreshDialog();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (AppLog.isDebugEnabled())
            AppLog.logWithTag("launch_ana", "hasWindowFocus: " + hasFocus);
        // Every focus gain reports a hot launch and runs showPop, so the popup chain advances each
        // time the window regains focus.
        if (hasFocus) {
            LaunchReporter.reportHotLaunchToMain();
            showPop();
        }
    }

    /**
     * Convenience overload with an empty reward and no icon, used by the earn and task flows.
     */
    public void showRewarded(
            String afPosition, String type, boolean hideToast, RewardedVideoResponse.RewardedVideoData temp) {
        showRewarded(afPosition, type, hideToast, temp, "", null);
    }

    public void showRewarded(
            String afPosition,
            String type,
            boolean hideToast,
            RewardedVideoResponse.RewardedVideoData temp,
            String reward,
            ImageView icon) {
        // A load failure also reaches onVideoComplete, so the claim or free-reward post still
        // happens when the ad cannot load. When hideToast is true, the qx toast is shown on
        // reward.
        AdManager.getInstance()
                .showRewarded(
                        new AdListenerAdapter() {
                            @Override
                            public void onAdRewarded() {
                                if (hideToast) {
                                    ToastHelper.showResToastQuiet(MainActivity.this, R.string.qx);
                                }
                                if ("tap_video_reward_sign_free".equalsIgnoreCase(type)) {
                                    EventBus.getDefault().post(new ItemDetails("tap_video_reward_sign_free_un"));
                                }
                                // A finished video claims, or posts the normal free reward.
                                onVideoComplete(type, temp, reward, icon);
                            }

                            @Override
                            public void onAdLoadFailed(String error) {
                                onVideoComplete(type, temp, reward, icon);
                            }
                        },
                        this,
                        afPosition);
    }
}
