/*
 * Builds the home tab: a pull-to-refresh offer list whose header holds an image banner carousel, a
 * horizontal strip of entry shortcuts with a sliding thumb indicator, and a balance area. Results
 * come back from the view model through the ResponseCallback methods, keyed by request type: 0 is
 * the offer list, 1 is banners and entries, 3 is balance data for the newbie guide, and 4 is
 * rewarded-video state. EventBus subscribers handle account, login, deep link, configuration, tab
 * and task-refresh events. Banner and entry data may first come from CacheUtils caches, which are
 * applied at most once and then cleared. Shared flags such as isListRefresh, isReportShow,
 * isFirstLoading and isRvMove decide which load path runs and what the list footer shows.
 */
package tap.coin.make.money.online.take.surveys.ui.main.front;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.BannerImageAdapter;
import app.adapters.CultureMultiAdapter;
import app.base.AppContext;
import app.base.AppLog;
import app.base.BaseFragment;
import app.base.DataCallback;
import app.base.ResultCallback;
import app.core.AppConfig;
import app.core.AppConstants;
import app.core.ExposureTracker;
import app.core.PrefsStore;
import app.core.ReportHelper;
import app.core.SensorsTracker;
import app.databinding.FrontPageBaseBinding;
import app.model.AdInfo;
import app.model.BooleanValue;
import model.ConfigureChangeEvent;
import app.model.CounterValue;
import model.GuideFinishEvent;
import app.model.IntValue;
import app.model.ItemCounter;
import event.RequestAccountEvent;
import app.model.TaskRefreshEvent;
import app.model.TextValue;
import app.model.UserAccountEvent;
import app.network.api.ResponseCallback;
import app.offerwall.OfferwallManager;
import app.ui.SpinnerDrawable;
import app.ui.ToastHelper;

import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.safedk.android.utils.Logger;
import com.youth.banner.Banner;
import com.youth.banner.indicator.RectangleIndicator;
import com.youth.banner.util.BannerUtils;

import fenreria.base.FenreRiaSdk;

import response.BalanceResponse;
import response.HomeEntryResponse;
import response.NewbieRewardStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ExecutionException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tap.coin.make.money.online.take.surveys.basemvvm.AsyncRunner;
import tap.coin.make.money.online.take.surveys.model.reponse.CultureResponse;
import tap.coin.make.money.online.take.surveys.ui.login.LoginActivity;
import tap.coin.make.money.online.take.surveys.ui.offerwalldetail.OfferWallRouteActivity;
import tap.coin.make.money.online.take.surveys.ui.shareget.ShareGetActivity;
import tap.coin.make.money.online.take.surveys.ui.web.WebActivity;
import tap.coin.make.money.online.take.surveys.ui.web.WebPopActivity;
import tap.coin.make.money.online.take.surveys.utils.CacheUtils;
import tap.coin.make.money.online.take.surveys.utils.DisplayUtils;
import tap.coin.make.money.online.take.surveys.view.popup.NewbieGuidePopup;
import tap.play.game.earn.rewards.R;

/**
 * The view model reports its results through onResponseSuccess and onResponseFailure because
 * onInitData registers this fragment with setListener(this).
 */
public class FrontPageFragment extends BaseFragment<FrontPageBaseBinding, FrontPageViewModel> implements ResponseCallback {

    /**
     * Adapter of the vertical offer list. mHeaderView is its header at index 0, and mEmptyView is
     * reused as its footer for the loading, empty and error states.
     */
    private CultureMultiAdapter mAdapter;
    /**
     * Adapter of the horizontal entry strip. It also holds the rewarded-video countdown that the
     * "rewarded_video" click handler checks before posting an ad request.
     */
    private RewardCountdownAdapter mFrontCultureAdapter;

    private RecyclerView mRvCulture;
    /**
     * Inflated once in initHeaderView and reused as the list footer. Its three children switch
     * between a spinner (mIvErrorLoading) and an error icon with a message.
     */
    private View mEmptyView;
    private ImageView mIvError;
    private ImageView mIvErrorLoading;
    private TextView mTvError;

    private View mHeaderView;
    /**
     * Image carousel in the list header. It stays GONE until showBanner has measured the first
     * image and set a height.
     */
    private Banner<HomeEntryResponse.HomeBanner, BannerImageAdapter> mBanner;
    private LinearLayout.LayoutParams mBannerParams;
    private FrameLayout mFlIndicator;
    /**
     * The indicator track geometry is measured in the runnable that showEntry posts, after layout.
     * mSlideSingleWidth is the track width divided by the entry count: a 300 px track with 10
     * entries gives 30 px per entry.
     */
    private int mIndicatorWidth;
    private int mIndicatorHeight;
    private float mIndicatorX;
    private float mSlideSingleWidth;

    private View mVIndicator;
    /**
     * Layout params of the thumb view. At the end of each animation its left or right margin takes
     * the thumb's new offset from the track start.
     */
    private FrameLayout.LayoutParams mParams;
    private ValueAnimator mValueAnimator;

    // 首页可见的第一条数据
    private int mFirstVisiblePosition;
    /**
     * Captured lazily on the first scroll state change and read by the delayed callback in
     * smoothScrollToPosition.
     */
    private LinearLayoutManager mLayoutManager;

    /**
     * mTranslationX is the offset the current animation applies, mEndX is the target x of the
     * thumb, and mLastEndX is the x reached by the previous animation. mLastEndX starts at
     * mIndicatorX.
     */
    private float mTranslationX;
    private float mEndX;
    private float mLastEndX;

    // 是否从右往左滚动
    private boolean isRlt;

    /**
     * Source page tag sent with exposure tracking, task reports and offer-wall intents.
     */
    private final String mSourcePage = "tapcoin_front";
    /**
     * Counts polls for ad SDK readiness. showInteractiveAdView stops scheduling once it reaches 10
     * and resets it to 0 after a successful load.
     */
    private int mRetryAttempt = 0;
    /**
     * Set only by the error-icon retry. finishRefresh checks it to decide whether to touch the
     * footer views, and getFrontPageData clears it.
     */
    private boolean isListRefresh = false;
    /**
     * When true, the next offer list that succeeds with data reports its load time once, and the
     * flag is then cleared.
     */
    private boolean isReportShow;
    /**
     * Set in onInitData so that only the first onResume runs the full load with load-time
     * reporting.
     */
    private boolean isFirstLoading;
    /**
     * While false, getFrontAnnouncementData clears any cached announcements.
     */
    private boolean isGetAnnouncements;
    /**
     * Becomes true when the first type 1 network response arrives. From then on,
     * getFrontBannerAndEntryData ignores cached banners and entries.
     */
    private boolean isGetBannersAndEntries;
    /**
     * Limits the "home_navbar_show" report to once per fragment instance, even when entries arrive
     * from both the cache and the network.
     */
    private boolean isEntryReport;

    /**
     * A deep link offer id kept until the session is ready. onResponseSuccess opens it and then
     * resets it to empty.
     */
    private String mDeepLinkId = "";
    /**
     * Defaults to "home" and is replaced by a non-empty "extra_link_type" argument. It is sent as
     * the location in click and tab-show tracking.
     */
    private String mFragmentName = "home";
    private Activity mActivity;
    private TextView mTvTaskTitle;
    private ExposureTracker mOfferExposureHelper;

    public FrontPageFragment() {
    }

    /**
     * Stores the position under "extra_link_type", and onInitData reads it back into
     * mFragmentName. A null or empty position keeps the name "home".
     */
    public static FrontPageFragment newInstance(String position) {
        FrontPageFragment fragment = new FrontPageFragment();
        Bundle bundle = new Bundle();
        bundle.putString("extra_link_type", position);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The cast requires the host context to be an Activity. mActivity is later used for text
        // appearances and the pop page transition.
        mActivity = (Activity) context;
    }

    @Override
    public int getLayoutId() {
        return R.layout.bd;
    }

    @Override
    public int getVariableId() {
        return 1;
    }

    /**
     * The order matters here. initHeaderView must create mHeaderView and mEmptyView before
     * initRecyclerView adds the header and shows the loading footer. The listener is registered
     * before cached data is applied.
     */
    @Override
    public void onInitData() {
        super.onInitData();
        isFirstLoading = true;
        Bundle argument = getArguments();
        if (argument != null) {
            String position = argument.getString("extra_link_type");
            if (!TextUtils.isEmpty(position)) {
                mFragmentName = position;
            }
        }
        // The account text styles are applied in code on the two account text views.
        mBinding.accountInfo.amountText.setTextAppearance(mActivity, R.style.a2n);
        mBinding.accountInfo.labelText.setTextAppearance(mActivity, R.style.a2k);

        initHeaderView();
        initRefreshLayout();
        initRecyclerView();
        mViewModel.setListener(this);
        showInteractiveAd();

        // Exceptions while applying cached data are swallowed, so initialisation still completes.
        // Fresh data can still arrive through request type 1 or an IntValue event.
        try {
            getFrontAnnouncementData();
            getFrontBannerAndEntryData();
        } catch (Exception e) {
        }
    }

    @Override
    public void onInitObservable() {
        super.onInitObservable();

        // The cashout click is tracked before the login check, so taps from users who are not
        // logged in are counted too.
        mBinding.accountInfo.icon.setOnClickListener(v -> {
            if (isNotClickable()) {
                return;
            }

            SensorsTracker.trackEventWithString("cashout_click", "location", mFragmentName);

            if (isMustLogin("withdraw_home")) {
                return;
            }

            // Opens the withdrawal web page with the withdraw link type and "cashout" as the
            // reward video position.
            Intent intent = new Intent();
            intent.putExtra("extra_web_page_link", DisplayUtils.getWithdrawUrl());
            intent.putExtra("extra_link_type", AppConstants.linkTypeWithdraw);
            intent.putExtra("extra_reward_video_position", "cashout");
            lazyLaunchActivity(intent, WebActivity.class);
        });
    }

    /**
     * Clearing isListRefresh here means the following finishRefresh only ends the pull animation
     * and leaves the footer alone. The flag passed in decides whether the resulting offer list
     * reports its load time.
     */
    private void getFrontPageData(boolean isReportShow) {
        isListRefresh = false;
        this.isReportShow = isReportShow;
        mViewModel.loadOfferWall(isReportShow);
        mViewModel.refreshAll();
    }

    private void getFrontAnnouncementData() {
        // Only clears the cached announcements; nothing from them is displayed here.
        if (!isGetAnnouncements && ObjectUtils.isNotEmpty(CacheUtils.getCachedAnnouncements())) {
            CacheUtils.clearCachedAnnouncements();
        }
    }

    private void getFrontBannerAndEntryData() {
        // Cached home entries apply only until a network type 1 response has arrived. They are
        // cleared afterwards, so each cached response is applied at most once.
        if (!isGetBannersAndEntries && ObjectUtils.isNotEmpty(CacheUtils.getCachedHomeEntries())) {
            if (AppLog.isDebug()) AppLog.debug("frontData: " + isGetAnnouncements + ", " + isGetBannersAndEntries);

            // The banner is shown only when "sp_show_guide_front" is true and the cached list is
            // non-empty. Otherwise it is hidden and its data is dropped.
            if (PrefsStore.rewardsKolPrefs().getBoolean("sp_show_guide_front")
                    && ObjectUtils.isNotEmpty(CacheUtils.getCachedHomeEntries().data.banners)) {
                showBanner(CacheUtils.getCachedHomeEntries().data.banners);
            } else {
                if (mBanner != null) {
                    mBanner.setVisibility(View.GONE);
                    mBanner.setDatas(null);
                }
            }
            // Entries pass through getEntryData, which removes "tapjoy_game" items and reports the
            // names shown, before they reach the strip.
            if (ObjectUtils.isNotEmpty(CacheUtils.getCachedHomeEntries().data.entries)) {
                showEntry(getEntryData(CacheUtils.getCachedHomeEntries().data.entries));
            }
            CacheUtils.clearCachedHomeEntries();
        }
    }

    @SuppressLint("InflateParams")
    private void initHeaderView() {
        // Inflated with no parent because the view becomes an adapter header rather than a child
        // of an existing layout.
        mHeaderView = LayoutInflater.from(getActivity()).inflate(R.layout.bn, null);
        mBanner = mHeaderView.findViewById(R.id.ck);

        mRvCulture = mHeaderView.findViewById(R.id.zc);
        mFlIndicator = mHeaderView.findViewById(R.id.ji);
        mVIndicator = mHeaderView.findViewById(R.id.ac0);
        mTvTaskTitle = mHeaderView.findViewById(R.id.a_h);

        initBannerView();
        initHorRecyclerView();

        // The footer view holds the spinner, error icon and error message that the loading, empty
        // and failure states switch between.
        mEmptyView = LayoutInflater.from(getContext()).inflate(R.layout.ch, null);
        mIvError = mEmptyView.findViewById(R.id.mi);
        mIvErrorLoading = mEmptyView.findViewById(R.id.mj);
        mTvError = mEmptyView.findViewById(R.id.a6p);
    }

    private void initBannerView() {
        if (mBanner == null) {
            return;
        }

        try {
            // Turns off nested scrolling on the RecyclerView inside the banner's ViewPager2, so it
            // does not take part in nested scrolling with the outer list. Any failure is only
            // logged.
            if (mBanner.getViewPager2().getChildAt(0) instanceof RecyclerView) {
                ((RecyclerView) mBanner.getViewPager2().getChildAt(0)).setNestedScrollingEnabled(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The adapter starts with no data. showBanner supplies the list once a height is known.
        BannerImageAdapter bannerAdapter = new BannerImageAdapter(null, Glide.with(this));
        mBanner.setAdapter(bannerAdapter)
                .setIndicator(new RectangleIndicator(getContext()))
                .addBannerLifecycleObserver(this)
                .setIndicatorWidth(BannerUtils.dp2px(4f), BannerUtils.dp2px(18f))
                .setIndicatorHeight(BannerUtils.dp2px(4f))
                .setIndicatorSpace(BannerUtils.dp2px(5f))
                .setIndicatorRadius(BannerUtils.dp2px(2f))
                .setBannerGalleryEffect(0, 0, 1f)
                .setOnBannerListener((data, position) -> {
                    // The type checks are separate ifs, not else-ifs. "outside" and "task_inner"
                    // are handled before the login check and work without a token. "inner", "task"
                    // and "inner_invite" require login.
                    if (isNotClickable()) {
                        return;
                    }
                    HomeEntryResponse.HomeBanner bannerData = (HomeEntryResponse.HomeBanner) data;
                    if (TextUtils.equals("outside", bannerData.type)) {
                        DisplayUtils.openBrowser(bannerData.link);
                    }
                    if (TextUtils.equals("task_inner", bannerData.type)) {
                        EventBus.getDefault().post(new ItemCounter("event"));
                    }

                    if (isMustLogin("banner_" + bannerData.type)) {
                        return;
                    }
                    if (TextUtils.equals("inner", bannerData.type)) {
                        Intent intent = new Intent();
                        intent.putExtra("extra_web_page_link", bannerData.link);
                        intent.putExtra("extra_web_page_title", bannerData.title);
                        lazyLaunchActivity(intent, WebActivity.class);
                    }
                    // Task banners open only when a registered uid string is non-empty and the
                    // session is initialised. Otherwise the tap does nothing.
                    if (TextUtils.equals("task", bannerData.type)) {
                        String uid = String.valueOf(AppConfig.getInstance().getRegisterUid());
                        if (TextUtils.isEmpty(uid) || !AppConstants.sessionInitialized) {
                            return;
                        }
                        gotoOfferWallDetail(uid, null, bannerData.link, false, "banner");
                    }
                    if (TextUtils.equals("inner_invite", bannerData.type)) {
                        Intent intent = new Intent();
                        intent.putExtra("extra_web_page_link", DisplayUtils.getInviteUrl());
                        intent.putExtra("extra_link_type", AppConstants.linkTypeInvite);
                        lazyLaunchActivity(intent, WebActivity.class);
                    }
                });
        // The banner stays hidden until showBanner succeeds, so an unmeasured banner never takes
        // space.
        mBanner.setVisibility(View.GONE);
    }

    /**
     * On a background thread, the banner height is derived from the first image's aspect ratio and
     * capped at 100 dp. On success the height is applied, the banner shown and the data set.
     * Example: a 1080 px screen minus 24 dp (72 px at density 3) gives 1008 px; a 750x200 image
     * gives 1008*200/750 = 268 px under the 300 px cap. A height under 10 px uses the cap.
     */
    private void showBanner(List<HomeEntryResponse.HomeBanner> data) {
        if (mBanner == null) return;

        final List<HomeEntryResponse.HomeBanner> banners = data;
        AsyncRunner.runAsync(new DataCallback<Integer>() {
            @Override
            public void onError(Throwable e) {
                if (mBanner != null) {
                    mBanner.setVisibility(View.GONE);
                    mBanner.setDatas(null);
                }
            }

            @Override
            public Integer getData() {
                // Returning null makes onSuccess leave the banner unchanged. This happens for an
                // empty list, a missing first item or an empty image URL.
                if ((mBanner == null) || ObjectUtils.isEmpty(banners) || ObjectUtils.isEmpty(banners.get(0))) {
                    return null;
                }
                String bUrl = banners.get(0).image;
                if (TextUtils.isEmpty(bUrl)) {
                    return null;
                }
                try {
                    // Falls back to the application context when the fragment has no context, for
                    // example after it detaches while the task runs.
                    Context context = getContext();
                    if (ObjectUtils.isEmpty(context)) {
                        context = AppContext.getApplication();
                    }
                    int screenWidth = ScreenUtils.getScreenWidth() - DisplayUtils.dp2px(context, 24.0f);
                    FutureTarget<Bitmap> target = Glide.with(context)
                            .asBitmap()
                            .load(bUrl)
                            .submit();
                    // Blocks until the bitmap is loaded. This runs inside getData, off the main
                    // thread.
                    Bitmap bitmap = target.get();
                    // Integer arithmetic, so the height is truncated to whole pixels.
                    int bannerHeight = screenWidth * bitmap.getHeight() / bitmap.getWidth();
                    int maxHeight = DisplayUtils.dp2px(context, 100.0f);

                    // Releases the loaded bitmap target once its dimensions have been read.
                    Glide.with(context).clear(target);
                    // 判断高度是否小于 10 像素。
                    if (bannerHeight < 10) {
                        return maxHeight;
                    }
                    return Math.min(bannerHeight, maxHeight);
                } catch (ExecutionException | InterruptedException e) {
                    // An interrupted or failed load falls through to return null, leaving the
                    // banner as it was.
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            public void onSuccess(Integer data) {
                // A null height means measurement was skipped or failed, and the banner keeps its
                // current visibility.
                if ((mBanner == null) || (data == null)) {
                    return;
                }
                mBannerParams = (LinearLayout.LayoutParams) mBanner.getLayoutParams();
                if (mBannerParams == null) {
                    // -1 and -2 are MATCH_PARENT and WRAP_CONTENT. The height is overwritten on
                    // the next line anyway.
                    mBannerParams = new LinearLayout.LayoutParams(-1, -2);
                }
                mBannerParams.height = data;
                mBanner.setLayoutParams(mBannerParams);

                mBanner.setVisibility(View.VISIBLE);
                // The data is set after the banner is made visible, together with the measured
                // height.
                mBanner.setDatas(banners);
            }
        });
    }

    /**
     * Sets up the horizontal entry strip, its click routing by entry type, its initial visibility
     * and the snap-scroll listener.
     */
    private void initHorRecyclerView() {
        if (mRvCulture == null) {
            return;
        }
        mFrontCultureAdapter = new RewardCountdownAdapter(Glide.with(this));
        mRvCulture.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        mRvCulture.setAdapter(mFrontCultureAdapter);
        mFrontCultureAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (isNotClickable()) {
                return;
            }

            // The clicked entry is looked up in the adapter's data list by the position the
            // listener receives.
            HomeEntryResponse.HomeEntry entry = (HomeEntryResponse.HomeEntry) adapter.getData().get(position);
            SensorsTracker.trackEventWithString("home_navbar_click", "name", entry.name);

            // Each entry type is checked with a separate case-insensitive if. "inner_game" and
            // "outside" work without login, while the other handled types call isMustLogin first.
            if ("spin_game".equalsIgnoreCase(entry.type)) {
                if (isMustLogin(entry.name)) {
                    return;
                }

                Intent intent = new Intent();
                intent.putExtra("extra_web_page_link", DisplayUtils.getWheelUrl());
                intent.putExtra("extra_link_type", AppConstants.linkTypeWheel);
                intent.putExtra("extra_reward_video_position", "luckyspin");
                intent.putExtra("extra_web_page_full_screen", true);
                intent.putExtra("extra_web_page_show_bar", false);
                lazyLaunchActivity(intent, WebActivity.class);
            }
            if ("inner_game".equalsIgnoreCase(entry.type)) {
                EventBus.getDefault().post(new ItemCounter("game"));
            }
            if ("koc_offer".equalsIgnoreCase(entry.type)) {
                if (isMustLogin(entry.name)) {
                    return;
                }

                lazyLaunchActivity(ShareGetActivity.class);
            }
            if ("tapjoy_game".equalsIgnoreCase(entry.type)) {
                if (isMustLogin(entry.name)) {
                    return;
                }

                // The tapjoy_game action is posted as a CounterValue with value 2 for a subscriber
                // elsewhere to handle.
                EventBus.getDefault().post(new CounterValue(2));
            }
            if ("outside".equalsIgnoreCase(entry.type)) {
                DisplayUtils.openBrowser(entry.link);
            }
            if ("inner".equalsIgnoreCase(entry.type)) {
                if (isMustLogin(entry.name)) {
                    return;
                }

                Intent intent = new Intent();
                intent.putExtra("extra_web_page_link", entry.link);
                intent.putExtra("extra_web_page_title", entry.title);
                lazyLaunchActivity(intent, WebActivity.class);
            }
            if ("rewarded_video".equalsIgnoreCase(entry.type)) {
                if (isMustLogin(entry.name)) {
                    return;
                }
                // While the adapter's countdown has seconds left, the tap only shows a toast with
                // the formatted remaining time and posts no ad request.
                if (ObjectUtils.isNotEmpty(mFrontCultureAdapter) && mFrontCultureAdapter.getRemainingSeconds() > 0L) {
                    ToastHelper.showTextToastWithContext(getContext(), getString(R.string.n6,
                            DisplayUtils.formatCountdown(mFrontCultureAdapter.getRemainingSeconds())));
                    return;
                }

                // Requests a rewarded ad with placement "home_navbar_video".
                EventBus.getDefault().post(new AdInfo(1, "home_navbar_video"));
            }
        });

        // The strip is hidden at setup while "sp_show_guide_front" is true. showEntry makes it
        // visible whenever entries arrive.
        if (PrefsStore.rewardsKolPrefs().getBoolean("sp_show_guide_front")) {
            mRvCulture.setVisibility(View.GONE);
        } else {
            mRvCulture.setVisibility(View.VISIBLE);
        }
        initScrollListener();
    }

    /**
     * Removes every "tapjoy_game" entry in place through the iterator, so the caller's list itself
     * is changed and must support removal. Example: [spin_game, tapjoy_game, inner] becomes
     * [spin_game, inner]. The remaining names are then reported.
     */
    private List<HomeEntryResponse.HomeEntry> getEntryData(List<HomeEntryResponse.HomeEntry> entries) {
        Iterator<HomeEntryResponse.HomeEntry> it = entries.iterator();
        while (it.hasNext()) {
            HomeEntryResponse.HomeEntry obj = it.next();
            if ("tapjoy_game".equalsIgnoreCase(obj.type)) {
                it.remove();
            }
        }
        reportEntryNew(entries);
        return entries;
    }

    /**
     * Creates the adapter if initHorRecyclerView never ran, resets its countdown before the new
     * list replaces the old one, and then asks the view model for the config.
     */
    private void showEntry(List<HomeEntryResponse.HomeEntry> entries) {
        if (mFrontCultureAdapter == null) {
            mFrontCultureAdapter = new RewardCountdownAdapter(Glide.with(this));
        }
        mFrontCultureAdapter.resetCountdown();
        mFrontCultureAdapter.setList(entries);
        mRvCulture.setVisibility(View.VISIBLE);

        mViewModel.loadConfig();

        // Without both the track and thumb views, indicator setup is skipped while the entries
        // stay shown.
        if (ObjectUtils.isEmpty(mFlIndicator) || ObjectUtils.isEmpty(mVIndicator)) {
            return;
        }

        int entriesSize = entries.size();
        // With five or fewer entries there is no thumb. The track is INVISIBLE, keeping its space,
        // when the guide flag is false, and GONE when it is true. postRunnable also skips snapping
        // for five or fewer.
        if (entriesSize <= 5) {
            if (!PrefsStore.rewardsKolPrefs().getBoolean("sp_show_guide_front")) {
                mFlIndicator.setVisibility(View.INVISIBLE);
            } else {
                mFlIndicator.setVisibility(View.GONE);
            }
            return;
        }

        mFlIndicator.setVisibility(View.VISIBLE);
        // Posted so the track has been laid out and its width, height and x are real when read.
        mFlIndicator.post(() -> {
            mParams = (FrameLayout.LayoutParams) mVIndicator.getLayoutParams();
            if (mParams == null) {
                mParams = new FrameLayout.LayoutParams(-1, -1);
            }
            mIndicatorWidth = mFlIndicator.getWidth();
            mIndicatorHeight = mFlIndicator.getHeight();
            mIndicatorX = mFlIndicator.getX();
            mLastEndX = mIndicatorX;
            // Example: a 300 px track with 8 entries gives 37.5 px per slot and a thumb 187 px
            // wide. The thumb covers five slots.
            mSlideSingleWidth = (float) mIndicatorWidth / entriesSize;
            if (AppLog.isDebug())
                AppLog.debug("mIndicatorWidth: " + mIndicatorWidth +
                        ", " + mIndicatorX + ", " + mIndicatorHeight + ", " + mSlideSingleWidth);
            mParams.width = (int) (mSlideSingleWidth * 5f);
            mParams.height = mIndicatorHeight;
            // Resets both margins and the translation, and scrolls the strip to its start, so the
            // thumb at offset 0 matches the first visible entry.
            mParams.leftMargin = 0;
            mParams.rightMargin = 0;
            mVIndicator.setTranslationX(0F);
            mRvCulture.scrollToPosition(0);
            mVIndicator.setLayoutParams(mParams);
            // The layout direction is read here, and smoothScrollSlide uses it to mirror the
            // thumb's movement.
            isRlt = DisplayUtils.isRtl();
        });
    }

    /**
     * 报告用户行为选项
     */
    private void reportEntryNew(List<HomeEntryResponse.HomeEntry> entries) {
        // Guarded by isEntryReport, so only the first entries list, cached or from the network, is
        // reported.
        if (isEntryReport) {
            return;
        }
        isEntryReport = true;
        // A set collapses duplicate names, and empty names are left out.
        Set<String> names = new HashSet<>();
        for (HomeEntryResponse.HomeEntry entry : entries) {
            if (!TextUtils.isEmpty(entry.name)) {
                names.add(entry.name);
            }
        }
        SensorsTracker.trackEventWithSet("home_navbar_show", "names", names);
    }

    /**
     * Sets up the vertical offer list with the header, the loading footer, click routing and
     * exposure tracking.
     */
    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        mBinding.list.setLayoutManager(layoutManager);

        mAdapter = new CultureMultiAdapter(Glide.with(this));
        // Adds the header view built in initHeaderView at index 0.
        mAdapter.addHeaderView(mHeaderView, 0);
        // The loading footer is shown before the first data arrives.
        showAdapterLoading();
        mBinding.list.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (isNotClickable()) {
                return;
            }

            // Offer clicks are ignored until a registered uid string is non-empty and the session
            // is initialised.
            String uid = String.valueOf(AppConfig.getInstance().getRegisterUid());
            if (TextUtils.isEmpty(uid) || !AppConstants.sessionInitialized) {
                return;
            }

            CultureResponse.CultureData data = (CultureResponse.CultureData) adapter.getData().get(position);
            gotoOfferWallDetail(uid, data, String.valueOf(data.oriId),
                    false, "home_list_offers");
            DisplayUtils.logEvent("offer_click", 1);
        });
        // The exposure tracker watches the list. onResponseSuccess feeds it the offers, onStop
        // clears tracking and onDestroy detaches it.
        mOfferExposureHelper = new ExposureTracker(mBinding.list, mSourcePage);
    }

    private void initRefreshLayout() {
        // Pull-to-refresh is on and load-more is off, so the list is always loaded as a whole.
        mBinding.refreshLayout.setEnableRefresh(true);
        mBinding.refreshLayout.setEnableLoadMore(false);
        mBinding.refreshLayout.setOnRefreshListener(l -> {
            // 刷新逻辑
            getFrontPageData(false);
            // The refresh also asks for the account to be refreshed, posting the event from a
            // background task.
            AsyncRunner.runAsync(new ResultCallback() {
                @Override
                public void execute() {
                    EventBus.getDefault().post(new RequestAccountEvent());
                }
            });
        });
    }

    /**
     * 显示适配器的加载视图。
     */
    private void showAdapterLoading() {
        // Does nothing when the adapter does not exist yet.
        if (ObjectUtils.isEmpty(mAdapter)) {
            return;
        }
        mAdapter.setFooterView(mEmptyView, 1);
        try {
            mIvError.setVisibility(View.GONE);
            mTvError.setVisibility(View.GONE);

            mIvErrorLoading.setVisibility(View.VISIBLE);
            // A new SpinnerDrawable is set each time and started only if it is Animatable and not
            // already running.
            mIvErrorLoading.setImageDrawable(new SpinnerDrawable());
            Drawable drawable = mIvErrorLoading.getDrawable();
            if ((drawable instanceof Animatable) && !((Animatable) drawable).isRunning()) {
                ((Animatable) drawable).start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 完成下拉刷新。
     */
    private void finishRefresh(boolean success) {
        // The pull animation always ends here, and refresh is re-enabled because the error retry
        // disables it.
        if (AppLog.isDebug())
            AppLog.debug("isListRefresh: " + isListRefresh);

        mBinding.refreshLayout.setEnableRefresh(true);
        mBinding.refreshLayout.finishRefresh();
        // Footer views are only touched when the load came from the error-icon retry.
        if (!isListRefresh) {
            return;
        }
        isListRefresh = false;
        try {
            mIvErrorLoading.setVisibility(View.GONE);
            // On success only the spinner is hidden. onResponseSuccess removes the footer when
            // offers arrive or shows the empty state when none do.
            if (!success) {
                mIvError.setVisibility(View.VISIBLE);
                mTvError.setVisibility(View.VISIBLE);
            }
            Drawable drawable = mIvErrorLoading.getDrawable();
            if ((drawable instanceof Animatable) && ((Animatable) drawable).isRunning()) {
                ((Animatable) drawable).stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示适配器的空视图或错误视图。
     */
    private void showAdapterEmpty(int type, int responseCode) {
        SensorsTracker.trackEvent("home_list_offers_null");
        try {
            if (type == 1) {
                mIvError.setImageResource(R.mipmap.ck);
                String desc = getResources().getString(R.string.k4);
                mTvError.setText(desc);
            }
            if (type == 2) {
                mIvError.setImageResource(R.mipmap.cm);
                if (responseCode == -3) {
                    String desc = getResources().getString(R.string.k5);
                    mTvError.setText(desc);
                } else {
                    String desc = getResources().getString(R.string.k6, responseCode);
                    mTvError.setText(desc);
                }
            }
            mIvError.setVisibility(View.VISIBLE);
            mTvError.setVisibility(View.VISIBLE);
            mIvErrorLoading.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The footer is added again because onResponseSuccess may have removed it after an earlier
        // success.
        if (ObjectUtils.isNotEmpty(mAdapter)) {
            mAdapter.setFooterView(mEmptyView, 1);
        }
        // Only failures (type 2) get a tap-to-retry on the error icon.
        if (type == 1) {
            return;
        }
        if (mIvError == null) {
            return;
        }
        // The retry marks isListRefresh so finishRefresh will update the footer. It ends and
        // disables pull-refresh while loading, reloads only the offers without load-time
        // reporting, and swaps the error views for a running spinner.
        mIvError.setOnClickListener(v -> {
            isListRefresh = true;
            try {
                mBinding.refreshLayout.finishRefresh();
                mBinding.refreshLayout.setEnableRefresh(false);
                mViewModel.loadOfferWall(false);

                mIvError.setVisibility(View.GONE);
                mTvError.setVisibility(View.GONE);
                mIvErrorLoading.setVisibility(View.VISIBLE);

                mIvErrorLoading.setImageDrawable(new SpinnerDrawable());
                Drawable drawable = mIvErrorLoading.getDrawable();
                if ((drawable instanceof Animatable) && !((Animatable) drawable).isRunning()) {
                    ((Animatable) drawable).start();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Snaps the entry strip so an item is never left half visible, then moves the thumb to match.
     */
    private void initScrollListener() {
        if (mRvCulture == null) {
            return;
        }
        mOnScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (mLayoutManager == null) {
                    mLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                }
                // When scrolling stops and the snap itself did not drive it, a snap is scheduled
                // 200 ms later.
                if ((newState == RecyclerView.SCROLL_STATE_IDLE) && !isUserControl) {
                    postRunnable(recyclerView);
                }
                // isUserControl is set by smoothScrollToPosition while the snap scrolls. It stays
                // set through the settling state and is cleared on the next other state, so the
                // snap's own idle does not schedule another snap.
                if (recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_SETTLING) {
                    isUserControl = false;
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // 惯性滚动接近停止时直接停下。
                if ((recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_SETTLING)
                        && !isUserControl && (dx >= -3 && dx <= 3)) {
                    mRvCulture.stopScroll();
                }
            }
        };
        mRvCulture.addOnScrollListener(mOnScrollListener);
    }

    /**
     * The duration is (|distance| / strip width + 1) * 300 ms, capped at 2000. Example: 120 px on
     * a 1000 px strip gives (0.12 + 1) * 300 = 336 ms. A zero distance uses the height with a zero
     * numerator, giving 300 ms.
     */
    private int computeScrollDuration(int distance) {
        boolean isHor = false;
        int absDistance = Math.abs(distance);
        if (absDistance > 0) {
            isHor = true;
        }
        int containerSize = isHor ? mRvCulture.getWidth() : mRvCulture.getHeight();
        int duration = (int) (((float) (isHor ? absDistance : 0) / (float) containerSize + 1.0f) * 300.0f);
        return Math.min(duration, 2000);
    }

    /**
     * Kept in a field so onDestroy can remove the listener from the strip.
     */
    private RecyclerView.OnScrollListener mOnScrollListener;

    /**
     * Snapping is skipped for five or fewer entries. The same runnable instance is posted each
     * time.
     */
    private void postRunnable(@NonNull RecyclerView recyclerView) {
        if (ObjectUtils.isEmpty(mFrontCultureAdapter)) {
            return;
        }
        if (mFrontCultureAdapter.getItemCount() <= 5) {
            return;
        }
        recyclerView.postDelayed(runnable, 200L);
    }

    private final Runnable runnable = () -> smoothScrollToPosition();

    /**
     * firstScreenX is how much of the first child is visible. If at least half shows, the strip
     * scrolls back to reveal it fully; otherwise it scrolls forward to push it off. Example (LTR,
     * 200 px item): right edge 150 gives moveX -50, and right edge 80 gives moveX 80. RTL mirrors
     * the signs. No scroll happens when the item is already fully shown.
     */
    private void smoothScrollToPosition() {
        isUserControl = true;

        if (ObjectUtils.isEmpty(mRvCulture)) {
            return;
        }
        int moveX = 0;
        View view = mRvCulture.getChildAt(0);
        int firstScreenX = view.getRight();
        if (isRlt) {
            firstScreenX = mRvCulture.getRight() - (mRvCulture.getLeft() + view.getLeft());
        }
        int viewWidth = view.getMeasuredWidth();
        if (firstScreenX != viewWidth) {
            if (isRlt) {
                if (firstScreenX >= (viewWidth / 2)) {
                    moveX = viewWidth - firstScreenX;
                } else {
                    moveX = -firstScreenX;
                }
            } else {
                if (firstScreenX >= (viewWidth / 2)) {
                    moveX = -(viewWidth - firstScreenX);
                } else {
                    moveX = firstScreenX;
                }
            }
            mRvCulture.smoothScrollBy(moveX, 0);
        }

        if (ObjectUtils.isEmpty(mFrontCultureAdapter)) {
            return;
        }
        if (mFrontCultureAdapter.getItemCount() <= 5) {
            return;
        }

        // After the snap's estimated duration, the first completely visible position is read and
        // the thumb is moved to match.
        AsyncRunner.runDelayed(computeScrollDuration(moveX), new ResultCallback() {
            @Override
            public void execute() {
                mFirstVisiblePosition = mLayoutManager.findFirstCompletelyVisibleItemPosition();
                smoothScrollSlide();
            }
        });
    }

    /**
     * 控制滚动条移动。
     */
    private void smoothScrollSlide() {
        if (ObjectUtils.isEmpty(mRvCulture)) {
            return;
        }

        // The thumb target is the track start plus one slot per position. Example: mIndicatorX 40,
        // 30 px slots, position 3 gives 130.
        mEndX = mIndicatorX + mSlideSingleWidth * mFirstVisiblePosition;
        // A position of RecyclerView.NO_POSITION (-1) gives no target, and the thumb is left
        // where it is.
        if (mFirstVisiblePosition < 0) {
            return;
        }
        // The move is relative to where the last animation ended, and negated in RTL. Example:
        // last end 40 and target 130 give +90.
        mTranslationX = mEndX - mLastEndX;
        if (isRlt) {
            mTranslationX = -mTranslationX;
        }
        if (AppLog.isDebug())
            AppLog.debug("mIndicatorWidth: " + mEndX + ", " + mLastEndX + ", " + mFirstVisiblePosition);
        // A zero translation means the thumb is already in place.
        if (mTranslationX == 0F) {
            return;
        }
        // The animator is built once and reused. Its listeners read the fields on every frame, so
        // each start animates the current mTranslationX over 100 ms linearly.
        if (mValueAnimator == null) {
            mValueAnimator = ValueAnimator.ofFloat(0F, 1.0F)
                    .setDuration(100L);
            mValueAnimator.setInterpolator(new LinearInterpolator());
            mValueAnimator.addUpdateListener(animation -> {
                float x = (float) animation.getAnimatedValue();
                mVIndicator.setTranslationX(mTranslationX * x);
            });
            mValueAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (mParams == null) {
                        return;
                    }
                    // At the end, the offset is folded into the margin and the translation reset
                    // to 0, so the next animation starts from the new rest position. Example:
                    // mEndX 130 and mIndicatorX 40 give a margin of 90.
                    if (isRlt) {
                        mParams.rightMargin = (int) (mEndX - mIndicatorX);
                    } else {
                        mParams.leftMargin = (int) (mEndX - mIndicatorX);
                    }
                    mVIndicator.setLayoutParams(mParams);
                    mVIndicator.setTranslationX(0F);
                    mLastEndX = mEndX;
                }
            });
        }
        mValueAnimator.start();
    }

    /**
     * Priority 1000 delivers ItemCounter here before lower-priority subscribers. A "home" label
     * with pageSize 1 sets isRvMove, so the next onResume skips the offer reload. After 400 ms the
     * list scrolls so the task title sits just below the account icon.
     */
    @Subscribe(priority = 1000, threadMode = ThreadMode.MAIN)
    public void onChooseTabIndexEvent(ItemCounter event) {
        if (ObjectUtils.isEmpty(event)) {
            return;
        }
        if ("home".equalsIgnoreCase(event.label) && event.pageSize == 1) {
            if (AppLog.isDebug())
                AppLog.debug("isRvMove: " + event.label);
            isRvMove = true;
            AsyncRunner.runDelayed(400L, new ResultCallback() {
                @Override
                public void execute() {
                    mBinding.list.post(() -> scrollByScreenOffset());
                }

                private void scrollByScreenOffset() {
                    mBinding.list.smoothScrollBy(0, getScrollYOnScreen());
                }
            });
        }
    }

    /**
     * Returns how far the task title sits below the bottom of the account icon on screen, or 0
     * when it is not below it or either view is missing. Example: title y 1400 and icon bottom 300
     * give a scroll of 1100 px.
     */
    private int getScrollYOnScreen() {
        if (ObjectUtils.isEmpty(mBinding.accountInfo.icon) || ObjectUtils.isEmpty(mTvTaskTitle)) {
            return 0;
        }
        int[] location = new int[2];
        mTvTaskTitle.getLocationOnScreen(location);
        int screenChildY = location[1];
        mGlobalRect = new Rect();
        mBinding.accountInfo.icon.getGlobalVisibleRect(mGlobalRect);
        mScreenBaseY = mGlobalRect.bottom;
        if (AppLog.isDebug())
            AppLog.debug("screenChildY: " + screenChildY + ", screenBaseY: " + mScreenBaseY);
        if (screenChildY > mScreenBaseY) {
            return screenChildY - mScreenBaseY;
        }
        return 0;
    }

    /**
     * These hold the last measurement from getScrollYOnScreen.
     */
    public int mScreenBaseY;
    public Rect mGlobalRect;
    /**
     * isRvMove and isUserControl are volatile because they are set and read from callbacks that
     * may run on different threads.
     */
    private volatile boolean isRvMove;
    private volatile boolean isUserControl = false;

    /**
     * 用户更新账号信息。
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserAccountEvent(UserAccountEvent event) {
        // A non-empty balance other than "-" is animated over 500 ms from the previous balance.
        // Empty or "-" values are set as text directly.
        if (ObjectUtils.isEmpty(event)) {
            return;
        }

        if (ObjectUtils.isNotEmpty(mBinding.accountInfo.amountText)) {
            if (!TextUtils.isEmpty(event.balance) && !"-".equalsIgnoreCase(event.balance)) {
                mBinding.accountInfo.amountText.animateNumberWithOptions(event.balance, 500,
                        true, event.previousBalance, 0);
            } else {
                mBinding.accountInfo.amountText.setText(event.balance);
            }
        }
        if (ObjectUtils.isNotEmpty(mBinding.accountInfo.labelText)) {
            // The cash value is shown after an approximately-equal sign.
            mBinding.accountInfo.labelText.setText(String.format("\u2248 %s", event.cashValue));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFrontDataEvent(IntValue event) {
        // Value 1 re-runs the announcement cache check and value 2 applies cached banners and
        // entries, for caches filled after onInitData. Exceptions are swallowed, as in onInitData.
        if (ObjectUtils.isEmpty(event)) {
            return;
        }
        if (AppLog.isDebug())
            AppLog.debug("frontData: " + event.value + ", " + isGetAnnouncements + ", " + isGetBannersAndEntries);

        try {
            if (event.value == 1) {
                getFrontAnnouncementData();
            }
            if (event.value == 2) {
                getFrontBannerAndEntryData();
            }
        } catch (Exception e) {
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConfigureChangeEvent(ConfigureChangeEvent msg) {
        if (AppLog.isDebug())
            AppLog.debug("onAfStatueEvent: " + msg);
        // Clearing sessionInitialized makes banner task clicks, list clicks and deep links wait
        // for the session before the offers are reloaded.
        AppConstants.sessionInitialized = false;
        mViewModel.loadOfferWall(false);
    }

    /**
     * 用户登录状态变化。
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(BooleanValue event) {
        if (ObjectUtils.isEmpty(event)) {
            return;
        }
        if (AppLog.isDebug())
            AppLog.debug("postTask: " + event.enabled);

        // Only a login with a non-empty token resets both session flags and reloads the page,
        // without load-time reporting.
        if (event.enabled) {
            if (!TextUtils.isEmpty(AppConfig.getInstance().getUserToken())) {
                AppConstants.sessionInitialized = false;
                AppConstants.isOfferWallInit = false;
                getFrontPageData(false);
            }
        }
    }

    /**
     * 是否点击登陆。
     */
    private boolean isMustLogin(String position) {
        // With no token, login opens with the caller's position as the account source and returns
        // true, so the caller must stop. Login-skip is turned off.
        if (TextUtils.isEmpty(AppConfig.getInstance().getUserToken())) {
            Intent intent = new Intent();
            intent.putExtra("extra_show_login_skip", false);
            intent.putExtra("extra_account_source", position);
            lazyLaunchActivity(intent, LoginActivity.class);
            return true;
        }
        return false;
    }

    @Override
    public void onResponseSuccess(int requestType, Object payload) {
        if (requestType == 0) {
            // The refresh ends as a success before the body is checked, so an empty list still
            // counts as a successful load for the footer.
            finishRefresh(true);
            CultureResponse response = (CultureResponse) payload;
            if (ObjectUtils.isNotEmpty(response) && ObjectUtils.isNotEmpty(response.offerInfos)) {
                if (ObjectUtils.isNotEmpty(mAdapter)) {
                    mAdapter.removeFooterView(mEmptyView);
                }
                try {
                    // The stored first offer id is replaced only when one is already stored and
                    // differs. A stored 0 stays 0.
                    long offerId = response.offerInfos.get(0).oriId;
                    long firstId = PrefsStore.rewardsKolPrefs().getLong("sp_first_offer_id", 0L);
                    if (firstId != 0L && (offerId != firstId)) {
                        PrefsStore.rewardsKolPrefs().put("sp_first_offer_id", offerId);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                long deeplinkTime = PrefsStore.rewardsKolPrefs().getLong("sp_deeplink_time", 0L);
                // A deep link ranks its offer first only within 7 days (604,800,000 ms) of being
                // saved. An offer whose offerId or oriId matches goes to the front. Example: [A,
                // B, C] with C matching gives [C, A, B]; several matches end up in reverse order
                // at the front.
                boolean isDeeplinkPrice = (System.currentTimeMillis() - deeplinkTime < 1_000L * 3600L * 24L * 7L);
                String deeplinkId = PrefsStore.rewardsKolPrefs().getString("sp_deeplink_offer_id", "");
                if (!TextUtils.isEmpty(deeplinkId) && (deeplinkTime > 0L)
                        && isDeeplinkPrice) {
                    List<CultureResponse.CultureData> list = new ArrayList<>();
                    for (CultureResponse.CultureData it : response.offerInfos) {
                        if (String.valueOf(it.offerId).equals(deeplinkId)
                                || String.valueOf(it.oriId).equals(deeplinkId)) {
                            list.add(0, it);
                        } else {
                            list.add(it);
                        }
                    }
                    if (ObjectUtils.isNotEmpty(mAdapter)) {
                        mAdapter.setList(list);
                    }
                    if (null != mOfferExposureHelper) {
                        mOfferExposureHelper.setCultureData(list);
                    }
                } else {
                    if (ObjectUtils.isNotEmpty(mAdapter)) {
                        mAdapter.setList(response.offerInfos);
                    }
                    if (null != mOfferExposureHelper) {
                        mOfferExposureHelper.setCultureData(response.offerInfos);
                    }
                }

                // A pending deep link opens once the session is ready and is then cleared.
                // Otherwise it waits for the next successful list.
                if (ObjectUtils.isNotEmpty(mDeepLinkId)) {
                    String uid = String.valueOf(AppConfig.getInstance().getRegisterUid());
                    if (!TextUtils.isEmpty(uid) && AppConstants.sessionInitialized) {
                        gotoOfferWallDetail(uid, null, mDeepLinkId, true, "deeplink");
                        mDeepLinkId = "";
                    }
                }
                // The load time is reported only for a load started with reporting on, and only
                // once.
                if (isReportShow) {
                    mViewModel.reportLoadTime(System.currentTimeMillis());
                    isReportShow = false;
                }
            } else {
                // An empty list clears the adapter, posts GuideFinishEvent and shows the empty
                // footer without retry.
                if (ObjectUtils.isNotEmpty(mAdapter)) {
                    mAdapter.setNewInstance(null);
                }
                EventBus.getDefault().post(new GuideFinishEvent());
                showAdapterEmpty(1, 0);
            }
        }

        if (requestType == 1) {
            // The flag is set even when the response is empty, so cached banners and entries are
            // no longer used after any type 1 response.
            isGetBannersAndEntries = true;
            HomeEntryResponse response = (HomeEntryResponse) payload;
            if (ObjectUtils.isNotEmpty(response)) {
                // Same banner rule as for cached data: shown only while "sp_show_guide_front" is
                // true and the list is non-empty.
                if (PrefsStore.rewardsKolPrefs().getBoolean("sp_show_guide_front")
                        && ObjectUtils.isNotEmpty(response.data.banners)) {
                    showBanner(response.data.banners);
                } else {
                    if (mBanner != null) {
                        mBanner.setVisibility(View.GONE);
                        mBanner.setDatas(null);
                    }
                }
                if (ObjectUtils.isNotEmpty(response.data.entries)) {
                    showEntry(getEntryData(response.data.entries));
                }
            }
        }
        if (requestType == 3) {
            // A null balance marks the front guide as shown unless "sp_show_guide" is already set,
            // and posts GuideFinishEvent. Non-null balance data goes to showNewUserTask.
            BalanceResponse.BalanceData balanceData = (BalanceResponse.BalanceData) payload;
            if (balanceData != null) {
                showNewUserTask(balanceData);
            } else {
                if (!PrefsStore.rewardsKolPrefs().getBoolean("sp_show_guide")) {
                    PrefsStore.rewardsKolPrefs().put("sp_show_guide_front", true);
                }
                EventBus.getDefault().post(new GuideFinishEvent());
            }
        }
        if (requestType == 4) {
            // Rewarded-video state is passed to the entry adapter, which drives the countdown
            // checked on tap.
            if (ObjectUtils.isEmpty(mFrontCultureAdapter)) {
                return;
            }
            NewbieRewardStatus data = (NewbieRewardStatus) payload;
            if (ObjectUtils.isEmpty(data)) {
                return;
            }
            mFrontCultureAdapter.setReward(data.enable, data.nextRewardTs, data.maxReward);
        }
    }

    @Override
    public void onResponseFailure(int requestType, Object payload) {
        // Only offer list failures are handled. The payload is cast to an int response code, and a
        // missing payload becomes 0.
        if (requestType == 0) {
            finishRefresh(false);
            if (ObjectUtils.isNotEmpty(mAdapter)) {
                mAdapter.setNewInstance(null);
            }
            EventBus.getDefault().post(new GuideFinishEvent());
            showAdapterEmpty(2, ObjectUtils.isNotEmpty(payload) ? (int) payload : 0);
        }
    }

    /**
     * 接收深度链接。
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onDeepLinkEvent(TextValue event) {
        // Sticky delivery means a deep link posted before registration is still received. The
        // first stored offer id and its time are kept while one is stored.
        if (ObjectUtils.isEmpty(event)) {
            return;
        }
        if (TextUtils.isEmpty(PrefsStore.rewardsKolPrefs().getString("sp_deeplink_offer_id", ""))) {
            PrefsStore.rewardsKolPrefs().put("sp_deeplink_offer_id", event.text);
            PrefsStore.rewardsKolPrefs().put("sp_deeplink_time", System.currentTimeMillis());
        }
        // readyFlag gates consumption and is cleared here, so each ready signal opens at most one
        // deep link.
        if (!AppConstants.readyFlag) {
            return;
        }
        AppConstants.readyFlag = false;
        String uid = String.valueOf(AppConfig.getInstance().getRegisterUid());
        // Before the session is ready, the id is kept in mDeepLinkId and opened by the next offer
        // list that succeeds with data.
        if (TextUtils.isEmpty(uid) || !AppConstants.sessionInitialized) {
            if (AppLog.isDebug())
                AppLog.debug("go to deeplink: " + event.text);
            mDeepLinkId = event.text;
            return;
        }
        if (AppLog.isDebug())
            AppLog.debug("go to deeplink: " + event.text);
        gotoOfferWallDetail(uid, null, event.text, true, "deeplink");
    }

    /**
     * Reports the click when offer data is given. Deep links and CPL, click_farming,
     * click_farming_self_day2_retention or attraction offers open the route activity; every other
     * offer goes through the offerwall manager with oid as the modal id.
     */
    private void gotoOfferWallDetail(String uid, CultureResponse.CultureData data,
                                     String oid, boolean isLink, String position) {
        String type = "";
        if (data != null) {
            type = data.offerType;
            // isDeep is 0 for status 0 and 1 otherwise. The event id is a random number from 0 to
            // 999999.
            int isDeep = data.status == 0 ? 0 : 1;
            ReportHelper.reportTaskEvent(String.valueOf(new Random().nextInt(1000000)),
                    "list_click",
                    "indexv2_hota_front",
                    isDeep, data.oriId,
                    mSourcePage);
            SensorsTracker.trackEventWithLong("home_list_offers_click", "offer_id", data.oriId);
        }

        if (isLink || "CPL".equalsIgnoreCase(type)
                || "click_farming".equalsIgnoreCase(type)
                || "click_farming_self_day2_retention".equalsIgnoreCase(type)
                || "attraction".equalsIgnoreCase(type)) {
            Intent intent = new Intent();
            long wallId = 0L;
            try {
                // An oid that does not parse as a long leaves the wall id at 0.
                wallId = Long.parseLong(oid);
            } catch (Exception e) {
                e.printStackTrace();
            }
            intent.putExtra("extra_offer_wall_id", wallId);
            intent.putExtra("extra_offer_wall_source_page",
                    isLink ? "tapcoin_front_deeplink" : mSourcePage);
            intent.putExtra("extra_web_page_item_data", data);
            intent.putExtra("extra_offer_wall_position", position);
            lazyLaunchActivity(intent, OfferWallRouteActivity.class);
        } else {
            // The manager's link and title are set before the intent is built with the options map
            // and the offer data.
            OfferwallManager.getInstance().setWebLink(AppConfig.getInstance().getOfferWallLinkUrl());
            OfferwallManager.getInstance().setTitle(getString(R.string.pu));
            HashMap<String, String> options = new HashMap<>();
            options.put("showmodalid", oid);
            options.put("from", "xu_tab");
            options.put("sourcePage", mSourcePage);
            // The intent goes through the wrapper below, which logs the call and skips a null
            // intent.
            safedk_Fragment_startActivity_d519b2d71bdac81b1d20f350086c68e6(this, OfferwallManager.getInstance().createIntentWithData(getActivity(), options, data));
        }
    }

    /**
     * 显示新用户任务。
     */
    private void showNewUserTask(BalanceResponse.BalanceData data) {
        // The checks run in order, and each early exit posts GuideFinishEvent so listeners are not
        // left waiting. The popup shows only when the home guide flag is set, the newbie banner is
        // on with at least 5 s remaining, a token exists and neither guide flag is set.
        if (!PrefsStore.rewardsKolPrefs().getBoolean("sp_home_guide", false)) {
            EventBus.getDefault().post(new GuideFinishEvent());
            return;
        }
        if (!(data.showNewbieTaskBanner && (data.remainSec >= 5L))) {
            // With no banner to show, the front guide is marked done, so later banner and strip
            // logic treats the guide as finished.
            PrefsStore.rewardsKolPrefs().put("sp_show_guide_front", true);
            EventBus.getDefault().post(new GuideFinishEvent());
            return;
        }
        if (TextUtils.isEmpty(AppConfig.getInstance().getUserToken())) {
            EventBus.getDefault().post(new GuideFinishEvent());
            return;
        }
        if (PrefsStore.rewardsKolPrefs().getBoolean("sp_show_guide")) {
            PrefsStore.rewardsKolPrefs().put("sp_show_guide_front", true);
            EventBus.getDefault().post(new GuideFinishEvent());
            return;
        }
        if (PrefsStore.rewardsKolPrefs().getBoolean("sp_show_guide_front")) {
            EventBus.getDefault().post(new GuideFinishEvent());
            return;
        }
        try {
            // Any failure showing the popup is logged, and in that case no GuideFinishEvent is
            // posted.
            new NewbieGuidePopup(getActivity(), data.currency.currencyText,
                    data.currency.currencySymbol, data.remainSec).showPopupWindow();
            SensorsTracker.trackEvent("tutorial_home_show");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isOnResume = false;
        // Banner autoplay is paused only when the banner is visible.
        if (ObjectUtils.isNotEmpty(mBanner)
                && (mBanner.getVisibility() == View.VISIBLE)) {
            mBanner.stop();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (null != mOfferExposureHelper) {
            // Exposure tracking is cleared when the page stops.
            mOfferExposureHelper.clearTracking(true);
        }
    }

    private boolean isOnResume;

    @Override
    public void onResume() {
        super.onResume();
        SensorsTracker.trackEventWithString("tab_show", "location", mFragmentName);
        // The first resume runs the full load with load-time reporting. Later resumes reload only
        // the offers, unless a "home" tab event set isRvMove, which is then cleared.
        if (isFirstLoading) {
            isFirstLoading = false;
            getFrontPageData(true);

            // If the front guide was already shown, GuideFinishEvent is posted right away.
            if (PrefsStore.rewardsKolPrefs().getBoolean("sp_show_guide_front", false)) {
                EventBus.getDefault().post(new GuideFinishEvent());
            }
        } else {
            if (AppLog.isDebug())
                AppLog.debug("isRvMove: " + isRvMove);
            if (!isRvMove) {
                mViewModel.loadOfferWall(false);
            }
            isRvMove = false;
        }
        isOnResume = true;
        // Autoplay resumes only for a visible banner, matching onPause.
        if (ObjectUtils.isNotEmpty(mBanner)
                && (mBanner.getVisibility() == View.VISIBLE)) {
            mBanner.start();
        }
    }

    private void showInteractive() {
        // The ad view loads as soon as the SDK is ready. Otherwise readiness is polled.
        if (!FenreRiaSdk.isReady()) {
            showInteractiveAdView();
            return;
        }
        mBinding.adView.setVisibility(View.VISIBLE);
        mBinding.adView.setRandomIconMode(true);
        mBinding.adView.loadDefault(true, "2529");
    }

    private void showInteractiveAdView() {
        // Polls every 2 s, up to 10 times (about 20 s). If the SDK is still not ready, nothing
        // more is scheduled and the ad view is left as it was.
        if (mRetryAttempt < 10) {
            mRetryAttempt = mRetryAttempt + 1;
            AsyncRunner.runDelayed(2_000L, new ResultCallback() {
                @Override
                public void execute() {
                    if (!FenreRiaSdk.isReady()) {
                        showInteractiveAdView();
                        return;
                    }
                    mRetryAttempt = 0;
                    mBinding.adView.setVisibility(View.VISIBLE);
                    mBinding.adView.setRandomIconMode(true);
                    mBinding.adView.loadDefault(true, "2529");
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mFrontCultureAdapter != null) {
            // The countdown is reset, the strip's adapter detached and its scroll listener
            // removed, so no snap callbacks remain on the strip.
            mFrontCultureAdapter.resetCountdown();
        }
        if (mRvCulture != null) {
            mRvCulture.setAdapter(null);
            if (ObjectUtils.isNotEmpty(mOnScrollListener)) {
                mRvCulture.removeOnScrollListener(mOnScrollListener);
                mOnScrollListener = null;
            }
        }
        try {
            // Hiding the ad view is wrapped so a failure does not stop the rest of the cleanup.
            mBinding.adView.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (null != mOfferExposureHelper) {
            // The exposure tracker's scroll listener is removed from the offer list.
            mOfferExposureHelper.detachScrollListener();
        }
    }

    private void showInteractiveAd() {
        // Delegates to showInteractive.
        showInteractive();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTaskRefreshEvent(TaskRefreshEvent event) {
        if (ObjectUtils.isEmpty(event)) {
            return;
        }
        // Only "earn" events reload the default tasks, request an account refresh from a
        // background task and, when a pop URL is present, open it.
        if (!"earn".equalsIgnoreCase(event.type)) {
            return;
        }
        mViewModel.loadDefaultTasks();
        AsyncRunner.runAsync(new ResultCallback() {
            @Override
            public void execute() {
                EventBus.getDefault().post(new RequestAccountEvent());
            }
        });
        String url = event.popUrl;
        if (TextUtils.isEmpty(url)) {
            return;
        }
        loadWithPopUrl(event.xu, url);
    }

    /**
     * The URL is built on a background thread by appending query parameters that start with "&",
     * so popUrl must already contain a query string. Device, user, client and country values are
     * added along with xu. The page opens in WebPopActivity with custom transitions, and errors
     * are ignored.
     */
    private void loadWithPopUrl(long xu, String popUrl) {
        if (TextUtils.isEmpty(popUrl)) {
            return;
        }
        // The task is registered with the view model as a disposable.
        mViewModel.addDisposable(AsyncRunner.runAsync(new DataCallback<String>() {
            @Override
            public String getData() {
                String countryCode = AppConfig.getInstance().getCountryCode();
                return popUrl + "&advertiser_id=" + AppConfig.getInstance().getGoogleAdId() +
                        "&did=" + AppConfig.getInstance().getAndroidId() +
                        "&uid=" + AppConfig.getInstance().getLoginUid() +
                        "&login_token=" + AppConfig.getInstance().getUserToken() +
                        "&flavor=speedversion" +
                        "&client=android_" + Build.VERSION.RELEASE +
                        "&version=1.1.10" +
                        "&bx_third_client=tapplay" +
                        "&country=" + countryCode +
                        "&inner=1" +
                        "&xu=" + xu;
            }

            @Override
            public void onSuccess(String data) {
                try {
                    Intent intent = new Intent();
                    intent.putExtra("extra_web_page_link", data);
                    intent.putExtra("extra_link_type", AppConstants.appLinkTypePop);
                    intent.putExtra("extra_reward_video_position",
                            "home_navbar_pop");
                    lazyLaunchActivity(intent, WebPopActivity.class);
                    // The activity transition is overridden right after the launch. Failures are
                    // only logged.
                    mActivity.overridePendingTransition(R.anim.b, R.anim.e);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable) {
            }
        }));
    }

    /**
     * Logs the call and starts the activity from the fragment, doing nothing for a null intent.
     */
    public static void safedk_Fragment_startActivity_d519b2d71bdac81b1d20f350086c68e6(Fragment fragment, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/fragment/app/Fragment;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) return;
        fragment.startActivity(intent);
    }
}
