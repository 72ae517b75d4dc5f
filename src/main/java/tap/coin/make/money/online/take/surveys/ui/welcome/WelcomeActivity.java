/*
 * Runs the launch screen: it requests welcome data and, on success, applies the returned locale
 * code, marks startup complete and then opens MainActivity, either directly or after trying a
 * splash ad. On a fresh start, onInitData registers this activity as the view model's listener,
 * reads the deep link and starts the ad gating, while onStart requests the data; onResponseSuccess
 * then calls launchActivity. The ad path is a race between the SDK callbacks and a 3000 ms wait in
 * gotoNextStep, and each path checks hasShowed, isLoadedFail and mBeginShowAdTime before
 * launching. isLaunch is saved in the instance state so that a recreated screen skips the request.
 */
package tap.coin.make.money.online.take.surveys.ui.welcome;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.base.AppLog;
import app.base.LocaleUtils;
import app.base.ResultCallback;
import app.base.StartupTimer;
import app.core.AppConfig;
import app.core.AppConstants;
import app.core.ConfigChecker;
import app.core.LaunchReporter;
import app.core.PrefsStore;
import app.core.ReportHelper;
import app.core.SensorsTracker;
import app.databinding.BaseTitleLayoutBinding;
import app.model.TextValue;
import app.network.api.ResponseCallback;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.LanguageUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.ServiceUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import ads.splash.CachedSplashAd;
import ads.splash.SplashAd;
import ads.splash.SplashAdCallback;

import app.ad.AdManager;

import fenreria.base.Ad;
import fenreria.base.AdError;
import fenreria.base.FenreRiaSdk;
import fenreria.base.AdRequest;

import org.greenrobot.eventbus.EventBus;

import tap.coin.make.money.online.take.surveys.basemvvm.AsyncRunner;
import tap.coin.make.money.online.take.surveys.basemvvm.BaseActivity;
import tap.coin.make.money.online.take.surveys.model.request.ReportLanguageData;
import tap.coin.make.money.online.take.surveys.ui.main.MainActivity;
import tap.coin.make.money.online.take.surveys.ui.web.WebManager;
import tap.coin.make.money.online.take.surveys.utils.DisplayUtils;
import tap.coin.make.money.online.take.surveys.view.floatview.FloatWindowService;
import tap.coin.make.money.online.take.surveys.view.popup.NormalPopup;
import tap.coin.make.money.online.take.surveys.view.popup.global.VpnConfigViewModel;
import tap.play.game.earn.rewards.R;

import java.util.HashMap;
import java.util.Map;

public class WelcomeActivity extends BaseActivity<BaseTitleLayoutBinding, WelcomeViewModel> implements ResponseCallback {

    /**
     * Stays null unless the gating in initFenreRia lets an ad load, which is why showAd and
     * onDestroy check for null.
     */
    private SplashAd mSplashAd;
    /**
     * Set when showAd starts showing the ad; every later showAd call then returns true, so the
     * timeout and onAdLoaded stop instead of launching MainActivity.
     */
    private volatile boolean hasShowed;
    private boolean isLaunch;
    private NormalPopup mNormalPopup;
    /**
     * Set by onAdLoadFailure or onError; gotoNextStep then skips the ad, and the delayed check
     * returns without acting.
     */
    private volatile boolean isLoadedFail;
    /**
     * Non-zero only while gotoNextStep waits for the ad; callbacks launch MainActivity themselves
     * only in that state and reset it to 0 so the main duration is recorded once.
     */
    private long mBeginShowAdTime;
    /**
     * Start of the ad gating in initFenreRia; every reported load duration and the SDK init time
     * are measured from it.
     */
    private long mBeginLoadAdTime;
    /**
     * Sent as reason_code. Reports from initFenreRia use 1 (first start) or 2 (ad shown too
     * recently), the wait timeout sets 3, and ad callbacks otherwise send this default.
     */
    private int mLoadReason = 4;
    private long mInitFenreriaDuring;
    /**
     * True only when the DURING gap has passed and ad loading has begun; launchActivity uses it to
     * choose the ad path.
     */
    private boolean isShowAd;
    /**
     * 15 * 60 * 1000 = 900000 ms, the minimum gap since the last shown splash ad.
     */
    private static final long DURING = 15 * 60 * 1000L;

    /**
     * Without intent data, getData returns null and data.toString() throws a NullPointerException
     * that the catch absorbs, so a normal launch does nothing here.
     */
    private void getDeepLinkData() {
        try {
            Uri data = getIntent().getData();
            if (AppLog.isDebug()) {
                AppLog.debug("go to deeplink: " + data);
            }
            if (TextUtils.isEmpty(data.toString())) return;
            AppConstants.readyFlag = true;
            String packageName = data.getQueryParameter("deep_link_sub1");
            if (AppLog.isDebug()) {
                AppLog.debug("go to deeplink: " + packageName);
            }
            // Posted sticky so a subscriber that registers later, such as one on the next screen,
            // still receives the deep_link_sub1 value.
            EventBus.getDefault().postSticky(new TextValue(packageName));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called only when isShowAd is true: after a failed load it opens MainActivity at once;
     * otherwise it shows the ad if it is ready, or waits 3000 ms and tries once more.
     */
    private void gotoNextStep() {
        mBeginShowAdTime = System.currentTimeMillis();
        if (isLoadedFail) {
            // Zeroing the start time tells the ad callbacks that nothing is waiting, so they will
            // not launch MainActivity a second time.
            mBeginShowAdTime = 0;
            StartupTimer.mainDuration = 0L;
            launchMainActivity();
        } else {
            if (showAd()) return;
            if (AppLog.isDebug()) {
                AppLog.debug("wait 3s to show");
            }
            mViewModel.addDisposable(AsyncRunner.runDelayed(3000L, new ResultCallback() {
                @Override
                public void execute() {
                    if (AppLog.isDebug()) {
                        AppLog.debug("waited 3s to show: " + hasShowed + ", " + isDestroyed() + ", " + isLoadedFail);
                    }

                    // A failure during the wait has already launched MainActivity, because
                    // mBeginShowAdTime was set, so this check must not launch again.
                    if (isLoadedFail) {
                        return;
                    }
                    // If onAdLoaded showed the ad during the wait, hasShowed makes this return
                    // true.
                    if (showAd()) return;

                    // Example: loading began at t=1000, gotoNextStep ran at t=4000 and now is
                    // t=7000, so mainDuration becomes 3000 and a load duration of 6000 is reported
                    // with reason 3.
                    long loadDuration = System.currentTimeMillis();
                    if (mBeginShowAdTime > 0) {
                        StartupTimer.mainDuration = loadDuration - mBeginShowAdTime;
                        mBeginShowAdTime = 0;
                    }
                    // Setting the field rather than only passing 3 makes any later ad callback
                    // report reason 3 as well.
                    mLoadReason = 3;
                    reportSplash(mLoadReason, loadDuration - mBeginLoadAdTime, 0, "");
                    launchMainActivity();
                }
            }));
        }
    }

    private void initFenreRia() {
        mBeginLoadAdTime = System.currentTimeMillis();
        boolean isNotFirst = PrefsStore.rewardsKolPrefs().getBoolean("sp_not_first_start");
        if (AppLog.isDebug()) {
            AppLog.debug("isNotFirst: " + isNotFirst);
        }
        // The first start only stores the flag and reports reason 1; isShowAd stays false, so no
        // ad loads.
        if (!isNotFirst) {
            PrefsStore.rewardsKolPrefs().put("sp_not_first_start", true);
            reportSplash(1, 0, 0, "");
            return;
        }

        // Example: with the last ad shown at 1,000,000 ms and the time now 1,500,000 ms, the gap
        // is 500,000, below 900,000, so reason 2 is reported and no ad loads.
        long lastShowTime = PrefsStore.rewardsKolPrefs().getLong("sp_show_splash_ad");
        long curTime = System.currentTimeMillis();
        if (AppLog.isDebug()) {
            AppLog.debug("DURING: " + (curTime - lastShowTime));
        }
        if (curTime - lastShowTime < DURING) {
            isShowAd = false;
            reportSplash(2, 0, 0, "");
            return;
        }

        isShowAd = true;

        AdManager.getInstance().initFenreRiaHosts();

        // Both branches end in initSplashAd; an SDK that is already initialised reports an init
        // duration of 0.
        if (FenreRiaSdk.isInitialized()) {
            mInitFenreriaDuring = 0;
            AppConstants.adSdkInitialized = true;
            initSplashAd();
        } else {
            AdRequest appRequest = new AdRequest.Builder()
                    .setPlacementId("YOUR_PLACEMENT_ID")
                    .setSecretKey("YOUR_SECRET_KEY")
                    .build();
            FenreRiaSdk.init(getApplication(), appRequest, () -> {
                // Measured from mBeginLoadAdTime, so it covers the preference checks above as well
                // as the SDK init.
                mInitFenreriaDuring = System.currentTimeMillis() - mBeginLoadAdTime;
                AppConstants.adSdkInitialized = true;
                initSplashAd();
            });
        }
    }

    /**
     * Every load outcome is reported; a callback launches MainActivity itself only when
     * mBeginShowAdTime > 0, meaning gotoNextStep is already waiting.
     */
    private void initSplashAd() {
        mSplashAd = CachedSplashAd.get("5141");
        mSplashAd.setListener(new SplashAdCallback() {
            @Override
            public void onAdClosed(Ad ad) {
                if (AppLog.isDebug()) {
                    AppLog.debug("onAdClosed");
                }
                // The show paths leave mBeginShowAdTime set, so this measures from gotoNextStep up
                // to the close of the ad.
                if (mBeginShowAdTime > 0) {
                    StartupTimer.mainDuration = System.currentTimeMillis() - mBeginShowAdTime;
                    mBeginShowAdTime = 0;
                }
                launchMainActivity();
            }

            @Override
            public void onAdLoadFailure(Ad ad, AdError adError) {
                long curTime = System.currentTimeMillis();
                isLoadedFail = true;
                if (AppLog.isDebug()) {
                    AppLog.debug("onAdLoadFailure: " + hasShowed + ", " + isDestroyed()
                            + ", " + adError.getCode() + ", " + adError.getMessage());
                }

                reportSplash(mLoadReason, curTime - mBeginLoadAdTime, adError.getCode(), adError.getMessage());

                // A failure before gotoNextStep finds 0 here and launches nothing; gotoNextStep
                // later sees isLoadedFail and launches directly.
                if (mBeginShowAdTime > 0) {
                    StartupTimer.mainDuration = System.currentTimeMillis() - mBeginShowAdTime;
                    mBeginShowAdTime = 0;
                    launchMainActivity();
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                if (AppLog.isDebug()) {
                    AppLog.debug("onAdClicked");
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                long curTime = System.currentTimeMillis();
                if (AppLog.isDebug()) {
                    AppLog.debug("onAdLoaded: " + hasShowed + ", " + isDestroyed());
                }

                reportSplash(mLoadReason, curTime - mBeginLoadAdTime, 0, "");

                // A load that finishes before gotoNextStep is only reported, and gotoNextStep's
                // own showAd call shows the ad; while it is waiting, an ad that is not ready opens
                // MainActivity at once instead of waiting for the timeout.
                if (mBeginShowAdTime > 0) {
                    if (showAd()) return;
                    StartupTimer.mainDuration = System.currentTimeMillis() - mBeginShowAdTime;
                    mBeginShowAdTime = 0;
                    launchMainActivity();
                }
            }

            @Override
            public void onAdImpression(Ad ad) {
                if (AppLog.isDebug()) {
                    AppLog.debug("onAdImpression");
                }
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                long curTime = System.currentTimeMillis();
                // Handled exactly like a load failure: reported with the SDK's error code and
                // message.
                isLoadedFail = true;
                if (AppLog.isDebug()) {
                    AppLog.debug("onError: " + hasShowed + ", " + isDestroyed()
                            + ", " + adError.getCode() + ", " + adError.getMessage());
                }

                reportSplash(mLoadReason, curTime - mBeginLoadAdTime, adError.getCode(), adError.getMessage());
                if (mBeginShowAdTime > 0) {
                    StartupTimer.mainDuration = System.currentTimeMillis() - mBeginShowAdTime;
                    mBeginShowAdTime = 0;
                    launchMainActivity();
                }
            }
        });
        mSplashAd.load();
    }

    /**
     * Reached after a successful welcome response or, on a recreated screen, after a 150 ms delay;
     * the startupCompleted flag set here is later read by onStart.
     */
    private void launchActivity() {
        showFloatWindow();
        AppConstants.welcomeCompleted = true;
        AppConstants.startupCompleted = true;
        if (AppLog.isDebug()) {
            AppLog.debug("isShowAd: " + isShowAd);
        }
        if (isShowAd) {
            gotoNextStep();
        } else {
            launchMainActivity();
        }
    }

    private void launchMainActivity() {
        lazyLaunchActivity(MainActivity.class);
        // Finishes every activity except MainActivity, this splash screen included.
        ActivityUtils.finishOtherActivities(MainActivity.class);
    }

    /**
     * Sends a CHANGE_BEFORE report with the server code, the lower-cased system country, system
     * language and app language, and the R.string.op text as the connection type.
     */
    private void reportLanguage(String countryCode) {
        String mobileCountry = LanguageUtils.getSystemLanguage().getCountry().toLowerCase();
        String mobileLanguage = LanguageUtils.getSystemLanguage().getLanguage().toLowerCase();
        String appLanguage = LanguageUtils.getAppContextLanguage().getLanguage().toLowerCase();
        String connectionType = getString(R.string.op);

        ReportHelper.reportLanguage(
                ReportLanguageData.ChangeType.CHANGE_BEFORE.name(),
                countryCode,
                mobileCountry,
                mobileLanguage,
                appLanguage,
                "no_language",
                connectionType
        );
    }

    /**
     * init_fenreria_duration_ms stays 0 until SDK init finishes, or when the SDK was already
     * initialised.
     */
    private void reportSplash(long reasonCode, long loadDuration, long responseCode, String errorMessage) {
        // Numeric fields go into the map, and the error text is sent separately as
        // response_message; successful loads pass code 0 and an empty message.
        Map<String, Long> map = new HashMap<>();
        map.put("reason_code", reasonCode);
        map.put("init_fenreria_duration_ms", mInitFenreriaDuring);
        map.put("load_splash_ad_duration_ms", loadDuration);
        map.put("response_code", responseCode);
        SensorsTracker.trackEventWithMap("load_splash_ad", map, "response_message", errorMessage);
    }

    /**
     * Returns true when the ad is already showing or is shown now; it returns false only when
     * there is no ad object or the ad is not ready. Showing swaps the containers and stores the
     * time that initFenreRia later compares with DURING.
     */
    private boolean showAd() {
        if (hasShowed) return true;
        if (mSplashAd != null && mSplashAd.isReady()) {
            hasShowed = true;
            if (AppLog.isDebug()) {
                AppLog.debug("isReady: " + mSplashAd.isReady());
            }
            mBinding.containerLayout.setVisibility(View.GONE);
            mBinding.containerLayoutRight.setVisibility(View.VISIBLE);
            mSplashAd.show(this, mBinding.containerLayoutLeft);
            PrefsStore.rewardsKolPrefs().put("sp_show_splash_ad", System.currentTimeMillis());
            return true;
        }
        return false;
    }

    private void showFloatWindow() {
        // The service starts only when this pref is on, the game time switch (default true) is on,
        // the service is not already running, and both overlay permission and usage access are
        // granted.
        if (!PrefsStore.rewardsKolPrefs().getBoolean("sp_float_window")) return;
        boolean switcher = PrefsStore.rewardsKolPrefs().getBoolean("sp_game_time_switch", true);
        if (AppLog.isDebug()) {
            AppLog.debug("gameTimeSwitch: " + switcher);
        }
        if (!switcher) return;
        if (ServiceUtils.isServiceRunning(FloatWindowService.class)) return;
        boolean overlay = ConfigChecker.hasOverlayPermission(this);
        boolean usage = DisplayUtils.hasUsageAccess(this);
        if (overlay && usage) {
            try {
                // From Android O the foreground start is used; any exception from starting is
                // caught so that launching goes on.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    startForegroundService(new Intent(this, FloatWindowService.class));
                } else {
                    startService(new Intent(this, FloatWindowService.class));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Dismisses and drops any earlier popup so that only one shows; action 1 finishes the screen
     * without reaching MainActivity.
     */
    private void showNormalPop() {
        if (mNormalPopup != null) {
            if (mNormalPopup.isShowing()) {
                mNormalPopup.dismiss();
            }
            mNormalPopup = null;
        }
        mNormalPopup = new NormalPopup(this, R.string.q2, R.string.p4).alignTitleLeft().showSingleButton();
        mNormalPopup.setOnActionListener(action -> {
            if (mNormalPopup != null && action == 1) {
                finish();
            }
        });
        mNormalPopup.showPopupWindow();
    }

    @Override
    public int getVariableId() {
        // data binding variable id
        return 1;
    }

    @Override
    public int getLayoutId() {
        return R.layout.s;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A welcome screen brought to the front of an existing task, or one without a view model,
        // finishes itself; the show is still tracked because there is no return.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0
                || mViewModel == null) {
            finish();
        }
        SensorsTracker.trackWelcomeShow();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (AppLog.isDebug()) {
            AppLog.debug("isLaunch: " + isLaunch);
        }
        if (mSplashAd != null) {
            mSplashAd.destroy();
        }
    }

    @Override
    public void onInitCreate() {
        if (AppLog.isDebug()) {
            AppLog.debugWithTag("launch_ana", "onInitCreate");
        }
        StartupTimer.reportColdStart();
        LaunchReporter.reportLaunchToSplash();
    }

    @Override
    public void onInitData(@Nullable Bundle savedInstanceState) {
        super.onInitData();
        if (savedInstanceState != null) {
            // A restored true value makes a recreated screen skip the deep link, the ad gating and
            // the data request, and only relaunch.
            isLaunch = savedInstanceState.getBoolean("isLaunch");
        }
        if (AppLog.isDebug()) {
            AppLog.debug("isLaunch: " + isLaunch);
        }
        if (isLaunch) {
            AsyncRunner.runDelayed(150L, new ResultCallback() {
                @Override
                public void execute() {
                    launchActivity();
                }
            });
        } else {
            // Registered before the data request in onStart so that this activity's
            // ResponseCallback methods receive the result; ad gating starts alongside it.
            mViewModel.setListener(this);
            getDeepLinkData();
            WebManager.INSTANCE.init(getApplication());
            initFenreRia();
            mViewModel.loadFrontData();
        }
    }

    @Override
    public void onInitObservable() {
        super.onInitObservable();
    }

    @Override
    @SensorsDataInstrumented
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        boolean handled = super.onOptionsItemSelected(item);
        SensorsDataAutoTrackHelper.trackMenuItem(this, item);
        return handled;
    }

    @Override
    public void onResponseFailure(int requestCode, Object errCode) {
        if (AppLog.isDebug()) {
            AppLog.debug("isLaunch: " + isLaunch);
        }
        if (ObjectUtils.isEmpty(errCode)) {
            showNormalPop();
        } else {
            // Code 1101 opens the VPN popup; an empty code or any other value shows the normal
            // popup.
            if ((int) errCode == 1101) {
                VpnConfigViewModel.getInstance().showVpnPopup();
            } else {
                showNormalPop();
            }
        }
    }

    @Override
    public void onResponseSuccess(int requestCode, Object type) {
        if (AppLog.isDebug()) {
            AppLog.debug("isLaunch: " + isLaunch);
        }
        // Guards against a second success, for example from another onStart request, repeating the
        // language and launch steps.
        if (isLaunch) return;
        isLaunch = true;
        String code = (String) type;
        if (ObjectUtils.isNotEmpty(code)) {
            boolean flag = PrefsStore.rewardsKolPrefs().getBoolean("sp_change_language_first");
            if (AppLog.isDebug()) {
                AppLog.debug("isLaunch: " + code + ", " + flag);
            }
            // The language report is sent only once per install; the locale is applied on every
            // successful launch.
            if (!flag) {
                PrefsStore.rewardsKolPrefs().put("sp_change_language_first", true);
                reportLanguage(code);
            }
            // change language
            LocaleUtils.applyLocale(this, code);
            launchActivity();
        } else {
            showNormalPop();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Kept so that onInitData and onStart can tell a recreated screen that has already
        // launched.
        outState.putBoolean("isLaunch", isLaunch);
    }

    @Override
    public void onStart() {
        super.onStart();
        // When MainActivity already exists, the offer wall URL is known and startup has completed,
        // this screen just hands back to MainActivity without requesting data.
        if (ActivityUtils.isActivityExistsInStack(MainActivity.class)
                && !TextUtils.isEmpty(AppConfig.getInstance().getOfferWallLinkUrl())
                && AppConstants.startupCompleted) {
            launchMainActivity();
            return;
        }
        if (isLaunch) return;
        mViewModel.requestWelcomeData();
    }
}
