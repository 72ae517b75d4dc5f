/*
 * Hosts a web page inside the shared web base activity and, when the intent asks for it, adds a
 * timed reward ring to the title bar. onInitData reads the intent extras that choose the link
 * type, the title bar layout and the ring mode, then injects the web view and loads the URL. When
 * the page finishes, or reaches 70 percent loaded, the ring's config is fetched. The ring then
 * fills over the configured time while the user keeps touching the page, and a full ring requests
 * a bonus whose outcome switches the icon between loading, auto and manual states. Ad callbacks
 * pass results back through a second ad manager, but only while a web view exists.
 */
package tap.coin.make.money.online.take.surveys.ui.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import app.base.AppLog;
import app.base.DataCallback;
import app.base.ResultCallback;

import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import app.databinding.ProgressGuideBinding;

import app.core.AppConfig;
import app.core.AppConstants;
import app.core.ReportHelper;
import app.core.SensorsTracker;

import app.ad.AdManager;

import app.analytics.DataEvent;

import app.ui.ToastHelper;

import response.BonusLink;

import tap.coin.make.money.online.take.surveys.basemvvm.AsyncRunner;
import tap.coin.make.money.online.take.surveys.model.reponse.CultureResponse;
import tap.coin.make.money.online.take.surveys.model.reponse.VideoCompleteResponse;
import tap.coin.make.money.online.take.surveys.model.reponse.ProgressConfigResponse;
import tap.coin.make.money.online.take.surveys.model.reponse.RewardedVideoResponse;
import tap.coin.make.money.online.take.surveys.ui.login.LoginActivity;
import tap.coin.make.money.online.take.surveys.utils.DisplayUtils;
import tap.coin.make.money.online.take.surveys.view.CircleProgressView;
import tap.play.game.earn.rewards.R;

public class WebActivity extends WebBaseActivity<ProgressGuideBinding, WebViewModel> {

    /**
     * Sent as the "name" property of the ring show and reward analytics events. onInitData turns a
     * missing or empty extra into an empty string, so the events never carry null.
     */
    private String mGameName = "";

    /**
     * Set when the page was opened from a push notification. onInitObservable then reports the
     * push action together with the message id below.
     */
    private boolean mNotificationClick;
    private String mNotificationMsgId;

    private View mRightCustomView;
    private FrameLayout mRightFlProgress;
    private ImageView mRightIvProgress;
    private CircleProgressView mRightCpvProgress;
    private TextView mRightTvProgress;

    /**
     * Carries only the link. Neither factory sets extra_link_type, so a caller that needs an offer
     * wall or pop page must add it; without it the page loads as a regular page.
     */
    public static Intent createIntent(Context context, String webUrl) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("extra_web_page_link", webUrl);
        return intent;
    }

    /**
     * The item data is read back only when the link type is the offer wall type, so on any other
     * page this extra is ignored.
     */
    public static Intent createIntent(Context context, String webUrl, String webTitle, CultureResponse.CultureData itemData) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("extra_web_page_link", webUrl);
        intent.putExtra("extra_web_page_title", webTitle);
        intent.putExtra("extra_web_page_item_data", itemData);
        return intent;
    }

    /**
     * Extras are read before injectWebView, initTitleBar and loadWithUrl, because those steps
     * depend on the flags set here. A missing boolean extra takes the default given beside it; for
     * example, the title bar is shown unless it is turned off.
     */
    @Override
    public void onInitData() {
        super.onInitData();
        mTitleBar = mBinding.titleBar;

        Intent intent = getIntent();
        mWebUrl = intent.getStringExtra("extra_web_page_link");
        mWebTitle = intent.getStringExtra("extra_web_page_title");
        mLinkType = intent.getStringExtra("extra_link_type");
        mWebRightSubTitle = intent.getStringExtra("extra_web_page_sub_title");
        isFullScreen = intent.getBooleanExtra("extra_web_page_full_screen", false);
        isShowTitleBar = intent.getBooleanExtra("extra_web_page_show_bar", true);
        isShowCircleProgress = intent.getBooleanExtra("extra_web_page_show_cir", false);

        mGameName = intent.getStringExtra("extra_web_page_game_name");
        if(TextUtils.isEmpty(mGameName)) {
            mGameName = "";
        }

        // mVideoPosition keeps the value it gets from the base class unless the intent gives a
        // non-empty position. The result is passed to the ad manager for this activity.
        String position = intent.getStringExtra("extra_reward_video_position");
        if(!TextUtils.isEmpty(position)) {
            mVideoPosition = position;
        }

        AdManager.getInstance().updatePosition(this, mVideoPosition);
        mNotificationClick = intent.getBooleanExtra("extra_notification_click", false);
        mNotificationMsgId = intent.getStringExtra("extra_notification_msg_id");
        isFinish = intent.getBooleanExtra("extra_web_finish", false);

        // Only offer wall links read the offer id, which defaults to 0 when absent, and the item
        // data.
        if (AppConstants.appLinkTypeOfferWall.equalsIgnoreCase(mLinkType)) {
            isOfferWall = true;
            mOfferId = intent.getLongExtra("extra_offer_wall_id", 0);
            if(AppLog.isEnabled()) {
                AppLog.log("html==>" + isOfferDetail + ", " + mOfferId);
            }
            mCultureData = (CultureResponse.CultureData)intent.getSerializableExtra("extra_web_page_item_data");
        }

        injectWebView(mBinding.frameLayout);
        initTitleBar();

        // Pop links make the web view background fully transparent (alpha 0) and load with the
        // flag set to true. Every other link type loads with false.
        if (AppConstants.appLinkTypePop.equalsIgnoreCase(mLinkType)) {
            getWindow().setBackgroundDrawableResource(R.color.ut);
            mWebView.setBackgroundColor(Color.argb(0, 0, 0, 0));
            loadWithUrl(true);
        } else {
            loadWithUrl(false);
        }

        if(AppLog.isEnabled()) { AppLog.log("mWebLink: " + mWebUrl); }

    }

    @Override
    public int getVariableId() {
        return 1;
    }

    @Override
    public int getLayoutId() {
        return R.layout.q;
    }

    /**
     * For pop links the exit animation is overridden right after super.finish, so it replaces the
     * default transition.
     */
    @Override
    public void finish() {
        super.finish();

        if (AppConstants.appLinkTypePop.equalsIgnoreCase(mLinkType)) {
            overridePendingTransition(R.anim.e, R.anim.c);
        }
    }

    @Override
    public void startedPage(String url) {
    }

    /**
     * One-time guard shared by finishedPage and changeProgress. Whichever of them fires first
     * fetches the ring config and installs the click handler; later calls do nothing.
     */
    private boolean isPageLoaded;
    private boolean isShowCircleProgress;
    /**
     * Chooses the reward mode sent to the server: "auto" while true, "manual" after a failed
     * request. It is set back to true when the config loads and when a reward succeeds.
     */
    private boolean isAutoReceive;

    /**
     * Does nothing unless the ring mode was requested. Otherwise it shares its setup with
     * changeProgress, so a page that already passed 70 percent does not set up the ring twice.
     */
    @Override
    public void finishedPage(String url) {
        if (!isShowCircleProgress) {
            return;
        }

        if(isPageLoaded) {
            return;
        }

        isPageLoaded = true;

        getCirProgressConfig(true);
        if (ObjectUtils.isNotEmpty(mRightFlProgress)) {
            mRightFlProgress.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The button is disabled first, so taps made while a login or reward request
                    // is pending are ignored. The failure branches of getRewardedProgress and the
                    // login result turn it back on.
                    mRightFlProgress.setEnabled(false);

                    // Without a user token, a tap opens login instead of requesting the reward.
                    if (TextUtils.isEmpty(AppConfig.getInstance().getUserToken())) {
                        gotoLogin();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }

                    getRewardedProgress();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    private ProgressConfigResponse mConfig;
    /**
     * reportEvent is false only when the config is fetched again after a successful login, so the
     * show event is counted once for the first load.
     */
    private void getCirProgressConfig(boolean reportEvent) {

        mViewModel.fetchProgressConfig(mWebUrl).observe(this, new Observer<ProgressConfigResponse>() {
            @Override
            public void onChanged(final ProgressConfigResponse progressConfigResponse) {

                // An empty response, or a missing ring view, leaves the ring hidden and the button
                // still disabled from setRightView.
                if (ObjectUtils.isEmpty(progressConfigResponse)) {
                    return;
                }

                if (ObjectUtils.isEmpty(mRightCpvProgress)) {
                    return;
                }

                if (reportEvent) {
                    SensorsTracker.trackEventWithString("game_roundcoin_show", "name", mGameName);
                }
                mConfig = progressConfigResponse;

                updateProgressView(mConfig.icons.loading, "");
                mBinding.progressGuide.showMessage(1);
                // Resetting the touch time starts a fresh 5-second idle window, so the ring does
                // not pause the moment it starts.
                mLastTouchTime = System.currentTimeMillis();
                isAutoReceive = true;
                // Logged-out users see an enabled button but no running ring. Their first tap goes
                // to login, and a successful login fetches the config again.
                if (TextUtils.isEmpty(AppConfig.getInstance().getUserToken())) {
                    if (ObjectUtils.isNotEmpty(mRightFlProgress)) {
                        mRightFlProgress.setEnabled(true);
                        mRightFlProgress.setVisibility(View.VISIBLE);
                    }
                    return;
                }

                // The config gives the duration in seconds. For example, 30 becomes 30000 ms for
                // the ring to animate to 100.
                int duration = mConfig.duration * 1000;

                mRightCpvProgress.setDuration(duration);
                mRightCpvProgress.setProgress(100F, true);
                mRightCpvProgress.setOnProgressChangedListener(new CircleProgressView.ProgressListener() {
                    @Override
                    public void onProgressChanged(float progress) {
                        // Whenever more than 5000 ms pass without a touchWeb call, the animation
                        // pauses; touching the page resumes it.
                        if (System.currentTimeMillis() - mLastTouchTime > 5000) {
                            mRightCpvProgress.pauseAnimator();
                        }

                        // The threshold sits just under 100 to catch a float that may stop short
                        // of exactly 100. Clearing isStartLoad before the request makes sure one
                        // full ring sends only one reward request.
                        if (isStartLoad && progress >= 99.96) {
                            isStartLoad = false;
                            getRewardedProgress();
                        }
                    }
                });

                if (ObjectUtils.isNotEmpty(mRightFlProgress)) {
                    mRightFlProgress.setVisibility(View.VISIBLE);
                }
                // The icons for the other states are preloaded so later swaps can come from the
                // disk cache.
                preloadIcon(mConfig.icons);
            }
        });
    }

    /**
     * Load progress below 70 is ignored. From 70 onward it acts like finishedPage, under the same
     * one-time guard.
     */
    @Override
    public void changeProgress(int progress) {
        if (progress < 70) {
            return;
        }

        if (!isShowCircleProgress) {
            return;
        }

        if(isPageLoaded) {
            return;
        }
        isPageLoaded = true;
        getCirProgressConfig(true);

        if (ObjectUtils.isNotEmpty(mRightFlProgress)) {
            mRightFlProgress.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mRightFlProgress.setEnabled(false);
                    if (TextUtils.isEmpty(AppConfig.getInstance().getUserToken())) {
                        gotoLogin();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }

                    getRewardedProgress();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    /**
     * The login screen is opened for a result and without its skip option. The "circle_progress"
     * source tells the login flow where the request came from.
     */
    private void gotoLogin() {
        Intent intent = new Intent();
        intent.putExtra("extra_show_login_skip", false);
        intent.putExtra("extra_login_finish", true);
        intent.putExtra("extra_account_source", "circle_progress");
        lazyLaunchActivitySingleForResult(intent, LoginActivity.class);
    }

    @Override
    public void onActivitySingleResult(boolean isResultOk, Intent data) {
        if(AppLog.isEnabled()) { AppLog.log("isResultOk: " + isResultOk); }
        if(isResultOk) {
            mRightFlProgress.setEnabled(false);
            getCirProgressConfig(false);
        } else {
            mRightFlProgress.setEnabled(true);
        }
    }


    /**
     * Volatile because the ring's progress callback and the reward flow both read and write it.
     * While false, a reward request is in flight, and touches do not resume the ring.
     */
    private volatile boolean isStartLoad = true;
    private long mLastTouchTime = 0;

    @Override
    public void touchWeb() {
        if (!isStartLoad) {
            return;
        }
        resumeAnimation();
    }

    private void resumeAnimation() {
        if (isShowCircleProgress && !ObjectUtils.isEmpty(mRightCpvProgress)) {
            mLastTouchTime = System.currentTimeMillis();
            mRightCpvProgress.resumeAnimator();
        }
    }

    /**
     * Without a config there is nothing to claim, so the gate is reopened and the call returns.
     * The reward mode comes from isAutoReceive at the moment of the call.
     */
    private void getRewardedProgress() {
        if (ObjectUtils.isEmpty(mConfig)) {
            isStartLoad = true;
            return;
        }
        String reward = isAutoReceive ? "auto" : "manual";

        mViewModel.fetchSurveyData(mWebUrl, mConfig.uniqueId, reward).observe(this, new Observer<DataEvent<BonusLink>>() {
            @Override
            public void onChanged(DataEvent<BonusLink> result) {
                // A null result is handled like a failure. The button is re-enabled, manual mode
                // is set, a toast is shown, and the manual icon and guide message 2 appear.
                if (result == null) {
                    if (ObjectUtils.isNotEmpty(mRightFlProgress)) {
                        mRightFlProgress.setEnabled(true);
                    }
                    isAutoReceive = false;
                    ToastHelper.showResToastQuiet(WebActivity.this, R.string.ql);
                    updateProgressView(mConfig.icons.receiveManual, "");
                    mBinding.progressGuide.showMessage(2);
                    return;
                }

                // On success the bonus value is shown as "+value", for example "+50".
                // showAutoProgress then returns the icon to loading after 1800 ms, and a non-empty
                // url opens the pop page. Reopening the gate and resuming lets the ring run again.
                if (result.isSuccess() && ObjectUtils.isNotEmpty(result.getData())) {
                    isAutoReceive = true;
                    SensorsTracker.trackEventWithString("game_roundcoin_reward", "name", mGameName);
                    updateProgressView(mConfig.icons.receiveAuto, String.format("+%s", result.getData().bonusValue));
                    showAutoProgress();

                    if (!TextUtils.isEmpty(result.getData().url)) {
                        loadWithPopUrl(result.getData().bonusValue, result.getData().url);
                    }

                    isStartLoad = true;
                    resumeAnimation();
                    return;
                }

                // Code 1203 has the same effect as the final fallthrough: the button is enabled,
                // manual mode is set, the server message is shown if present, and the manual icon
                // appears.
                if (result.getCode() == 1203) {
                    if (ObjectUtils.isNotEmpty(mRightFlProgress)) {
                        mRightFlProgress.setEnabled(true);
                    }
                    isAutoReceive = false;
                    if (!TextUtils.isEmpty(result.getMessage())) {
                        ToastHelper.showTextToastWithContext(WebActivity.this, result.getMessage());
                    }
                    updateProgressView(mConfig.icons.receiveManual, "");
                    mBinding.progressGuide.showMessage(2);
                    return;
                }

                // Code 1204 hides the button and cancels the ring animation. Nothing reopens
                // isStartLoad after this, so the ring stays off for the rest of this page.
                if (result.getCode() == 1204) {
                    if (ObjectUtils.isNotEmpty(mRightFlProgress)) {
                        mRightFlProgress.setEnabled(false);
                        mRightFlProgress.setVisibility(View.GONE);
                    }

                    if (ObjectUtils.isNotEmpty(mRightCpvProgress)) {
                        mRightCpvProgress.cancelAnimator();
                    }
                    return;
                }

                if (ObjectUtils.isNotEmpty(mRightFlProgress)) {
                    mRightFlProgress.setEnabled(true);
                }
                isAutoReceive = false;
                if (!TextUtils.isEmpty(result.getMessage())) {
                    ToastHelper.showTextToastWithContext(WebActivity.this, result.getMessage());
                }
                updateProgressView(mConfig.icons.receiveManual, "");
                mBinding.progressGuide.showMessage(2);
            }
        });
    }

    /**
     * The server url has device id, android id, uid, login token, client OS release, country and
     * the bonus as xu appended to it. Because the first parameter begins with "&", the url must
     * already hold a query string. The result opens as a pop page with its own video position.
     */
    private void loadWithPopUrl(final String price, String url) {

        if (TextUtils.isEmpty(url)) {
            return;
        }
        DataCallback<String> callback = new DataCallback<String>() {
            @Override
            public String getData() {
                String url1 = "";
                String countryCode = AppConfig.getInstance().getCountryCode();
                url1 = url + "&advertiser_id=" + AppConfig.getInstance().getGoogleAdId() + "&did=" + AppConfig.getInstance().getAndroidId() + "&uid=" + AppConfig.getInstance().getLoginUid()
                        + "&login_token=" + AppConfig.getInstance().getUserToken() + "&flavor=speedversion&client=android_" + android.os.Build.VERSION.RELEASE + "&version=1.1.10" + "&bx_third_client=tapplay"
                        + "&country=" + countryCode
                        + "&inner=1"
                        + "&xu=" + price;
                return url1;
            }

            @Override
            public void onSuccess(String s) {

                try {
                    Intent intent = new Intent();
                    intent.putExtra("extra_web_page_link", s);
                    intent.putExtra("extra_link_type", AppConstants.appLinkTypePop);
                    intent.putExtra("extra_reward_video_position", "game_roundcoin_pop");
                    lazyLaunchActivity(intent, WebPopActivity.class);
                    overridePendingTransition(R.anim.b, R.anim.e);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
            }
        };

        // The callback runs through AsyncRunner, and the returned disposable is registered with
        // the view model.
        mViewModel.addDisposable(AsyncRunner.runAsync(callback));
    }

    /**
     * The loading icon is not preloaded here because updateProgressView has already loaded it when
     * the config arrived. Each of the other three is skipped when its path is empty.
     */
    private void preloadIcon(ProgressConfigResponse.IconData data) {

        if (ObjectUtils.isEmpty(data)) {
            return;
        }
        RequestManager requestManager = Glide.with(this);

        if (!TextUtils.isEmpty(data.receiveAuto)) {
            requestManager.load(data.receiveAuto).diskCacheStrategy(DiskCacheStrategy.DATA).preload();
        }

        if (!TextUtils.isEmpty(data.receiveFail)) {
            requestManager.load(data.receiveFail).diskCacheStrategy(DiskCacheStrategy.DATA).preload();
        }

        if (!TextUtils.isEmpty(data.receiveManual)) {
            requestManager.load(data.receiveManual).diskCacheStrategy(DiskCacheStrategy.DATA).preload();
        }
    }

    /**
     * An empty txt hides the label and clears its text, so the "+bonus" text from a success is
     * gone once the loading icon comes back.
     */
    private void updateProgressView(String imagePath, String txt) {
        if (ObjectUtils.isNotEmpty(mRightIvProgress)) {
            RequestBuilder<Drawable> request = Glide.with(this).load(imagePath).diskCacheStrategy(DiskCacheStrategy.DATA);
            request.into(mRightIvProgress);
        }

        if (ObjectUtils.isNotEmpty(mRightTvProgress)) {
            if(TextUtils.isEmpty(txt)) {
                mRightTvProgress.setVisibility(View.GONE);
                mRightTvProgress.setText("");
            } else {
                mRightTvProgress.setText(txt);
                mRightTvProgress.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The check runs after the delay, because by then the activity may be destroyed or the config
     * gone.
     */
    private void showAutoProgress() {
        AsyncRunner.runDelayed(1800, new ResultCallback() {
            @Override
            public void execute() {
                if (ObjectUtils.isEmpty(mConfig) || isDestroyed()) {
                    return;
                }

                updateProgressView(mConfig.icons.loading, "");
            }
        });
    }

    /**
     * Withdraw pages always take the page title and fall back to a string resource when it is
     * empty. Other pages take the page title only if the intent gave no title and the bar is
     * shown.
     */
    @Override
    public void showTitle(String title) {
        if (AppConstants.linkTypeWithdraw.equalsIgnoreCase(mLinkType)) {
            mBinding.titleBar.getCenterTextView().setText(TextUtils.isEmpty(title) ? getString(R.string.ov) : title);
            return;
        }

        if (TextUtils.isEmpty(mWebTitle) && isShowTitleBar) {
            mBinding.titleBar.getCenterTextView().setText(TextUtils.isEmpty(title) ? "" : title);
        }
    }

    private void initTitleBar() {
        // In full screen the bar is hidden unless show-bar is also set. In that case it is shown
        // empty, and the BELOW rule is removed from the content's layout params so the content is
        // no longer laid out below the bar.
        if (isFullScreen) {
            mBinding.titleBar.setVisibility(View.GONE);
            if (isShowTitleBar) {
                mBinding.titleBar.getCenterTextView().setText("");
                mBinding.titleBar.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mBinding.frameLayout.getLayoutParams();
                layoutParams = ObjectUtils.isEmpty(layoutParams) ? new RelativeLayout.LayoutParams(-1, -1) : layoutParams;
                layoutParams.removeRule(RelativeLayout.BELOW);
            }
        } else {
            //提现页设置自定义title
            if (!AppConstants.linkTypeWithdraw.equalsIgnoreCase(mLinkType)) {
                mBinding.titleBar.getCenterTextView().setText(!TextUtils.isEmpty(mWebTitle) ? mWebTitle : "");
            }
            // The right view is set up only when not full screen, so in full screen the ring
            // fields stay null and every ring step is skipped.
            mRightCustomView = mBinding.titleBar.getRightCustomView();
            setRightView();
            mBinding.titleBar.setVisibility(View.VISIBLE);
            if (!isShowTitleBar) {
                mBinding.titleBar.setVisibility(View.GONE);
                // With the bar hidden, the content gets 35 dp of top padding instead.
                mBinding.frameLayout.setPadding(0, SizeUtils.dp2px(35), 0, 0);
            }
        }
    }

    @Override
    public void onInitObservable() {
        super.onInitObservable();

        if (AppConstants.linkTypeWithdraw.equalsIgnoreCase(mLinkType)) {
            DisplayUtils.logEvent("cashout_visit", 1);
        }

        if (AppConstants.linkTypeInvite.equalsIgnoreCase(mLinkType)) {
            DisplayUtils.logEvent("invite_friend_visit", 1);
        }

        // If the url contains "cashlog", the source is "cashlog". An offer wall link type
        // overrides that with "offerwall", and otherwise the source is an empty string.
        if (mNotificationClick) {
            String from = "";
            if(!TextUtils.isEmpty(mWebUrl) && mWebUrl.contains("cashlog")) {
                from = "cashlog";
            }

            if(AppConstants.appLinkTypeOfferWall.equalsIgnoreCase(mLinkType)) {
                from = "offerwall";
            }

            int notificationId = getIntent().getIntExtra("extra_notification_id", 0);
            ReportHelper.reportPushAction(1, 2, from, mNotificationMsgId, notificationId);
        }
    }

    /**
     * In ring mode the four ring views are bound and the button starts disabled until the config
     * arrives. Otherwise the same custom view shows a subtitle that is hidden and disabled when
     * empty.
     */
    private void setRightView() {
        if (ObjectUtils.isEmpty(mRightCustomView)) {
            return;
        }

        if (isShowCircleProgress) {
            mRightFlProgress = mRightCustomView.findViewById(R.id.jl);
            mRightIvProgress = mRightCustomView.findViewById(R.id.np);
            mRightCpvProgress = mRightCustomView.findViewById(R.id.gy);
            mRightTvProgress = mRightCustomView.findViewById(R.id.a9_);
            mRightFlProgress.setEnabled(false);
            return;
        }

        final TextView textView = mRightCustomView.findViewById(R.id.a9n);
        if (TextUtils.isEmpty(mWebRightSubTitle)) {
            textView.setEnabled(false);
            textView.setText("");
            textView.setVisibility(View.GONE);
        } else {
            // setRuleColor ends by disabling the view, but the next line enables it again, so the
            // final state is enabled.
            setRuleColor(textView);
            textView.setEnabled(true);
            textView.setText(mWebRightSubTitle);
            textView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置规则颜色
     */
    @SuppressLint("ResourceType")
    private void setRuleColor(TextView textView) {
        // The color state list is parsed from an XML resource. If parsing gives null or throws,
        // the text falls back to a fixed color resource.
        try (XmlResourceParser colors = getResources().getXml(R.drawable.ly)) {
            ColorStateList csl = ColorStateList.createFromXml(getResources(), colors);
            if (csl != null) {
                textView.setTextColor(csl);
            } else {
                textView.setTextColor(getResources().getColor(R.color.qx));
            }
        } catch (Exception e) {
            e.printStackTrace();
            textView.setTextColor(getResources().getColor(R.color.qx));
        }
        textView.setEnabled(false);
    }

    @Override
    public void onInterstitialComplete() {
        // No web view means no page is left to receive the result, so nothing is sent.
        if (mWebView == null) {
            return;
        }
        app.ads2.AdManager.getInstance().notifyResult(true);
    }

    @Override
    public void onVideoComplete(final RewardedVideoResponse.RewardedVideoData rewardedData) {
        // Empty reward data is reported as a completed, successful video with no payload, and no
        // claim is made.
        if(ObjectUtils.isEmpty(rewardedData)) {
            if (mWebView != null) {
                app.ads2.AdManager.getInstance().notifyComplete(true, true, "");
            }
            return;
        }

        mViewModel.claimVideoReward(rewardedData).observe(this, new Observer<DataEvent<VideoCompleteResponse>>() {
            @Override
            public void onChanged(DataEvent<VideoCompleteResponse> result) {
                if (mWebView != null) {
                    boolean success = false;
                    // Success needs a non-null result that reports success. Only then is the
                    // returned data, if any, serialized to JSON for the page.
                    if (ObjectUtils.isNotEmpty(result) && result.isSuccess()) {
                        success = true;
                    }

                    String data = "";
                    if (success && ObjectUtils.isNotEmpty(result.getData())) {
                        data = new Gson().toJson(result.getData());
                    }

                    app.ads2.AdManager.getInstance().notifyComplete(true, success, data);
                }
            }
        });
    }

    @Override
    public void onAdError(int adType) {

        if (mWebView == null) {
            return;
        }

        // Type 1 fails through the same completion call used for rewarded videos, and type 2
        // through the result call used for interstitials. Any other type sends nothing.
        if(adType == 1) {
            app.ads2.AdManager.getInstance().notifyComplete(false, false, "");
        }

        if(adType == 2) {
            app.ads2.AdManager.getInstance().notifyResult(false);
        }
    }

    @Override
    public void onDestroy() {
        // Cancelling the ring animator stops its progress listener from starting a reward request
        // after the activity is gone.
        super.onDestroy();
        if (ObjectUtils.isNotEmpty(mRightCpvProgress)) {
            mRightCpvProgress.cancelAnimator();
        }

        mBinding.progressGuide.stopAnimations();
    }
}
