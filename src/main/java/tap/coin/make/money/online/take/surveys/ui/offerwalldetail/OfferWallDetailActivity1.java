/*
 * Shows the detail page of one offer-wall task and takes the user from viewing it to taking it and
 * opening the advertised app. Network results arrive through the ResponseCallback methods, which
 * branch on a request type: 0 is the offer list, 10 the offer detail, 11 the level bonus, 12 the
 * take-task result and 13 the timed-play levels. Each branch fills views and stores shared fields
 * that later renders read. CPL, click_farming, attraction and day-2 retention offers are drawn
 * natively, and any other offer type is loaded into the inherited web view. Taking a task runs
 * receiveMission, the permission checks, takeOfferTask, gotoWeb, checkShortcut, and then jumpToApp
 * or handleLink, while a main-looper Handler polls for permissions granted in system settings and
 * brings the page back to the front. Reward popups compare sub-task states from the server with
 * pending ids kept in preferences, and remove the ids they count.
 */
package tap.coin.make.money.online.take.surveys.ui.offerwalldetail;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.Layout;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.base.AppContext;
import app.base.AppLog;
import app.base.DataCallback;
import app.base.ResultCallback;

import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.RomUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ServiceUtils;
import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CenterInside;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;

import app.databinding.OfferDetailBaseBinding;

import app.core.AppConfig;
import app.core.AppConstants;
import app.core.ConfigChecker;
import app.core.PrefsStore;
import app.core.ReportHelper;
import app.core.SensorsTracker;
import core.ShortcutHelper;

import app.scheduler2.MainScheduler;

import rx.Observable2;
import rx.Observer2;

import app.request.ErrorPayload;
import app.request.OfferLinkParams;

import io.reactivex.rxjava3.disposables.Disposable;

import app.network.api.ResponseCallback;

import java.io.IOException;
import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

import tap.coin.make.money.online.take.surveys.basemvvm.AsyncRunner;
import tap.coin.make.money.online.take.surveys.model.reponse.CultureResponse;
import tap.coin.make.money.online.take.surveys.model.reponse.CultureSubResponse;
import tap.coin.make.money.online.take.surveys.model.reponse.LevelInfoResponse;
import tap.coin.make.money.online.take.surveys.model.reponse.RewardedOfferTimerResponse;
import tap.coin.make.money.online.take.surveys.ui.login.LoginActivity;
import tap.coin.make.money.online.take.surveys.ui.main.MainActivity;
import tap.coin.make.money.online.take.surveys.ui.web.WebActivity;
import tap.coin.make.money.online.take.surveys.ui.web.WebBaseActivity;
import tap.coin.make.money.online.take.surveys.utils.DisplayUtils;
import tap.coin.make.money.online.take.surveys.utils.ImageTools;
import tap.coin.make.money.online.take.surveys.utils.SpanUtil;
import tap.coin.make.money.online.take.surveys.view.floatview.FloatWindowService;
import tap.coin.make.money.online.take.surveys.view.floatview.OfferWallViewModel;
import tap.coin.make.money.online.take.surveys.view.guide.GuideBuilder;
import tap.coin.make.money.online.take.surveys.view.guide.GuideController;
import tap.coin.make.money.online.take.surveys.view.popup.CongratulationsPopup;
import tap.coin.make.money.online.take.surveys.view.popup.InstructionsPopup1;
import tap.coin.make.money.online.take.surveys.view.popup.NormalPopup;
import tap.coin.make.money.online.take.surveys.view.popup.OfferCountdownPopup;
import tap.coin.make.money.online.take.surveys.view.popup.OfferPopup;
import tap.coin.make.money.online.take.surveys.view.popup.PermissionShortcutPopup;
import tap.coin.make.money.online.take.surveys.view.popup.PermissionWindowPopup;
import tap.coin.make.money.online.take.surveys.view.popup.ShareListPopup;
import tap.coin.make.money.online.take.surveys.view.popup.ShortcutPopup;
import tap.coin.make.money.online.take.surveys.view.popup.SuccessPopup;
import tap.play.game.earn.rewards.R;

import shortcut.OnShortcutCreateListener;
import shortcut.PinShortcutHelper;
import shortcut.ShortcutRequest;
import shortcut.ShortcutResultCallback;

import com.facebook.CallbackManager;

import rank.OfferRankAdapter;

import app.model.OfferLinkEvent;
import app.analytics.ApiResult;
import app.adapters.ImageListAdapter;
import app.ui.SpinnerDrawable;
import app.ui.ToastHelper;
import highlight.GuideHighlight;
import com.blankj.utilcode.util.SizeUtils;
import app.offerwall.OfferwallManager;

/**
 * Implements ResponseCallback to receive the view model's results, SurfaceHolder.Callback to learn
 * when the video surface exists, and the three MediaPlayer listeners to start, release or log the
 * player. The binding and view model types go to WebBaseActivity, which also supplies the web view
 * used for offer types that are not drawn natively.
 */
public class OfferWallDetailActivity1 extends WebBaseActivity<OfferDetailBaseBinding, DetailViewModel> implements
        ResponseCallback, SurfaceHolder.Callback, MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    /**
     * Id of the shown offer. 0 means the intent carried none, and getOffer then loads the offer
     * wall and takes the first entry's id. It is replaced by oriId whenever item data comes from
     * the intent.
     */
    private long mOfferId;
    /**
     * Read from the launch intent. When true, jumpFromShortcut opens the main screen and the
     * advertised app, then finishes this page.
     */
    private boolean isFromShortcut = false;

    private String mOfferType = "";
    /**
     * Defaults used when the intent has no source page or position. initIntentData falls back to
     * "default" for the source and to the placement for the position.
     */
    private String mSourcePage = "default";
    private String mPosition = "unknown";
    /**
     * Placement sent with task events. initIntentData replaces it with the intent value, or with
     * the front value for the tapcoin_front source. getPlacement swaps the "hota" segment for
     * "top" on hot-labelled offers, so indexv2_hota_default becomes indexv2_top_default.
     */
    private String placement = "indexv2_hota_default";
    /**
     * Random number from 0 to 999999, fixed for this page instance. It is passed to every
     * ReportHelper task event so the click, take and error reports of one visit carry the same
     * value.
     */
    private final String mNoce = String.valueOf(new Random().nextInt(1000000));

    /**
     * Used only by the popup from checkPermission. The first close there shows a toast and sets
     * this flag, and a second close dismisses the popup.
     */
    private boolean isDismiss;
    /**
     * True when the attribution status is non-empty and not "Organic", compared ignoring case. It
     * gates coin amounts, currency text, server button text and the exchange text in reward
     * popups.
     */
    private boolean isShow;
    /**
     * Game-level counterpart of hasSet. getGameRewardCoin sets it to false when no pending level
     * names were stored, so every level name of the current list is recorded.
     */
    private boolean hasSet1 = true;
    /**
     * Event names sent by the two tab clicks. setTabView fills them only when both the play list
     * and the rank list exist. Until then they stay empty.
     */
    private String mTabNameFirst = "";
    private String mTabNameThird = "";
    private ShareListPopup shareListPopup;

    private OfferPopup mOfferPopup;                             //CPL Charge信息列表
    private PermissionWindowPopup mPermissionPopup;             //权限提示
    private PermissionShortcutPopup mPermissionShortcutPopup;   //快捷方式权限提示
    private OfferCountdownPopup mOfferCountdownPopup;           //倒计时弹窗
    private NormalPopup mNormalPopup;                           //account彈窗
    private InstructionsPopup1 mInstructionsPopup;

    /**
     * Last detail response. refreshTvTitle2 and showClDetail read its play and rank lists to
     * decide whether the coin detail block is shown.
     */
    private CultureSubResponse mCultureSubResponse;
    private OfferNormalAdapter mOfferNormalAdapter;
    private OfferRankAdapter mOfferRankAdapter;
    /**
     * Charge sub-tasks from the last detail response, shown in a popup by the charge bonus button.
     * It holds the same list object that getCPLOfferData reorders in place.
     */
    private List<CultureResponse.CultureData> mCplChargeData;
    /**
     * Timed-play levels from the type 13 result. The time bonus button only opens its popup when
     * this has a non-empty list.
     */
    private RewardedOfferTimerResponse mOfferTimerResponse;
    /**
     * Receives activity results forwarded from onActivityResult, so the share popup built with it
     * can finish a share.
     */
    private final CallbackManager mCallbackManager = CallbackManager.Factory.create();

    /**
     * false means no pending ids were stored for this offer, so getCPLOfferData records every
     * sub-task id as pending. mRewardMap maps sub-task id to coins for sub-tasks in status 200. It
     * is also the lock held both by the detail handler and by the background reward count.
     */
    private boolean hasSet = true;
    private Set<String> mToRewardSet;
    private final Map<String, Long> mRewardMap = new HashMap<>();

    /**
     * Game-level versions of the pending set and reward map, keyed by level name and filled in
     * getGameRewardCoin.
     */
    private Set<String> mToRewardSet1;
    private final Map<String, Long> mRewardMap1 = new HashMap<>();

    /**
     * Refresh button spin, created once in startAnimator and cancelled in onDestroy.
     */
    private ObjectAnimator mRotationAnimator;       //点击刷新 动画
    /**
     * Cleared when a refresh starts. Message 0 keeps re-spinning the button until a type 0 or type
     * 10 result sets this flag again.
     */
    private boolean isRefreshFinish;

    /**
     * Layout direction, read in initSlideParam. It decides whether the end of a slide writes the
     * indicator's right margin or its left margin.
     */
    private boolean isRlt;
    /**
     * Indicator geometry measured in initSlideParam: a 16 dp start inset, half the tab bar width
     * minus 12 dp, and a 30 dp height. smoothMoveSlide uses these to turn the final x position
     * into a margin.
     */
    private int mContentStartMargin;
    private ConstraintLayout.LayoutParams mParams;
    private TextView mSelectTextview;

    /**
     * Set at the start of each slide. The animator's shared listeners read these current values,
     * so one animator can serve every tab switch.
     */
    private float mTranslationX;
    private int mSlideWidth;
    private int mSlideHeight;
    private float mEndX;
    private int mContentWidth;

    /**
     * Ensures that at most one retention countdown runs per page instance. It is never cleared
     * here.
     */
    private boolean isCountdown;
    /**
     * Subscription of the retention countdown, disposed in closeTimer when the countdown completes
     * and in onDestroy.
     */
    private Disposable mDisposable;
    /**
     * One-time guard so showMoreView checks only once whether content sits below the bottom bar.
     */
    private boolean isShowMore;
    private ObjectAnimator mTranslationYAnimator;

    /**
     * Tab indicator slide, built on the first slide and reused afterwards. Its listeners read
     * mTranslationX and mEndX at the time they run.
     */
    private ValueAnimator mValueAnimator;
    private SurfaceHolder mSurfaceHolder;
    private MediaPlayer mMediaPlayer;
    /**
     * Guard that lets showInstructionVideo build a player at most once per render cycle.
     * initIntentData sets it before the first render, and the detail response clears it before
     * rendering again.
     */
    private boolean isPreparedVideo;
    /**
     * Together with showInstructionVideo this decides who calls prepareVideo. Whichever of player
     * creation and surface creation happens second does the preparing.
     */
    private boolean isSurfaceCreated;
    private AudioManager mAudioManager;
    /**
     * Current sound state, flipped by the sound button and applied by setSound.
     */
    private boolean hasSound = true;
    /**
     * Random UUID per page. The offer_link_click report and the OfferLinkEvent both carry it, so
     * the two can be matched.
     */
    private String mLinkId;

    /**
     * Tutorial overlay on the receive button. A non-null value stops the delayed task from
     * building a second overlay.
     */
    private GuideController mGuideOffer;
    /**
     * Set while the bonus badge shakes, so startShake does not stack animations. It is cleared
     * when the bonus fails, is zero, or the page is destroyed.
     */
    private boolean isAnim;

    private CongratulationsPopup mCongratulationsPopup;         //CPL奖励彈窗
    private CongratulationsPopup mCongratulationsPopup1;        //游戏奖励彈窗
    /**
     * Which permission the polling loop checks: 1 overlay, 2 usage access, 3 shortcut, 0 none.
     */
    private int mPermissionType;
    /**
     * True when the permission popup was opened from the lock icon. In that case onResume only
     * unlocks the game view after both permissions are granted, and does not go on to take the
     * task.
     */
    private boolean isFromLock;
    /**
     * One-shot guards so reportOffer and reportNewWindow report only once per page instance,
     * although setCultureData runs again on every detail response.
     */
    private boolean isOfferReport;
    private boolean isOfferReportNew;
    /**
     * Number of permission polls done so far. At 600 polls of 500 ms, about five minutes, polling
     * stops and resets.
     */
    private int mCheckPermissionTimes;
    /**
     * Background reward counts. A running, undisposed one stops another from starting.
     */
    private Disposable mRunningCplDisposable;
    private Disposable mRunningGameDisposable;

    /**
     * Set once the offer link has been preloaded, so later renders of the same page skip
     * requestLink.
     */
    private boolean isRequestLink;

    /**
     * Gap in ms between permission polls, before the checks after onResume, and before shortcut
     * and retry follow-ups.
     */
    private static final long DELAY_TIME3 = 500L;
    /**
     * Runs on the main looper, so both loops can touch views. Message 0 drives the refresh spin
     * and message 2 drives the permission poll.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // Chains spins while a refresh is pending: each spin lasts DELAY_TIME (1000 ms), and
            // the next message is posted after the same delay.
            if (msg.what == 0 && !isRefreshFinish) {
                startAnimator();
                mHandler.sendEmptyMessageDelayed(0, DELAY_TIME);
            }

            if (msg.what == 2) {
                updatePermission();
            }
        }
    };

    /**
     * One poll step. It checks the permission chosen by mPermissionType. If the permission is
     * there, it brings this page back and stops. If not, it schedules the next poll 500 ms later.
     */
    private void updatePermission() {
        if (AppLog.isEnabled()) {
            AppLog.logWithTag("moveAppToFront", "updatePermission: " + mCheckPermissionTimes + ", " + mPermissionType);
        }
        // Caps polling at 600 attempts. For example, a user who never grants overlay access stops
        // being polled after about 300 seconds.
        if (mCheckPermissionTimes >= 600) {
            removePermissionMessage();
            return;
        }

        mCheckPermissionTimes++;
        boolean hasPermission = false;
        if (mPermissionType == 1) {
            hasPermission = ConfigChecker.hasOverlayPermission(this);
        }

        if (mPermissionType == 2) {
            hasPermission = DisplayUtils.hasUsageAccess(this);
        }

        if (mPermissionType == 3) {
            // Any result other than -1 from getShortcutPermission counts as granted, the same test
            // checkShortcutPermission and reportNewWindow use.
            hasPermission = ShortcutHelper.getShortcutPermission(this) != -1;
        }

        if (hasPermission) {
            moveAppToFront();
            removePermissionMessage();
        } else {
            mHandler.sendEmptyMessageDelayed(2, DELAY_TIME3);
        }
    }

    private void removePermissionMessage() {
        // Removes any pending poll message and resets the counter and type. The popup actions call
        // it before starting a new chain, so two chains never run side by side.
        mHandler.removeMessages(2);
        mCheckPermissionTimes = 0;
        mPermissionType = 0;
    }

    // Brings this page back to the front once the requested permission has been granted
    private void moveAppToFront() {
        // FLAG_ONE_SHOT lets the PendingIntent be sent only once. Above Android 11 (API 30) it is
        // also marked FLAG_IMMUTABLE.
        int flags;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
            flags = PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE;
        } else {
            flags = PendingIntent.FLAG_ONE_SHOT;
        }
        // Carries the id, item data, source page and position that initIntentData reads, so the
        // page reopens on the same offer with the same report fields.
        Intent intent = new Intent(this, OfferWallDetailActivity1.class);
        intent.setPackage(getPackageName());
        intent.putExtra("extra_offer_wall_id", mOfferId);
        intent.putExtra("extra_web_page_item_data", mCultureData);
        intent.putExtra("extra_offer_wall_source_page", mSourcePage);
        intent.putExtra("extra_offer_wall_position", mPosition);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, flags);
        // A cancelled PendingIntent throws CanceledException on send. That is only logged, and the
        // page then stays where it is.
        try {
            pendingIntent.send();
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }
    }

    private boolean isDistribute;

    /**
     * Registers as the view model's result listener, sets the base-class flags, and derives
     * isShow. It then makes the per-page link id, reads the intent and builds the two list
     * adapters. The progress config is loaded only if no key has been stored yet.
     */
    @Override
    public void onInitData() {
        super.onInitData();
        mViewModel.setListener(this);
        mTitleBar = mBinding.titleBar;
        isOfferWall = true;
        isOfferDetail = true;
        String afStatus = AppConfig.getInstance().getAfStatus();
        // For example, an empty status or "organic" gives false, and any other non-empty status
        // gives true.
        isShow = !TextUtils.isEmpty(afStatus) && !afStatus.equalsIgnoreCase("Organic");
        mLinkId = UUID.randomUUID().toString();

        // The tasks spinner gets its drawable once here. startLoading and stopLoading only start
        // and stop it.
        mBinding.content.tasks.loadingImage.setImageDrawable(new SpinnerDrawable());
        initIntentData(getIntent());
        initRecyclerView();

        if (TextUtils.isEmpty(OfferWallViewModel.getInstance().getConfigKey())) {
            OfferWallViewModel.getInstance().loadProgressConfig();
        }
    }

    /**
     * Registers every click listener on the page. They read the shared fields at click time, so
     * they work for whichever offer data is current.
     */
    @Override
    public void onInitObservable() {
        super.onInitObservable();

        //刷新
        mBinding.content.refreshButton.setOnClickListener(v -> {
            if (isNotClickable()) {
                return;
            }
            // Refresh only works for CPL and day-2 retention offers. The button stays disabled
            // until a type 0 or type 10 result, or a failure, enables it again.
            if ("CPL".equalsIgnoreCase(mOfferType) || "click_farming_self_day2_retention".equalsIgnoreCase(mOfferType)) {
                reportNew("task_details_refresh_click");
                mBinding.content.refreshButton.setEnabled(false);
                mBinding.content.refreshButton.setClickable(false);
                isRefreshFinish = false;
                startAnimator();
                mHandler.sendEmptyMessageDelayed(0, DELAY_TIME);
                // Submits the offer and reloads its detail. The type 10 result sets
                // isRefreshFinish, which ends the spin loop.
                mViewModel.submitOffer(mOfferId);
                mViewModel.loadOfferDetail(mOfferId);
            }
        });

        //基本任务
        mBinding.content.tasks.basicTab.setOnClickListener(view -> {
            // Tab clicks report the stored event name, show the matching list and slide the
            // indicator under it. Type 1 is the play list and type 3 the rank list.
            reportNew(mTabNameFirst);
            showTabView(1);
            smoothMoveSlide(1);
        });
        //条目任务
        mBinding.content.tasks.listTab.setOnClickListener(view -> {
            reportNew(mTabNameThird);

            showTabView(3);
            smoothMoveSlide(3);
        });

        //立即开始 领取任务
        mBinding.receiveButton.setOnClickListener(view -> receiveMission());
        //Account icon click
        mBinding.content.accountStatusLayout.setOnClickListener(view -> {
            // The account popup appears only when step descriptions exist. The popup is created
            // once and reused, with its text reset on each click.
            if (ObjectUtils.isEmpty(mCultureData) || ObjectUtils.isEmpty(mCultureData.stepDesc)) {
                return;
            }

            if (ObjectUtils.isEmpty(mNormalPopup)) {
                mNormalPopup = new NormalPopup(this);
                mNormalPopup.showSingleButton();
            }
            StringBuilder stringStatus = new StringBuilder();
            // Joins the steps with a blank line between them and none at the end, so ["A", "B"]
            // becomes "A\n\nB".
            for (int i = 0, size = mCultureData.stepDesc.size(); i < size; i++) {
                stringStatus.append(mCultureData.stepDesc.get(i));
                if (i < size - 1) {
                    stringStatus.append("\n\n");
                }
            }
            mNormalPopup.setTexts(getString(R.string.jo), stringStatus.toString()).showPopupWindow();
            reportNew("task_details_account_status_click");
        });
        //授权 时间权限提示
        mBinding.content.permissionLock.setOnClickListener(v -> {
            // A new popup is built on each click. Actions 1 and 2 open the overlay or usage-access
            // settings and start a poll for that permission. Action 3 closes the popup.
            mPermissionPopup = new PermissionWindowPopup(this);
            mPermissionPopup.setListener(action -> {
                if (action == 1) {
                    ConfigChecker.requestOverlayPermission(this);
                    SensorsTracker.trackEvent("floatingWindow_apply_up_click");
                    removePermissionMessage();
                    mPermissionType = 1;
                    mHandler.sendEmptyMessageDelayed(2, DELAY_TIME3);
                }
                if (action == 2) {
                    DisplayUtils.openUsageAccessSettings(this);
                    SensorsTracker.trackEvent("floatingWindow_apply_userCondition_click");
                    removePermissionMessage();
                    mPermissionType = 2;
                    mHandler.sendEmptyMessageDelayed(2, DELAY_TIME3);
                }
                if (action == 3) {
                    SensorsTracker.trackEvent("floatingWindow_apply_close_click");
                    mPermissionPopup.dismiss();
                }
            });
            if (!mPermissionPopup.isShowing()) {
                // Marks the lock icon as the source, so onResume only unlocks the game view after
                // the grant.
                isFromLock = true;
                mPermissionPopup.showPopupWindow();
                SensorsTracker.trackEvent("floatingWindow_applyPermission_show");
            }
            reportNew("task_details_time_authority_click");
        });

        //时间奖励
        mBinding.content.timeBonusButton.setOnClickListener(v -> {
            // Shows the timed-play levels together with the completed play time, but only after a
            // type 13 result stored a non-empty list.
            if (ObjectUtils.isEmpty(mOfferTimerResponse)
                    || ObjectUtils.isEmpty(mOfferTimerResponse.list)) {
                return;
            }

            mOfferPopup = new OfferPopup(this);
            mOfferPopup.showOfferTimerList(mOfferTimerResponse.completedTime, mOfferTimerResponse.list).showPopupWindow();
            reportNew("task_details_time_bonus_click");
        });

        //充值奖励
        mBinding.content.chargeBonusButton.setOnClickListener(v -> {
            // Shows the charge sub-tasks with the offer's charge description. The button does
            // nothing until a detail response with chargeLock 1 has filled the list.
            if (ObjectUtils.isEmpty(mCplChargeData)) {
                return;
            }
            OfferPopup offerPopup = new OfferPopup(this);

            this.mOfferPopup = offerPopup;
            offerPopup.showOfferList(mCplChargeData, mCultureData.chargeDescription).showPopupWindow();

            reportNew("task_details_charge_bonus_click");
        });
    }

    /**
     * Reads the new intent and resets the page to loading. The reload then happens in onResume,
     * which runs after onNewIntent.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        initIntentData(intent);
    }

    /**
     * Reloads the offer on every resume, so coming back from settings or from the advertised app
     * refreshes its status. If a permission popup is open, polling stops and the popup's buttons
     * are checked again after 500 ms.
     */
    @Override
    public void onResume() {
        super.onResume();
        getOffer();

        if (mPermissionPopup != null && mPermissionPopup.isShowing()) {
            removePermissionMessage();
            // If both overlay and usage access are granted, the popup closes. The task is taken
            // only when the popup came from checkPermission rather than the lock icon, and the
            // game lock is removed and the floating window started.
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                boolean floatWindow = ConfigChecker.hasOverlayPermission(this);
                mPermissionPopup.updatePrimaryButton(floatWindow);

                boolean userCondition = DisplayUtils.hasUsageAccess(this);
                mPermissionPopup.updateSecondaryButton(userCondition);
                if (floatWindow && userCondition) {
                    mPermissionPopup.dismiss();
                    if (!isFromLock) {
                        receiveMission1();
                    }

                    if (mBinding.content.permissionLock.getVisibility() == View.VISIBLE) {
                        mBinding.content.permissionLock.setVisibility(View.GONE);
                        ToastHelper.showResToastQuiet(this, R.string.qj);
                        showFloatWindow();
                    }
                }
            }, DELAY_TIME3);
        }

        // Once the shortcut permission is granted in settings, the popup closes and the shortcut
        // offer popup opens.
        if (mPermissionShortcutPopup != null && mPermissionShortcutPopup.isShowing()) {
            removePermissionMessage();
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                boolean granted = ShortcutHelper.getShortcutPermission(this) != -1;
                mPermissionShortcutPopup.updateButtonState(granted);
                if (granted) {
                    mPermissionShortcutPopup.dismiss();
                    showShortcutGuide();
                }
            }, DELAY_TIME3);
        }
    }

    /**
     * Reports with position and offer id. The oriId of the loaded data wins over mOfferId when
     * data exists.
     */
    private void reportNew(String eventName) {
        long offerId = mOfferId;
        if (ObjectUtils.isNotEmpty(mCultureData)) {
            offerId = mCultureData.oriId;
        }
        SensorsTracker.trackEventStringAndLong(eventName,
                "position", mPosition,
                "offer_id", offerId
        );
    }

    /**
     * Same id choice as reportNew, without the position field.
     */
    private void reportNewGuide(String eventName) {
        long offerId = mOfferId;
        if (ObjectUtils.isNotEmpty(mCultureData)) {
            offerId = mCultureData.oriId;
        }
        SensorsTracker.trackEventWithLong(eventName, "offer_id", offerId);
    }

    // Reports the page show once, with the permissions newly granted since the last report
    private void reportNewWindow() {
        // The preference sp_report_window keeps the combination already reported: 0 none, 1
        // overlay only, 2 usage access only, 3 both. Only a combination beyond it is sent.
        if (ObjectUtils.isEmpty(mCultureData)) {
            return;
        }

        if (isOfferReportNew) {
            return;
        }
        isOfferReportNew = true;

        String permissions = "";

        // For example, a stored 1 with both permissions now granted reports
        // "floatingWindowAndUserCondition" and stores 3. A stored 1 with only overlay reports an
        // empty string. A stored 3 never reports again.
        int reportFlag = PrefsStore.rewardsKolPrefs().getInt("sp_report_window", 0);
        if (reportFlag <= 0) {
            boolean floatWindow = ConfigChecker.hasOverlayPermission(this);
            boolean userCondition = DisplayUtils.hasUsageAccess(this);

            if (floatWindow && !userCondition) {
                permissions = "floatingWindow";
                PrefsStore.rewardsKolPrefs().put("sp_report_window", 1);
            }

            if (!floatWindow && userCondition) {
                permissions = "userCondition";
                PrefsStore.rewardsKolPrefs().put("sp_report_window", 2);
            }

            if (floatWindow && userCondition) {
                permissions = "floatingWindowAndUserCondition";
                PrefsStore.rewardsKolPrefs().put("sp_report_window", 3);
            }
        }

        if (reportFlag == 1) {
            boolean floatWindow = ConfigChecker.hasOverlayPermission(this);
            boolean userCondition = DisplayUtils.hasUsageAccess(this);

            if (!floatWindow && userCondition) {
                permissions = "userCondition";
                PrefsStore.rewardsKolPrefs().put("sp_report_window", 2);
            }

            if (floatWindow && userCondition) {
                permissions = "floatingWindowAndUserCondition";
                PrefsStore.rewardsKolPrefs().put("sp_report_window", 3);
            }
        }

        if (reportFlag == 2) {
            boolean floatWindow = ConfigChecker.hasOverlayPermission(this);
            boolean userCondition = DisplayUtils.hasUsageAccess(this);

            if (floatWindow && !userCondition) {
                permissions = "floatingWindow";
                PrefsStore.rewardsKolPrefs().put("sp_report_window", 1);
            }

            if (floatWindow && userCondition) {
                permissions = "floatingWindowAndUserCondition";
                PrefsStore.rewardsKolPrefs().put("sp_report_window", 3);
            }

        }

        String perShortcut = "";
        // The shortcut permission is reported the first time it is seen granted. The boolean
        // preference then blocks later reports.
        if (!PrefsStore.rewardsKolPrefs().getBoolean("sp_report_shortcut")) {
            boolean shortcutPermission = ShortcutHelper.getShortcutPermission(this) != -1;
            if (shortcutPermission) {
                perShortcut = "shortcut";
                PrefsStore.rewardsKolPrefs().put("sp_report_shortcut", true);
            }

        }

        long offerId = mOfferId;
        if (ObjectUtils.isNotEmpty(mCultureData)) {
            offerId = mCultureData.oriId;
        }

        // Still sent when nothing new was granted, in that case with empty permissions and
        // shortcut fields.
        SensorsTracker.trackEventFull("task_details_page_show",
                "position", mPosition,
                "permissions", permissions,
                "offer_id", offerId,
                "per_shortcut", perShortcut
        );

    }

    /**
     * Resets the page to the loading state, then reads placement, source, position and the offer
     * from the intent. It runs on first launch and again from onNewIntent.
     */
    private void initIntentData(Intent intent) {
        mBinding.content.refreshButton.setVisibility(View.GONE);
        displayLoadingLayout();

        String loadPlacement = intent.getStringExtra("extra_offer_wall_placement");
        // An intent placement replaces the default only when it is non-empty.
        if (ObjectUtils.isNotEmpty(loadPlacement) && !TextUtils.isEmpty(loadPlacement)) {
            placement = loadPlacement;
        }

        mSourcePage = intent.getStringExtra("extra_offer_wall_source_page");
        if (TextUtils.isEmpty(mSourcePage)) {
            mSourcePage = "default";
        }

        // The tapcoin_front source always uses the front placement, even when the intent gave
        // another one.
        if ("tapcoin_front".equalsIgnoreCase(mSourcePage)) {
            placement = "indexv2_hota_front";
        }

        // Without a position extra, the current placement is used as the position.
        String offerPosition = intent.getStringExtra("extra_offer_wall_position");
        if (!TextUtils.isEmpty(offerPosition)) {
            mPosition = offerPosition;
        } else {
            mPosition = placement;
        }

        // Item data passed in the intent is drawn at once by setCultureData, before the network
        // detail arrives. Its videos are cleared, and isPreparedVideo is set before that first
        // render.
        CultureResponse.CultureData parcelable = (CultureResponse.CultureData) intent.getSerializableExtra("extra_web_page_item_data");
        mCultureData = parcelable;
        if (parcelable != null) {
            parcelable.videos = null;
        }

        if (ObjectUtils.isNotEmpty(mCultureData)) {
            mOfferId = mCultureData.oriId;
            mOfferType = mCultureData.offerType;

            isPreparedVideo = true;
            setCultureData();
        } else {
            // Without item data only an id extra is read. It defaults to 0, which makes getOffer
            // load the offer wall instead.
            mOfferId = intent.getLongExtra("extra_offer_wall_id", 0);
        }

        isFromShortcut = intent.getBooleanExtra("extra_from_shortcut", false);
        if (AppLog.isEnabled()) {
            AppLog.logInfo("mOfferId: " + mOfferId + ", mOfferType: " + mOfferType);
        }
        // Notification clicks are reported. An install_push click sends its own event and returns,
        // skipping the generic push report.
        if (intent.getBooleanExtra("extra_notification_click", false)) {
            String mainShowType = intent.getStringExtra("extra_main_show_type");
            if ("install_push".equalsIgnoreCase(mainShowType)) {
                SensorsTracker.trackEventWithLong("installation_push_click", "offer_id", mOfferId);
                return;
            }

            int notificationId = intent.getIntExtra("extra_notification_id", 0);
            String msgId = intent.getStringExtra("extra_notification_msg_id");
            ReportHelper.reportPushAction(1, 2,
                    "offerwall",
                    msgId,
                    notificationId);
        }

    }

    /**
     * Sets up vertical lists for play sub-tasks and rank entries. Their data arrives later through
     * updateOffers and setRankList.
     */
    private void initRecyclerView() {

        mOfferNormalAdapter = new OfferNormalAdapter();
        mBinding.content.tasks.normalRecycler.setLayoutManager(new LinearLayoutManager(this));
        mBinding.content.tasks.normalRecycler.setAdapter(mOfferNormalAdapter);

        mOfferRankAdapter = new OfferRankAdapter();
        mBinding.content.tasks.rankRecycler.setLayoutManager(new LinearLayoutManager(this));
        mBinding.content.tasks.rankRecycler.setAdapter(mOfferRankAdapter);
    }

    /**
     * Posts to the indicator so the tab bar has been measured before its width is read. Each half
     * is (width − 12 dp) / 2, for example (720 − 36) / 2 = 342 px on a 3x screen. It then slides
     * to the first tab to set the start margin.
     */
    private void initSlideParam() {
        mBinding.content.tasks.tabIndicator.setVisibility(View.VISIBLE);
        mBinding.content.tasks.tabIndicator.post(() -> {
            mParams = (ConstraintLayout.LayoutParams) mBinding.content.tasks.tabIndicator.getLayoutParams();
            if (ObjectUtils.isEmpty(mParams)) {
                mParams = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }

            mContentWidth = mBinding.content.tasks.tabBar.getWidth();
            mSlideWidth = (mContentWidth - DisplayUtils.dp2px(this, 12)) / 2;
            mParams.width = mSlideWidth;

            mBinding.content.tasks.tabIndicator.setLayoutParams(mParams);

            mContentStartMargin = DisplayUtils.dp2px(this, 16);
            mSlideHeight = DisplayUtils.dp2px(this, 30);

            isRlt = DisplayUtils.isRtl();
            smoothMoveSlide(1);
        });

    }

    /**
     * With a known id, submits the offer and loads its detail (type 10). Otherwise it loads the
     * offer wall (type 0), whose handler picks the first offer's id and then loads the detail.
     */
    private void getOffer() {
        if (mOfferId > 0) {
            mViewModel.submitOffer(mOfferId);
            mViewModel.loadOfferDetail(mOfferId);
        } else {
            mViewModel.loadOfferWall(false);
        }

    }

    /**
     * Shows the empty state and dismisses the tutorial overlay, which would otherwise point at a
     * hidden button.
     */
    private void displayEmptyLayout() {
        reportNew("task_details_null_show");
        if (ObjectUtils.isNotEmpty(mGuideOffer) && mGuideOffer.isShowing()) {
            mGuideOffer.dismiss();
        }
        mBinding.emptyLayout.setVisibility(View.VISIBLE);
        mBinding.errorLayout.setVisibility(View.GONE);
        mBinding.mainLayout.setVisibility(View.GONE);
        mBinding.webView.setVisibility(View.GONE);
        mBinding.loadingLayout.setVisibility(View.GONE);
        stopLoadingAnimate();
    }

    /**
     * Shows the error state. When the payload is an Integer it is treated as an error code and
     * formatted into the k6 text, and otherwise k5 is shown. A cast that fails inside the try
     * leaves the text unchanged.
     */
    private void displayErrorLayout(Object errorPayload) {
        mBinding.errorLayout.setVisibility(View.VISIBLE);
        mBinding.emptyLayout.setVisibility(View.GONE);
        mBinding.mainLayout.setVisibility(View.GONE);
        mBinding.webView.setVisibility(View.GONE);
        mBinding.loadingLayout.setVisibility(View.GONE);
        stopLoadingAnimate();

        try {
            TextView tv = mBinding.errorLayout.findViewById(R.id.a6p);
            if (ObjectUtils.isNotEmpty(errorPayload)) {
                int type = (int) errorPayload;
                tv.setText(getResources().getString(R.string.k6, type));
            } else {
                tv.setText(getResources().getString(R.string.k5));
            }
        } catch (Exception e) {
        }
        // Retry shows the loading state and runs getOffer again. The listener is replaced each
        // time the error state is shown.
        RelativeLayout retryBtn = mBinding.errorLayout.findViewById(R.id.yv);
        if (ObjectUtils.isEmpty(retryBtn)) {
            return;
        }
        retryBtn.setOnClickListener(view -> {
            displayLoadingLayout();
            onRefresh();
        });
    }

    /**
     * Installs a fresh spinner drawable each time and starts it if it animates. stopLoadingAnimate
     * stops the same drawable.
     */
    private void displayLoadingLayout() {
        mBinding.emptyLayout.setVisibility(View.GONE);
        mBinding.errorLayout.setVisibility(View.GONE);
        mBinding.mainLayout.setVisibility(View.GONE);
        mBinding.webView.setVisibility(View.GONE);
        mBinding.loadingLayout.setVisibility(View.VISIBLE);

        ImageView iv = mBinding.loadingLayout.findViewById(R.id.n5);
        iv.setImageDrawable(new SpinnerDrawable());
        Drawable drawable = iv.getDrawable();
        if (drawable instanceof Animatable) {
            Animatable animatable = (Animatable) drawable;
            if (!animatable.isRunning()) {
                animatable.start();
            }
        }
    }

    /**
     * Only changes views whose visibility differs from the target, so repeated detail responses do
     * not re-set unchanged views.
     */
    private void displayMainLayout() {
        if (mBinding.mainLayout.getVisibility() != View.VISIBLE) {
            mBinding.mainLayout.setVisibility(View.VISIBLE);
        }

        if (mBinding.emptyLayout.getVisibility() != View.GONE) {
            mBinding.emptyLayout.setVisibility(View.GONE);
        }

        if (mBinding.errorLayout.getVisibility() != View.GONE) {
            mBinding.errorLayout.setVisibility(View.GONE);
        }

        if (mBinding.webView.getVisibility() != View.GONE) {
            mBinding.webView.setVisibility(View.GONE);
        }

        if (mBinding.loadingLayout.getVisibility() != View.GONE) {
            mBinding.loadingLayout.setVisibility(View.GONE);
        }

        stopLoadingAnimate();
    }

    private void displayWebLayout() {
        mBinding.webView.setVisibility(View.VISIBLE);
        mBinding.emptyLayout.setVisibility(View.GONE);
        mBinding.errorLayout.setVisibility(View.GONE);
        mBinding.mainLayout.setVisibility(View.GONE);
        mBinding.loadingLayout.setVisibility(View.GONE);
        stopLoadingAnimate();
    }

    /**
     * Stops the full-page spinner. Every state switch away from loading calls it.
     */
    private void stopLoadingAnimate() {
        ImageView iv = mBinding.loadingLayout.findViewById(R.id.n5);
        Drawable drawable = iv.getDrawable();
        if (drawable instanceof Animatable) {
            Animatable animatable = (Animatable) drawable;
            if (animatable.isRunning()) {
                animatable.stop();
            }
        }
    }

    public void onRefresh() {
        getOffer();
    }

    /**
     * Types 0 and 10 are the list and detail loads. The error page is shown only when no offer
     * data is on screen yet. Otherwise, if the tasks spinner is showing, an inline error text
     * replaces it. Either way, the refresh button is enabled again and its spin loop ends.
     */
    @Override
    public void onResponseFailure(int type, Object errorPayload) {
        if (type == 0 || type == 10) {
            if (ObjectUtils.isEmpty(mCultureData)) {
                displayErrorLayout(errorPayload);
            }

            // Same code-or-generic text rule as displayErrorLayout, applied to the inline error
            // text under the task list.
            if (mBinding.content.tasks.loadingImage.getVisibility() == View.VISIBLE) {
                stopLoading();

                try {
                    if (ObjectUtils.isNotEmpty(errorPayload)) {
                        int type1 = (int) errorPayload;
                        mBinding.content.tasks.errorText.setText(getResources().getString(R.string.k6, type1));
                    } else {
                        mBinding.content.tasks.errorText.setText(getResources().getString(R.string.k5));
                    }
                    mBinding.content.tasks.errorText.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                }
            }
            isRefreshFinish = true;
            mBinding.content.refreshButton.setEnabled(true);
            mBinding.content.refreshButton.setClickable(true);
        }

        // A failed level bonus stops the shake started by a type 11 success. A failed take-task
        // (type 12) shows a toast.
        if (type == 11) {
            isAnim = false;
            mBinding.bonusLayout.clearAnimation();
        }

        if (type == 12) {
            ToastHelper.showTextToast("Something went wrong, please refresh and try again!");
        }
    }

    @Override
    public void onResponseSuccess(int type, Object data) {
        // Offer-wall result, used only when no id was known. An empty result or empty list shows
        // the empty state.
        if (type == 0) {
            if (ObjectUtils.isEmpty(data)) {
                displayEmptyLayout();
                return;
            }
            CultureResponse response = (CultureResponse) data;
            if (ObjectUtils.isEmpty(response.offerInfos)) {
                displayEmptyLayout();
                return;
            }

            try {
                // Takes the first offer's id. sp_first_offer_id is rewritten only when it already
                // holds a non-zero id that differs from this one.
                mOfferId = response.offerInfos.get(0).oriId;

                long firstId = PrefsStore.rewardsKolPrefs().getLong("sp_first_offer_id", 0L);
                if (firstId != 0L && mOfferId != firstId) {
                    PrefsStore.rewardsKolPrefs().put("sp_first_offer_id", mOfferId);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // An id of 0, whether from the data or left because reading it threw, counts as no
            // offer.
            if (mOfferId == 0L) {
                displayEmptyLayout();
                return;
            }

            mViewModel.submitOffer(mOfferId);
            mViewModel.loadOfferDetail(mOfferId);
        }

        // Detail result. The refresh button is enabled first, so an empty result still leaves it
        // usable.
        if (type == 10) {
            isRefreshFinish = true;
            mBinding.content.refreshButton.setEnabled(true);
            mBinding.content.refreshButton.setClickable(true);
            if (ObjectUtils.isEmpty(data)) {
                displayEmptyLayout();
                return;
            }

            CultureSubResponse response = (CultureSubResponse) data;
            if (ObjectUtils.isEmpty(response.data)
                    || ObjectUtils.isEmpty(response.data.parent)) {
                displayEmptyLayout();
                return;
            }
            // The server's parent item replaces any intent data, and its videos are cleared as in
            // initIntentData.
            mCultureData = response.data.parent;
            if (mCultureData != null) {
                mCultureData.videos = null;
            }
            // Holding mRewardMap keeps the background count in getCPLRewardCoin from reading the
            // pending set and map while they are rebuilt here. getRewardSet must run first,
            // because it loads the pending ids and clears the map that getCPLOfferData fills.
            synchronized (mRewardMap) {
            getRewardSet();

            try {
                //cpl任务
                if (response.data.mainLock == 1 && ObjectUtils.isNotEmpty(response.data.sons.cplPlay)) {
                    mOfferNormalAdapter.updateOffers(getCPLOfferData(response.data.sons.cplPlay));
                }
                //cpl充值
                if (response.data.chargeLock == 1 && ObjectUtils.isNotEmpty(response.data.sons.cplCharge)) {
                    mCplChargeData = response.data.sons.cplCharge;
                    setCplCharge(mCplChargeData);
                    getCPLOfferData(response.data.sons.cplCharge);
                }
                //cpl排名
                if (ObjectUtils.isNotEmpty(response.data.sons.cplRank)) {
                    mOfferRankAdapter.setRankList(response.data.sons.cplRank);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            }
            // Order matters here. The response is stored before showClDetail and refreshTvTitle2
            // read it. isPreparedVideo is cleared before setCultureData draws the header again.
            // setCplView then builds the tabs and the reward popup.
            mCultureSubResponse = response;

            showClDetail();
            isPreparedVideo = false;
            setCultureData();
            setCplView(response);

            setRetentionView();
        }

        // Level bonus. The amount is the offer's coins times the level percent, truncated. For
        // example, 1000 × 0.15 gives "+ 150" and starts the shake, while a result of 0 hides the
        // badge.
        if (type == 11) {
            if (ObjectUtils.isEmpty(mCultureData)) {
                mBinding.bonusLayout.setVisibility(View.GONE);
                return;
            }
            if (ObjectUtils.isNotEmpty(data)) {
                LevelInfoResponse response = (LevelInfoResponse) data;
                long amount = (long) (mCultureData.getCoin() * response.data.percent);
                if (amount > 0L) {
                    mBinding.bonusText.setText(String.format("+ %s", amount));
                    mBinding.bonusLayout.setVisibility(View.VISIBLE);
                    startShake();
                } else {
                    isAnim = false;
                    mBinding.bonusLayout.clearAnimation();
                    mBinding.bonusLayout.setVisibility(View.GONE);
                }
            }
        }

        //提交数据后，如果成功，跳转url
        if (type == 12) {
            if (ObjectUtils.isNotEmpty(data)) {
                ApiResult criteo = (ApiResult) data;
                // Codes 0 and 104 count as success and go on to open the app or link. 1379 sends
                // the user to login, and any other code shows a toast. Both outcomes are reported
                // with the page's shared random value.
                if (criteo.getCode() == 0 || criteo.getCode() == 104) {
                    gotoWeb(true);
                    if (ObjectUtils.isNotEmpty(mCultureData)) {
                        // Status 0 is reported as 0 and any other status as 1, the same mapping
                        // reportOffer and receiveMission use.
                        int status = mCultureData.status == 0 ? 0 : 1;
                        ReportHelper.reportTaskEvent(mNoce, "take_task", placement, status, mCultureData.oriId, mSourcePage);
                    }
                } else {
                    if (ObjectUtils.isNotEmpty(mCultureData)) {
                        ErrorPayload.ErrorPayloadBuilder error = new ErrorPayload.ErrorPayloadBuilder(criteo.getCode(), criteo.getMessage());
                        int status = mCultureData.status == 0 ? 0 : 1;
                        ReportHelper.reportTaskEventWithAction(mNoce, "take_task_error", placement, status, mCultureData.oriId,
                                error, mSourcePage);
                    }
                    if (criteo.getCode() == 1379) {
                        gotoLogin();
                    } else {
                        ToastHelper.showTextToast("Something went wrong, please refresh and try again!");
                    }
                }
            }
        }

        // Timed-play levels. Only a non-empty list is stored and drawn, so an empty result keeps
        // the previous one.
        if (type == 13) {
            if (ObjectUtils.isNotEmpty(data)) {
                RewardedOfferTimerResponse response = (RewardedOfferTimerResponse) data;
                if (ObjectUtils.isNotEmpty(response)
                        && ObjectUtils.isNotEmpty(response.list)
                        && response.list.size() > 0) {
                    mOfferTimerResponse = response;
                    setGameExperience(response.completedTime, response.list);
                }
            }
        }
    }

    /**
     * Draws the header, buttons and side features from mCultureData. It runs for intent data and
     * again for every detail response. Offer types without a native layout go to the web detail
     * instead.
     */
    private void setCultureData() {
        if (ObjectUtils.isEmpty(mCultureData)) {
            displayEmptyLayout();
            return;
        }
        mOfferType = mCultureData.offerType;
        if (AppLog.isEnabled()) {
            AppLog.logInfo("mOfferType: " + mOfferType);
        }
        if (!"CPL".equalsIgnoreCase(mOfferType)
                && !"click_farming".equalsIgnoreCase(mOfferType)
                && !"click_farming_self_day2_retention".equalsIgnoreCase(mOfferType)
                && !"attraction".equalsIgnoreCase(mOfferType)) {
            gotoWebDetail();
            return;
        }

        displayMainLayout();
        startLoading();

        // CPL offers show the bottom bar. The refresh button is shown only when the task title is
        // already visible, which refreshTvTitle2 decides.
        if ("CPL".equalsIgnoreCase(mOfferType)) {
            if (mBinding.content.taskTitleText.getVisibility() == View.VISIBLE) {
                mBinding.content.refreshButton.setVisibility(View.VISIBLE);
            }
            mBinding.bottomShadow.setVisibility(View.VISIBLE);
            mBinding.bottomLayout.setVisibility(View.VISIBLE);
        }

        // Farming and attraction offers have no refresh. Their steps come from guideInfo through
        // setFarmingView.
        if ("click_farming".equalsIgnoreCase(mOfferType)
                || "attraction".equalsIgnoreCase(mOfferType)) {
            mBinding.content.refreshButton.setVisibility(View.GONE);
            mBinding.bottomShadow.setVisibility(View.VISIBLE);
            mBinding.bottomLayout.setVisibility(View.VISIBLE);
            setFarmingView();
        }

        // Retention offers hide the bottom bar. That also makes showGuideView skip the tutorial,
        // because it needs the bar to be visible.
        if ("click_farming_self_day2_retention".equalsIgnoreCase(mOfferType)) {
            if (mBinding.content.taskTitleText.getVisibility() == View.VISIBLE) {
                mBinding.content.refreshButton.setVisibility(View.VISIBLE);
            }
            mBinding.bottomShadow.setVisibility(View.GONE);
            mBinding.bottomLayout.setVisibility(View.GONE);
        }

        // Retention offers keep whatever isDistribute held before, which is false on first use.
        // Other types read it from preferences, and a true value requests the level bonus (type
        // 11).
        if (!"click_farming_self_day2_retention".equalsIgnoreCase(mOfferType)) {
            isDistribute = PrefsStore.rewardsKolPrefs().getBoolean("sp_is_distribute");
        }

        if (isDistribute) {
            mViewModel.loadLevelInfo();
        }

        Glide.with(this)
                .load(mCultureData.logoImageUrl)
                .placeholder(R.mipmap.bd)
                .apply(new RequestOptions().transform(new CenterCrop(), new RoundedCorners(SizeUtils.dp2px(10))))
                .into(mBinding.content.logoImage);

        //title
        mBinding.content.titleText.setText(mCultureData.title);
        setTextMarquee(mBinding.content.titleText);
        //金币
        if (mCultureData.getCoin() > 0 && isShow) {
            mBinding.content.coinText.setText(String.valueOf(mCultureData.getCoin()));

            if (mCultureData.getCoin() > 99999999) {
                mBinding.content.currencyLongText.setText(String.format("≈%s", mCultureData.cur));
                mBinding.content.currencyLongText.setVisibility(View.VISIBLE);
                mBinding.content.currencyText.setVisibility(View.GONE);
            } else {
                String replaceTime = String.format("≈%s", mCultureData.cur);
                if (TextUtils.isEmpty(mCultureData.cur)) {
                    replaceTime = "";
                }
                mBinding.content.currencyText.setText(replaceTime);
                mBinding.content.currencyText.setVisibility(View.VISIBLE);
                mBinding.content.currencyLongText.setVisibility(View.GONE);
            }

            mBinding.content.coinLayout.setVisibility(View.VISIBLE);
        } else {
            mBinding.content.coinLayout.setVisibility(View.GONE);
        }
        //Stage
        int stage = mCultureData.stage;
        // Stage 0 or less hides the stage label. For example, stage 2 shows "Fase 2".
        if (stage <= 0) {
            mBinding.content.stageText.setVisibility(View.GONE);
            mBinding.content.stageText.setText("");
        } else {
            mBinding.content.stageText.setText(String.format("Fase %s", stage));
            mBinding.content.stageText.setVisibility(View.VISIBLE);
        }

        //剩余有效期
        long expiredLeft;
        long expired = mCultureData.expired;
        // expired is a number of days. A positive value shows the days left, computed by
        // getExpiredLeft from the take time.
        if (expired <= 0) {
            mBinding.expiredText.setVisibility(View.GONE);
        } else {
            expiredLeft = getExpiredLeft(expired, mCultureData.takeTime);
            setRightText(expiredLeft);
        }

        //account status
        if (ObjectUtils.isNotEmpty(mCultureData.stepDesc)) {
            mBinding.content.accountStatusLayout.setEnabled(true);
            mBinding.content.accountStatusIcon.setVisibility(View.VISIBLE);
        } else {
            mBinding.content.accountStatusLayout.setEnabled(false);
            mBinding.content.accountStatusIcon.setVisibility(View.GONE);
        }

        //时间
        if (mCultureData.takeTime <= 0) {
            mBinding.content.tasks.timeLayout.setVisibility(View.GONE);
        } else {
            mBinding.content.tasks.timeLayout.setVisibility(View.VISIBLE);
            String time = TimeUtils.millis2String(mCultureData.takeTime * 1000L, "yyyy-MM-dd");
            String stopTime = TimeUtils.millis2String(mCultureData.takeTime * 1000L + mCultureData.expired * 24L * 60L * 60L * 1000L, "yyyy-MM-dd");
            mBinding.content.tasks.timeRangeText.setText(String.format("%s～%s 23:59", time, stopTime));
        }
        //过期时间
        mBinding.content.tasks.expiredDaysText.setText(getString(R.string.oz, mCultureData.expired));

        //reward state && 按钮状态
        setButton();

        //获取 warning 设置文本内容
        setSpanText();

        //instruction
        setInstruction();
        //注意事项 instruction video or images
        showInstructionVideoOrImage();
        // Preloads the offer link once for gameUnique offers. It runs before the activation view,
        // the reports and the shortcut hand-off.
        requestLink();

        initActivationView();

        //分享内容
        setSharePopup();

        //展示 guide
        showGuideView();

        reportOffer();

        reportNewWindow();

        // Runs last, because for shortcut launches it schedules finish after opening the app.
        jumpFromShortcut();

    }

    // Days of validity left, counted from the take time (in seconds)
    private long getExpiredLeft(long expired, long takeTime) {
        // Integer division floors the days that have passed. For example, 7 days of validity taken
        // 2.6 days ago gives 7 − 2 = 5. The result never goes below 0, and without a take time the
        // full count is returned.
        if (expired <= 0L) {
            return 0L;
        }
        if (takeTime <= 0L) {
            return expired;
        }
        long left = expired - (new Date().getTime() - takeTime * 1000L) / 86400000L;
        return left >= 0L ? left : 0L;
    }

    /**
     * Needs both a configured offer-wall link and AppConstants.flagD. It then builds a link
     * carrying showmodalid set to the offer id, from=xu_tab and the source page, and loads it in
     * the web view. Otherwise the error state is shown without a code.
     */
    private void gotoWebDetail() {
        if (ObjectUtils.isEmpty(mCultureData)) {
            displayEmptyLayout();
            return;
        }
        String webLink = AppConfig.getInstance().getOfferWallLinkUrl();
        if (AppLog.isEnabled()) {
            AppLog.logInfo("webLink: " + webLink + ", " + AppConstants.flagD);
        }
        if (!TextUtils.isEmpty(webLink) && AppConstants.flagD) {
            OfferwallManager.getInstance().setWebLink(webLink);
            Map<String, String> params = new HashMap<>();
            params.put("showmodalid", String.valueOf(mCultureData.oriId));
            params.put("from", "xu_tab");
            params.put("sourcePage", mSourcePage);
            mWebUrl = OfferwallManager.getInstance().buildLink(this, params);
            injectWebView(mBinding.webView);
            loadWithUrl(false);
            displayWebLayout();
            return;
        }
        displayErrorLayout(null);
    }

    /**
     * The id and click type are computed first, but only the first call per page instance sends
     * the task_click event.
     */
    private void reportOffer() {
        int clickType = 0;
        long offerId = mOfferId;
        if (ObjectUtils.isNotEmpty(mCultureData)) {
            offerId = mCultureData.oriId;
            clickType = mCultureData.status == 0 ? 0 : 1;
        }

        if (isOfferReport) {
            return;
        }
        isOfferReport = true;

        ReportHelper.reportTaskEvent(mNoce, "task_click", placement, clickType, offerId, mSourcePage);
    }

    /**
     * Only for shortcut launches. The floating service starts when both permissions exist. After
     * 500 ms the main screen and the app are opened and this page finishes.
     */
    private void jumpFromShortcut() {
        if (isFromShortcut) {
            if (ConfigChecker.hasOverlayPermission(this) && DisplayUtils.hasUsageAccess(this)) {
                runningService();
            }

            AsyncRunner.runDelayed(DELAY_TIME3, new ResultCallback() {
                @Override
                public void execute() {
                    lazyLaunchActivity(MainActivity.class);
                    jumpToApp();
                    finish();
                }
            });

        }
    }

    /**
     * Shows the remaining daily slots only for logged-in users with the grayscale flag, on CPL or
     * retention offers that are not yet taken.
     */
    private void initActivationView() {
        if (!TextUtils.isEmpty(AppConfig.getInstance().getUserToken())
                && PrefsStore.rewardsKolPrefs().getBoolean("sp_user_grayscale")
                && ("CPL".equalsIgnoreCase(mOfferType) || "click_farming_self_day2_retention".equalsIgnoreCase(mOfferType))
                && !ObjectUtils.isEmpty(mCultureData)) {
            int progress = -1;
            long surplus = -1L;
            if (mCultureData.status <= 0) {
                // The smaller cap drives the bar. With dayInstallCap 100, dayCap 500 and
                // dayInstallPut 40, progress is 400‰ and 60 slots are left. Caps of 2000 or more,
                // or a used count at the cap, leave progress at −1 and hide the bar.
                if (mCultureData.dayInstallCap < mCultureData.dayCap
                        && mCultureData.dayInstallCap > 0
                        && mCultureData.dayInstallPut >= 0
                        && mCultureData.dayInstallCap > mCultureData.dayInstallPut
                        && mCultureData.dayInstallCap < 2000L) {
                    progress = (int) ((mCultureData.dayInstallPut / (float) mCultureData.dayInstallCap) * 1000);
                    surplus = mCultureData.dayInstallCap - mCultureData.dayInstallPut;
                }

                if (mCultureData.dayInstallCap >= mCultureData.dayCap
                        && mCultureData.dayCap > 0
                        && mCultureData.dayPut >= 0
                        && mCultureData.dayCap > mCultureData.dayPut
                        && mCultureData.dayCap < 2000L) {
                    progress = (int) ((mCultureData.dayPut / (float) mCultureData.dayCap) * 1000);
                    surplus = mCultureData.dayCap - mCultureData.dayPut;
                }
            }
            if (surplus > 0 && progress >= 0) {
                String txt = getString(R.string.lm, surplus);
                SpanUtil.createSpanGroup(new StringBuilder().append(txt))
                        .newSpan(String.valueOf(surplus))
                        .setTextColorRes(R.color.s9)
                        .applyTo(mBinding.content.activationText);
                mBinding.content.activationText.setHighlightColor(getResources().getColor(R.color.ut));

                // The bar shows what is left, so 400‰ used fills 600 of 1000.
                mBinding.content.activationProgress.setProgress(1000 - progress);
                mBinding.content.activationProgress.setMax(1000);

                mBinding.content.activationText.setVisibility(View.VISIBLE);
                mBinding.content.activationProgress.setVisibility(View.VISIBLE);
            } else {
                mBinding.content.activationText.setVisibility(View.GONE);
                mBinding.content.activationProgress.setVisibility(View.GONE);
            }
            setStatus();

        } else {
            mBinding.content.statusText.setText(getString(R.string.jo));
            mBinding.content.activationText.setVisibility(View.GONE);
            mBinding.content.activationProgress.setVisibility(View.GONE);
            mBinding.content.accountStatusLayout.setVisibility(View.GONE);
            mBinding.content.statusText.setVisibility(View.GONE);
            mBinding.content.accountStatusIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the share popup once, only when the offer has a share link. The channels come from
     * preferences, and the share button is wired only then.
     */
    private void setSharePopup() {
        if (ObjectUtils.isNotEmpty(shareListPopup)) {
            return;
        }
        if (ObjectUtils.isEmpty(mCultureData)) {
            return;
        }
        if (ObjectUtils.isEmpty(mCultureData.share)) {
            return;
        }
        if (TextUtils.isEmpty(mCultureData.share.link)) {
            return;
        }

        CultureResponse.ShareInfo shareInfo = mCultureData.share;
        if (AppLog.isEnabled()) {
            AppLog.logInfo("ShareInfo: " + new Gson().toJson(shareInfo));
        }

        String shareType = PrefsStore.rewardsKolPrefs().getString("sp_share_channels");
        shareListPopup = new ShareListPopup.ShareOptions()
                .setUrl(shareInfo.link)
                .setDescription(shareInfo.content)
                .setTitle(shareInfo.title)
                .setTargets(shareType)
                .setCallback(mCallbackManager)
                .create(this);

        mBinding.shareButton.setOnClickListener(v -> {
            reportNew("task_details_share_click");
            shareListPopup.showPopupWindow();
        });
    }

    /**
     * Shows the tutorial only while the bottom bar is visible and the flag is unset. The 600 ms
     * delay is a view-model disposable. Setting the flag once the overlay shows stops later pages
     * from showing it.
     */
    private void showGuideView() {
        if (mBinding.bottomLayout.getVisibility() != View.VISIBLE) {
            return;
        }
        boolean flag = PrefsStore.rewardsKolPrefs().getBoolean("sp_show_guide_offer_detail");
        if (flag) {
            return;
        }

        mViewModel.addDisposable(AsyncRunner.runDelayed(600L, new ResultCallback() {
            @Override
            public void execute() {
                if (ObjectUtils.isNotEmpty(mGuideOffer)) {
                    return;
                }

                GuideHighlight highlight = new GuideHighlight();
                mGuideOffer = new GuideBuilder()
                        .setTargetView(mBinding.receiveButton)
                        .setAlpha(150)
                        .setPaddingLeft(SizeUtils.dp2px(8.0F))
                        .setPaddingTop(SizeUtils.dp2px(8.0F))
                        .setPaddingRight(SizeUtils.dp2px(8.0F))
                        .setPaddingBottom(SizeUtils.dp2px(10.0F))
                        .setRadius(SizeUtils.dp2px(10.0F))
                        .setClickable(true)
                        .setCornerRadius(SizeUtils.dp2px(4.0F))
                        .setFullscreen(false)
                        .setAutoDismiss(false)
                        .setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityListener() {
                            @Override
                            public void onShown() {
                                reportNewGuide("tutorial_offerdetail_show");
                            }

                            @Override
                            public void onDismiss() {

                            }
                        })
                        .setOnNextClickListener(() -> onGuideClick())
                        .addHighlight(highlight)
                        .build(mBinding.receiveButton);
                highlight.load(Glide.with(OfferWallDetailActivity1.this), getResources());
                mGuideOffer.show(OfferWallDetailActivity1.this);

                PrefsStore.rewardsKolPrefs().put("sp_show_guide_offer_detail", true);
            }
        }));

    }

    /**
     * Tapping the highlighted button in the tutorial closes it and acts like a tap on the receive
     * button.
     */
    private void onGuideClick() {
        reportNewGuide("tutorial_offerdetail_click");
        PrefsStore.rewardsKolPrefs().put("sp_show_guide_offer_detail", true);

        if (ObjectUtils.isNotEmpty(mGuideOffer)) {
            mGuideOffer.dismiss();
            mGuideOffer = null;
        }

        receiveMission();
    }

    /**
     * Server button text wins when isShow is true. Otherwise an untaken offer with coins gets the
     * coin text, or a generic text when isShow is false. Taken offers get the third text.
     */
    private void setButton() {
        String offerTips = "";
        try {
            if (mCultureData.buttonText != null) {
                offerTips = mCultureData.buttonText;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (isShow && !TextUtils.isEmpty(offerTips)) {
            mBinding.receiveButton.setText(offerTips);
            return;
        }

        if (mCultureData.status == 0 && mCultureData.getCoin() > 0) {
            if (isShow) {
                mBinding.receiveButton.setText(getString(R.string.jn, String.valueOf(mCultureData.getCoin())));
            } else {
                mBinding.receiveButton.setText(getString(R.string.kt));
            }
        } else {
            mBinding.receiveButton.setText(getString(R.string.jx));
        }
    }

    /**
     * While the offer is untaken, a per-offer flag is stored. Once the app is installed and
     * active, the success popup shows and removes the flag, so it appears once per take.
     */
    private void setStatus() {
        if (ObjectUtils.isEmpty(mCultureData)) {
            return;
        }
        mBinding.content.accountStatusLayout.setVisibility(View.VISIBLE);
        mBinding.content.statusText.setVisibility(View.VISIBLE);
        mBinding.content.accountStatusIcon.setVisibility(View.VISIBLE);

        String offerKey = "sp_offer_activation_id_" + mOfferId;

        if (mCultureData.status <= 0) {
            PrefsStore.offerDetailPrefs().put(offerKey, 1);
        }

        // The status label steps through not taken, not installed, installed but not active, and
        // active. Only the active state uses the second color.
        if (mCultureData.status <= 0) {
            setTitle(getString(R.string.m7), R.color.ue);
        } else {
            if (!DisplayUtils.isAppInstalled(this, mCultureData.packageName)) {
                setTitle(getString(R.string.m8), R.color.ue);
            } else {
                if (mCultureData.activeStatus != 1) {
                    setTitle(getString(R.string.it), R.color.ue);
                } else {
                    if (PrefsStore.offerDetailPrefs().getInt(offerKey) == 1) {
                        new SuccessPopup(this, R.string.is, R.string.ox).showPopupWindow();
                        PrefsStore.offerDetailPrefs().remove(offerKey);
                    }
                    setTitle(getString(R.string.is), R.color.sl);
                }
            }
        }
    }

    /**
     * Formats the value into the status sentence and colors only the value's span.
     */
    private void setTitle(String value, @ColorRes int textColor) {
        SpanUtil.createSpanGroup(new StringBuilder().append(getString(R.string.ir, value)))
                .newSpan(value)
                .setTextColorRes(textColor)
                .applyTo(mBinding.content.statusText);
        mBinding.content.statusText.setHighlightColor(getResources().getColor(R.color.ut));

    }

    /**
     * 設置 CPL 充值
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    private void setCplCharge(List<CultureResponse.CultureData> cplList) {
        // The first sub-task not in status 200 is the current step. total sums every sub-task's
        // coins and state sums the coins of those in status 200. With coins 100, 200 and 300 and
        // statuses 200, 0 and 0, the step is the 200-coin entry and the progress reads "100/600".
        if (ObjectUtils.isEmpty(cplList)) {
            return;
        }

        int cplSize = cplList.size();
        int take = -1;
        long total = 0L;
        long state = 0L;
        boolean find = false;
        for (int i = 0; i < cplSize; i++) {
            if (cplList.get(i).status != 200) {
                if (!find) {
                    take = i;
                    find = true;
                }
            } else {
                state += cplList.get(i).getCoin();
            }
            total += cplList.get(i).getCoin();
        }

        CultureResponse.CultureData filter;
        // When every sub-task is done, the last one is shown with the finished icon.
        if (take < 0) {
            filter = cplList.get(cplSize - 1);
            mBinding.content.chargeIcon.setImageDrawable(getDrawable(R.mipmap.br));
        } else {
            filter = cplList.get(take);
            mBinding.content.chargeIcon.setImageDrawable(getDrawable(R.mipmap.a9));
        }
        // Remaining slots are cap minus put, for example 50 − 45 = 5. A cap of 0 hides the line,
        // and no slots left shows the sold-out text.
        if (filter.cap > 0) {
            int put = filter.cap - filter.put;
            String txt;
            if (put > 0) {
                txt = getString(R.string.mh, put);
            } else {
                txt = getString(R.string.md);
            }

            mBinding.content.chargeRemainText.setText(getString(R.string.p2, txt));
            mBinding.content.chargeRemainText.setVisibility(View.VISIBLE);
        } else {
            mBinding.content.chargeRemainText.setVisibility(View.GONE);
        }
        SpanUtils.with(mBinding.content.chargeProgressText).append(String.format("%s/", state))
                .setFontSize(12, true).setBold().append(String.valueOf(total)).create();

        mBinding.content.chargeTitleText.setText(filter.title);

        // A bonus rate of 0.2 shows "20%", strikes through the base 500 coins and shows 500 × 1.2
        // = 600. The percentage is rounded to a whole number.
        if (filter.extraRate > 0) {
            DecimalFormat df = new DecimalFormat("#");
            String percent = df.format(filter.extraRate * 100.0) + "%";
            mBinding.content.chargeExtraText.setText(getString(R.string.ks, percent));
            mBinding.content.chargeExtraText.setVisibility(View.VISIBLE);

            mBinding.content.chargeRateText.setText(String.format("+%s", percent));
            mBinding.content.chargeRateText.setVisibility(View.VISIBLE);

            mBinding.content.chargeOriginalCoinText.setVisibility(View.VISIBLE);
            mBinding.content.chargeOriginalCoinText.setText(String.valueOf(filter.getCoin()));
            mBinding.content.chargeOriginalCoinText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

            long buyCoin = (long) (filter.getCoin() * (filter.extraRate + 1));
            mBinding.content.chargeCoinText.setText(String.valueOf(buyCoin));
        } else {
            mBinding.content.chargeExtraText.setVisibility(View.GONE);
            mBinding.content.chargeExtraText.setText("");
            mBinding.content.chargeRateText.setVisibility(View.GONE);

            mBinding.content.chargeOriginalCoinText.setVisibility(View.GONE);

            mBinding.content.chargeCoinText.setText(String.valueOf(filter.getCoin()));
        }

        if (TextUtils.isEmpty(filter.cur) || !isShow) {
            mBinding.content.chargeCurrencyText.setVisibility(View.GONE);
        } else {
            mBinding.content.chargeCurrencyText.setText(String.format("≈%s", filter.cur));
            mBinding.content.chargeCurrencyText.setVisibility(View.VISIBLE);
        }
        mBinding.content.chargeLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Builds the tabs and the reward popup only when the main play lock is 1. An exception from
     * the popup step is logged, so the tabs stay drawn.
     */
    private void setCplView(CultureSubResponse data) {
        if (data.data.mainLock != 1) {
            return;
        }
        setTabView(data);
        try {
            showCPLCongratulationsPop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setRightText(long time) {
        mBinding.expiredText.setText(getString(R.string.nv, time));
        mBinding.expiredText.setVisibility(View.VISIBLE);
    }

    //设置基础任务 条目任务
    private void setTabView(CultureSubResponse data) {
        // Only CPL offers get the task area. Both lists give two tabs with a sliding indicator,
        // one list is shown without tabs, and none hides the list container.
        stopLoading();
        if (ObjectUtils.isEmpty(mCultureData)) {
            return;
        }
        mOfferType = mCultureData.offerType;
        if (AppLog.isEnabled()) {
            AppLog.logInfo("mOfferType: " + mOfferType);
        }
        if (!"CPL".equalsIgnoreCase(mOfferType)) {
            return;
        }

        mBinding.content.tasks.taskLayout.setVisibility(View.VISIBLE);
        mBinding.content.tasks.tabBar.setVisibility(View.GONE);
        mBinding.content.tasks.basicTab.setVisibility(View.GONE);
        mBinding.content.tasks.listTab.setVisibility(View.GONE);
        mBinding.content.tasks.listContainer.setVisibility(View.VISIBLE);

        mBinding.content.farmingText.setVisibility(View.GONE);
        mBinding.content.retention.retentionLayout.setVisibility(View.GONE);

        refreshTvTitle2();

        if (ObjectUtils.isNotEmpty(data.data.sons.cplPlay)
                && ObjectUtils.isNotEmpty(data.data.sons.cplRank)) {
            mBinding.content.tasks.tabBar.setVisibility(View.VISIBLE);
            mBinding.content.tasks.basicTab.setVisibility(View.VISIBLE);
            mBinding.content.tasks.listTab.setVisibility(View.VISIBLE);

            mTabNameFirst = "task_details_basisTasks_click";
            mTabNameThird = "task_details_listTasks_click";
            showTabView(1);
            initSlideParam();
        } else {
            if (ObjectUtils.isNotEmpty(data.data.sons.cplPlay)) {
                showTabView(1);
            } else if (ObjectUtils.isNotEmpty(data.data.sons.cplRank)) {
                showTabView(3);
            } else {
                mBinding.content.tasks.listContainer.setVisibility(View.GONE);
            }

        }

    }

    /**
     * Farming and attraction offers show their guide steps as plain text in place of the task
     * area. Empty steps are skipped, so ["A", "", "B"] gives "A\nB".
     */
    private void setFarmingView() {
        mBinding.content.tasks.taskLayout.setVisibility(View.GONE);
        mBinding.content.retention.retentionLayout.setVisibility(View.GONE);
        mBinding.content.farmingText.setVisibility(View.VISIBLE);
        stopLoading();
        if (ObjectUtils.isEmpty(mCultureData)) {
            return;
        }
        if (ObjectUtils.isEmpty(mCultureData.guideInfo)) {
            return;
        }
        showClDetail();

        StringBuilder stringBuilder = new StringBuilder();
        int list = mCultureData.guideInfo.size();
        for (int i = 0; i < list; i++) {
            String tips = mCultureData.guideInfo.get(i).stepPaperWork;
            if (!TextUtils.isEmpty(tips)) {
                stringBuilder.append(tips);
                if (i < list - 1) {
                    stringBuilder.append("\n");
                }
            }
        }

        mBinding.content.farmingText.setText(stringBuilder.toString());

    }

    //设置游戏窗口
    @SuppressLint("UseCompatLoadingForDrawables")
    private void setGameExperience(long time, List<RewardedOfferTimerResponse.OfferTimerData> list) {
        // The first level with status 0 or less is the current one, labelled with its zero-based
        // index, so index 2 shows "Lv2". If all are done, the last level is shown as "Lv" plus the
        // list size, with the finished icon.
        if (ObjectUtils.isEmpty(list)) {
            return;
        }
        this.offerTimerDataList = list;

        int lastSize = list.size();
        int take = -1;
        for (int i = 0; i < lastSize; i++) {
            if (list.get(i).status <= 0) {
                take = i;
                break;
            }
        }

        RewardedOfferTimerResponse.OfferTimerData filter;
        if (take < 0) {
            filter = list.get(lastSize - 1);
            mBinding.content.gameIcon.setImageDrawable(getDrawable(R.mipmap.br));
            mBinding.content.gameLevelText.setText(String.format("Lv%s", lastSize));
        } else {
            filter = list.get(take);
            mBinding.content.gameIcon.setImageDrawable(getDrawable(R.mipmap.bt));
            mBinding.content.gameLevelText.setText(String.format("Lv%s", take));
        }

        // Progress is played time over the level's required time in permille. For example, 300 s
        // of 600 s gives 500. The required time is shown in whole minutes, so 600 s shows "10
        // min".
        int progress = (int) ((time / (float) filter.needExperienceTime) * 1000);
        mBinding.content.gameProgress.setProgress(progress);
        mBinding.content.gameProgress.setMax(1000);

        mBinding.content.gameTitleText.setText(filter.title);
        long leftTime = filter.needExperienceTime / 60L;
        mBinding.content.gameTimeText.setText(String.format("%s min", leftTime));
        mBinding.content.gameRewardText.setText(String.valueOf(filter.rewardCoin));

        showClDetail();
        refreshTvTitle2();
        mBinding.content.gameLayout.setVisibility(View.VISIBLE);

        // With both permissions the game reward popup may show. Otherwise the lock icon is shown,
        // which opens the permission popup.
        boolean floatWindow = ConfigChecker.hasOverlayPermission(this);
        boolean userCondition = DisplayUtils.hasUsageAccess(this);
        if (floatWindow && userCondition) {
            showGameCongratulationsPop(list);
        } else {
            mBinding.content.permissionLock.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Shows the coin detail, refresh button and task title for CPL offers with a play or rank
     * list, or whenever timed-play levels exist. Otherwise it hides all three.
     */
    private void refreshTvTitle2() {
        if (ObjectUtils.isNotEmpty(mCultureSubResponse)
                && "CPL".equalsIgnoreCase(mOfferType)
                && ((ObjectUtils.isNotEmpty(mCultureSubResponse.data.sons.cplPlay)
                && ObjectUtils.isNotEmpty(mCultureSubResponse.data.sons.cplRank))
                ||
                (ObjectUtils.isNotEmpty(mCultureSubResponse.data.sons.cplPlay))
                ||
                (ObjectUtils.isNotEmpty(mCultureSubResponse.data.sons.cplRank)))) {

            mBinding.content.coinDetailLayout.setVisibility(View.VISIBLE);
            mBinding.content.refreshButton.setVisibility(View.VISIBLE);
            mBinding.content.taskTitleText.setVisibility(View.VISIBLE);
            return;
        }

        if (!ObjectUtils.isEmpty(offerTimerDataList)) {
            mBinding.content.coinDetailLayout.setVisibility(View.VISIBLE);
            mBinding.content.refreshButton.setVisibility(View.VISIBLE);
            mBinding.content.taskTitleText.setVisibility(View.VISIBLE);
            return;
        }

        mBinding.content.coinDetailLayout.setVisibility(View.GONE);
        mBinding.content.refreshButton.setVisibility(View.GONE);
        mBinding.content.taskTitleText.setVisibility(View.GONE);

    }

    /**
     * 展示金币详情
     */
    private void showClDetail() {
        // The coin detail block shows for CPL offers with a rank list, or with a play list under
        // mainLock 1. It also shows when timed-play levels exist or the offer has guide steps.
        if ("CPL".equalsIgnoreCase(mCultureData.offerType)
                && !ObjectUtils.isEmpty(mCultureSubResponse)) {
            if (!ObjectUtils.isEmpty(mCultureSubResponse.data.sons.cplRank)) {
                mBinding.content.coinDetailLayout.setVisibility(View.VISIBLE);
                return;
            }
            if (mCultureSubResponse.data.mainLock == 1
                    && !ObjectUtils.isEmpty(mCultureSubResponse.data.sons.cplPlay)) {
                mBinding.content.coinDetailLayout.setVisibility(View.VISIBLE);
                return;
            }
        }

        if (!ObjectUtils.isEmpty(offerTimerDataList)) {
            mBinding.content.coinDetailLayout.setVisibility(View.VISIBLE);
            return;
        }

        if (!ObjectUtils.isEmpty(mCultureData.guideInfo)) {
            mBinding.content.coinDetailLayout.setVisibility(View.VISIBLE);
            return;
        }

        mBinding.content.coinDetailLayout.setVisibility(View.GONE);
    }

    /**
     * 设置提示文本
     */
    private void setSpanText() {
        // Without a configured web link the feedback text is cleared. Otherwise the link keeps
        // everything up to its last "/" and appends "feedback?offerid=" with the offer id and
        // "&fullpop=1".
        String webLink = AppConfig.getInstance().getOfferWallLinkUrl();
        if (TextUtils.isEmpty(webLink)) {
            mBinding.content.feedbackText.setText("");
            return;
        }

        long offerId = mOfferId;
        try {
            offerId = mCultureData.oriId;
        } catch (Exception e) {
            e.printStackTrace();
        }

        String finalWebLink = webLink.substring(0, webLink.lastIndexOf("/")) + "/feedback?offerid=" + offerId + "&fullpop=1";

        if (AppLog.isEnabled()) {
            AppLog.logInfo("webLink: " + webLink + ", finalWebLink: " + finalWebLink);
        }
        String txt = getString(R.string.k0);
        String warn = getString(R.string.jw, txt);

        // Only the embedded link text is bold, underlined and clickable. It opens the feedback
        // page in the in-app web activity.
        SpanUtil.createSpanGroup(new StringBuilder().append(warn))
                .newSpan(txt)
                .setTextColorRes(R.color.rb)
                .setTypeface(Typeface.DEFAULT_BOLD)
                .setUnderline(true)
                .setClickListener(view -> {
                    if (isNotClickable()) {
                        return;
                    }
                    reportNew("task_details_feedback_click");
                    Intent intent = new Intent();
                    intent.putExtra("extra_web_page_link", finalWebLink);
                    intent.putExtra("extra_web_page_title", getString(R.string.pg));
                    lazyLaunchActivity(intent, WebActivity.class);
                })
                .applyTo(mBinding.content.feedbackText);

        mBinding.content.feedbackText.setHighlightColor(getResources().getColor(android.R.color.transparent));
    }

    /**
     * Renders the required actions as HTML, falling back to plain text if parsing throws, and
     * limits them to two lines.
     */
    private void setInstruction() {
        if (TextUtils.isEmpty(mCultureData.requiredActions)) {
            mBinding.content.instructionLayout.setVisibility(View.GONE);
            return;
        }
        try {
            mBinding.content.instructionText.setText(Html.fromHtml(mCultureData.requiredActions));
        } catch (Exception e) {
            mBinding.content.instructionText.setText(mCultureData.requiredActions);
        }
        mBinding.content.instructionText.setMaxLines(2);
        // Show the "more" entry only when the text is cut off
        mBinding.content.instructionText.postDelayed(() -> {
            // The check runs 200 ms later, after layout, and is skipped once the page is
            // destroyed. An ellipsis on the last line means the text was cut off.
            if (mDestroy) {
                return;
            }
            Layout layout = mBinding.content.instructionText.getLayout();
            if (layout != null) {
                int lineCount = layout.getLineCount();
                if (lineCount > 0) {
                    if (layout.getEllipsisCount(lineCount - 1) > 0) {
                        mBinding.content.instructionMore.setVisibility(View.VISIBLE);
                    } else {
                        mBinding.content.instructionMore.setVisibility(View.GONE);
                    }
                }
            }
        }, 200L);
        // The full-text popup is created on first tap with the data current then, and reused
        // afterwards.
        mBinding.content.instructionMore.setOnClickListener(view -> {
            if (ObjectUtils.isNotEmpty(mInstructionsPopup)) {
                if (mInstructionsPopup.isShowing()) {
                    return;
                }
                mInstructionsPopup.showPopupWindow();
                return;
            }
            mInstructionsPopup = new InstructionsPopup1(this, mCultureData.title, mCultureData.requiredActions);
            mInstructionsPopup.showPopupWindow();
        });
        if (mBinding.content.instructionLayout.getVisibility() != View.VISIBLE) {
            mBinding.content.instructionLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A marquee needs a single line and a selected view. −1 repeats the scroll forever, and focus
     * settings keep it running.
     */
    private void setTextMarquee(TextView tv) {
        if (ObjectUtils.isEmpty(tv)) {
            return;
        }
        tv.setEllipsize(TextUtils.TruncateAt.MARQUEE);

        tv.setMarqueeRepeatLimit(-1);

        tv.setSingleLine(true);

        tv.setSelected(true);

        tv.setFocusable(true);

        tv.setFocusableInTouchMode(true);
    }

    /**
     * Timed-play levels from the last type 13 result. Coin detail and title visibility depend on
     * it.
     */
    private List<RewardedOfferTimerResponse.OfferTimerData> offerTimerDataList;

    /**
     * Only day-2 retention offers swap the task area for the three-step retention layout.
     */
    private void setRetentionView() {
        stopLoading();
        if (ObjectUtils.isEmpty(mCultureData)) {
            return;
        }

        mOfferType = mCultureData.offerType;
        if (AppLog.isEnabled()) {
            AppLog.logInfo("mOfferType: " + mOfferType);
        }
        if (!"click_farming_self_day2_retention".equalsIgnoreCase(mOfferType)) {
            return;
        }
        mBinding.content.tasks.taskLayout.setVisibility(View.GONE);
        mBinding.content.farmingText.setVisibility(View.GONE);
        mBinding.content.retention.retentionLayout.setVisibility(View.VISIBLE);
        setRetentionData();
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    private void setRetentionData() {
        mBinding.content.retention.stepOneLayout.setVisibility(View.GONE);
        mBinding.content.retention.stepTwoLayout.setVisibility(View.GONE);
        mBinding.content.retention.stepThreeLayout.setVisibility(View.GONE);

        if (ObjectUtils.isEmpty(mCultureData)) {
            return;
        }

        if (ObjectUtils.isEmpty(mCultureData.guideInfo)) {
            return;
        }

        int size = Math.min(3, mCultureData.guideInfo.size());
        for (int i = 0; i < size; i++) {
            String paperWork = mCultureData.guideInfo.get(i).stepPaperWork.trim();

            if (!TextUtils.isEmpty(paperWork)) {
                if (paperWork.startsWith("1.")) {
                    paperWork = paperWork.replaceFirst("1.", "");
                }
                if (paperWork.startsWith("1. ")) {
                    paperWork = paperWork.replaceFirst("1. ", "");
                }
                if (paperWork.startsWith("2.")) {
                    paperWork = paperWork.replaceFirst("2.", "");
                }
                if (paperWork.startsWith("2. ")) {
                    paperWork = paperWork.replaceFirst("2. ", "");
                }
                if (paperWork.startsWith("3.")) {
                    paperWork = paperWork.replaceFirst("3.", "");
                }
                if (paperWork.startsWith("3. ")) {
                    paperWork = paperWork.replaceFirst("3. ", "");
                }
            }

            if (i == 0) {
                mBinding.content.retention.stepOneLayout.setVisibility(View.VISIBLE);

                if (TextUtils.isEmpty(paperWork)) {
                    paperWork = getString(R.string.p8);
                }
                mBinding.content.retention.stepOneText.setText(String.format("1. %s", paperWork));
            }

            if (i == 1) {
                mBinding.content.retention.stepTwoLayout.setVisibility(View.VISIBLE);
                // For cbtype s1, the second button is always enabled and opens the app. Otherwise
                // both buttons need day2RetentionStatus 2 or more, and status 0 shows the waiting
                // style.
                if ("s1".equalsIgnoreCase(mCultureData.cbtype)) {
                    if (TextUtils.isEmpty(paperWork)) {
                        paperWork = getString(R.string.p_);
                    }
                    mBinding.content.retention.stepTwoButton.setEnabled(true);
                    mBinding.content.retention.stepTwoButton.setBackground(getDrawable(R.drawable.lp));
                    mBinding.content.retention.stepTwoButton.setText(getString(R.string.mt));
                    mBinding.content.retention.stepTwoButton.setTextColor(getResources().getColor(R.color.uu));
                } else {
                    if (TextUtils.isEmpty(paperWork)) {
                        paperWork = getString(R.string.p9);
                    }
                    mBinding.content.retention.stepTwoButton.setEnabled(mCultureData.day2RetentionStatus >= 2);
                    mBinding.content.retention.stepTwoButton.setText(getString(R.string.mt));
                    if (mCultureData.day2RetentionStatus == 0) {
                        mBinding.content.retention.stepTwoButton.setBackground(getDrawable(R.drawable.kr));
                        mBinding.content.retention.stepTwoButton.setTextColor(getResources().getColor(R.color.t2));
                    }
                    if (mCultureData.day2RetentionStatus == 2) {
                        mBinding.content.retention.stepTwoButton.setBackground(getDrawable(R.drawable.lp));
                        mBinding.content.retention.stepTwoButton.setTextColor(getResources().getColor(R.color.uu));
                    }
                }
                mBinding.content.retention.stepTwoText.setText(String.format("2. %s", paperWork));
            }

            if (i == 2) {
                mBinding.content.retention.stepThreeLayout.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(paperWork)) {
                    paperWork = getString(R.string.p9);
                }
                mBinding.content.retention.stepThreeButton.setEnabled(mCultureData.day2RetentionStatus >= 2);
                if (mCultureData.day2RetentionStatus == 0 || mCultureData.day2RetentionStatus == 2) {
                    mBinding.content.retention.stepThreeButton.setBackground(getDrawable(R.drawable.lp));
                    mBinding.content.retention.stepThreeButton.setText(getString(R.string.mt));
                    mBinding.content.retention.stepThreeButton.setTextColor(getResources().getColor(R.color.uu));

                }
                mBinding.content.retention.stepThreeText.setText(String.format("3. %s", paperWork));
            }
        }

        // Status 1 means waiting. A positive countdown starts the timer, and otherwise the buttons
        // show the waiting style.
        if (mCultureData.day2RetentionStatus == 1) {
            if (mCultureData.day2RetentionCountDown <= 0) {
                updateRetentionText(1, "");
            } else {
                countdownRetention(mCultureData.day2RetentionCountDown);
            }
        }

        mBinding.content.retention.stepOneButton.setOnClickListener(v -> receiveMission());
        mBinding.content.retention.stepTwoButton.setOnClickListener(v -> clickRetention(true));
        mBinding.content.retention.stepThreeButton.setOnClickListener(v -> clickRetention(false));

        showRetentionCongratulationsPop();

    }

    /**
     * For s1 the second step opens the app and reports a view. Otherwise either button opens the
     * app only at status 2 and reports a click. A missing app shows a toast.
     */
    private void clickRetention(boolean bt1) {
        if (ObjectUtils.isEmpty(mCultureData)) {
            return;
        }

        if (isNotClickable()) {
            return;
        }

        if (bt1 && "s1".equalsIgnoreCase(mCultureData.cbtype)) {
            boolean existed = DisplayUtils.openApp(this, mCultureData.packageName, "");
            if (existed) {
                mViewModel.reportOfferView(mCultureData.clickId, mCultureData.oriId);
            } else {
                ToastHelper.showResToastQuiet(this, R.string.qi);
            }
        } else {
            if (mCultureData.day2RetentionStatus == 2) {
                boolean existed = DisplayUtils.openApp(this, mCultureData.packageName, "");
                if (existed) {
                    mViewModel.reportOfferClick(mCultureData.clickId, mCultureData.oriId);
                } else {
                    ToastHelper.showResToastQuiet(this, R.string.qi);
                }
            }
        }
    }

    /**
     * Runs once per page. The interval emits 0, 1, 2 and so on, take(time + 1) stops after the
     * tick for zero, and map turns each tick into the seconds left. For example, time 3 yields 3,
     * 2, 1, 0 and then completes, after which the offer is submitted again.
     */
    private void countdownRetention(long time) {
        if (isCountdown) {
            return;
        }
        isCountdown = true;

        if (mOfferCountdownPopup != null) {
            mOfferCountdownPopup = null;
        }
        OfferCountdownPopup offerCountdownPopup = new OfferCountdownPopup(this);
        mOfferCountdownPopup = offerCountdownPopup;
        offerCountdownPopup.showPopupWindow();

        updateRetentionText(2, DisplayUtils.formatCountdown(time));
        mBinding.content.retention.stepTwoButton.setEnabled(false);
        mBinding.content.retention.stepThreeButton.setEnabled(false);

        Observable2.interval(0L, 1L, TimeUnit.SECONDS).take(time + 1)
                .map(aLong -> time - aLong)
                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                .observeOn(MainScheduler.getMainScheduler())
                .subscribe(new Observer2<Long>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable disposable) {
                        mDisposable = disposable;
                    }

                    @Override
                    public void onNext(Long seconds) {
                        updateRetentionText(3, DisplayUtils.formatCountdown(seconds));
                    }

                    @Override
                    public void onError(Throwable throwable) {

                    }

                    @Override
                    public void onComplete() {
                        updateRetentionText(1, "");
                        mBinding.content.retention.stepTwoButton.setEnabled(false);
                        mBinding.content.retention.stepThreeButton.setEnabled(false);
                        closeTimer();
                        mViewModel.submitOffer(mOfferId);
                    }
                });
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    private void updateRetentionText(int type, String countdown) {

        // Type 1 is the waiting style, 2 the countdown style with its first text, and 3 only
        // updates the text on each tick. Hidden buttons are left alone, and the countdown popup
        // mirrors the text.
        if (mBinding.content.retention.stepTwoButton.getVisibility() == View.VISIBLE) {
            if (type == 1) {
                mBinding.content.retention.stepTwoButton.setBackground(getDrawable(R.drawable.kr));
                mBinding.content.retention.stepTwoButton.setText(getString(R.string.mt));
                mBinding.content.retention.stepTwoButton.setTextColor(getResources().getColor(R.color.t2));
            }
            if (type == 2) {
                mBinding.content.retention.stepTwoButton.setBackground(getDrawable(R.drawable.n0));
                mBinding.content.retention.stepTwoButton.setText(countdown);
                mBinding.content.retention.stepTwoButton.setTextColor(getResources().getColor(R.color.vf));
            }
            if (type == 3) {
                mBinding.content.retention.stepTwoButton.setText(countdown);
            }
        }

        if (mBinding.content.retention.stepThreeButton.getVisibility() == View.VISIBLE) {
            if (type == 1) {
                mBinding.content.retention.stepThreeButton.setBackground(getDrawable(R.drawable.kr));
                mBinding.content.retention.stepThreeButton.setText(getString(R.string.mt));
                mBinding.content.retention.stepThreeButton.setTextColor(getResources().getColor(R.color.t2));
            }
            if (type == 2) {
                mBinding.content.retention.stepThreeButton.setBackground(getDrawable(R.drawable.n0));
                mBinding.content.retention.stepThreeButton.setText(countdown);
                mBinding.content.retention.stepThreeButton.setTextColor(getResources().getColor(R.color.vf));
            }
            if (type == 3) {
                mBinding.content.retention.stepThreeButton.setText(countdown);
            }
        }

        if (ObjectUtils.isNotEmpty(mOfferCountdownPopup)
                && mOfferCountdownPopup.isShowing()) {
            mOfferCountdownPopup.updateCountdown(countdown);
        }

    }

    /**
     * Runs for CPL offers under the mRewardMap lock. It loads the offer's pending ids from
     * preferences and clears the reward map. An empty stored set sets hasSet to false, so the next
     * getCPLOfferData call records every current id. An existing popup sets hasSet to true
     * instead, so no ids are added.
     */
    private void getRewardSet() {
        mOfferType = mCultureData.offerType;
        if (AppLog.isEnabled()) {
            AppLog.logInfo("mOfferType: " + mOfferType);
        }
        if (!"CPL".equalsIgnoreCase(mOfferType)) {
            return;
        }

        if (ObjectUtils.isNotEmpty(mCongratulationsPopup)) {
            hasSet = true;
            return;
        }

        String key = "sp_offer_reward_id_" + mOfferId;
        String set = PrefsStore.offerDetailPrefs().getString(key);

        mToRewardSet = DisplayUtils.stringToSet(set);

        if (ObjectUtils.isEmpty(mToRewardSet)) {
            hasSet = false;
            mToRewardSet = new HashSet<>();
        }
        mRewardMap.clear();
    }

    //返回红包金额，无奖励金额为-1
    private long getCPLRewardCoin() {
        // Returns −1 when not logged in, not CPL, or when there are no pending or rewarded ids.
        if (ObjectUtils.isEmpty(AppConfig.getInstance().getUserToken())) {
            return -1;
        }

        if (ObjectUtils.isEmpty(mCultureData)) {
            return -1;
        }

        mOfferType = mCultureData.offerType;

        if (!"CPL".equalsIgnoreCase(mOfferType)) {
            return -1;
        }

        if (ObjectUtils.isEmpty(mToRewardSet) || ObjectUtils.isEmpty(mRewardMap)) {
            return -1;
        }

        String reward_key = "sp_offer_reward_id_" + mOfferId;

        if (!hasSet) {
            hasSet = true;
        }

        long reward = 0;
        // Sums the coins of ids that are both pending and rewarded, and removes each match from
        // both. For example, pending {1, 2, 3} with rewards {2: 50, 3: 70} returns 120 and stores
        // {1}.
        Iterator<String> setIter = mToRewardSet.iterator();
        while (setIter.hasNext()) {
            String string = setIter.next();

            Iterator<Map.Entry<String, Long>> iter = mRewardMap.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, Long> entry = iter.next();

                if (TextUtils.equals(string, entry.getKey())) {
                    reward += entry.getValue();
                    setIter.remove();
                    iter.remove();
                }
            }
        }
        PrefsStore.offerDetailPrefs().put(reward_key, DisplayUtils.setToString(mToRewardSet));
        return reward;
    }

    /**
     * Walks backwards, so removing index i leaves the unvisited indices in place. Moved tasks are
     * inserted at the front of truncate, so they keep their original order when prepended. It
     * returns the same list object, or null when the list is empty.
     */
    private List<CultureResponse.CultureData> getCPLOfferData(List<CultureResponse.CultureData> cultureList) {
        int hours = -1;
        if (ObjectUtils.isNotEmpty(mCultureData)) {
            hours = mCultureData.timezone;
        }

        if (ObjectUtils.isEmpty(cultureList)) {
            return null;
        }
        List<CultureResponse.CultureData> truncate = new ArrayList<>();
        int size = cultureList.size();
        long nowTime = System.currentTimeMillis();
        for (int i = size - 1; i >= 0; i--) {
            CultureResponse.CultureData task = cultureList.get(i);

            //记录 待领取奖励的任务
            if (!hasSet) {
                mToRewardSet.add(String.valueOf(task.oriId));
            }

            //记录 可领取的任务
            if (task.status == 200) {
                mRewardMap.put(String.valueOf(task.oriId), task.getCoin());
            }

            // Tasks whose countdown ended less than a day ago move to the top
            if (task.isCountdown()) {
                // cplCountdown is seconds to the deadline. A deadline passed 3600 s ago gives
                // −3600 and an expiry left of 82800 s, so the task moves to the top. One passed
                // more than a day ago stays in place.
                task.cplCountdown = (DisplayUtils.getCplDeadline(task.firstCallbackTime, task.times, hours) - nowTime) / 1000L;
                if (task.cplCountdown <= 0) {
                    task.cplCountdownExpired = task.cplCountdown + 86400L;
                    if (task.cplCountdownExpired > 0) {
                        cultureList.remove(i);
                        truncate.add(0, task);
                    }
                }
            }
        }

        cultureList.addAll(0, truncate);
        return cultureList;
    }

    /**
     * Counts the CPL reward on a background thread under the mRewardMap lock. A positive sum
     * fetches the currency text and shows the popup. A second call is ignored while a count is
     * still running.
     */
    private void showCPLCongratulationsPop() {
        if (ObjectUtils.isNotEmpty(mRunningCplDisposable) && !mRunningCplDisposable.isDisposed()) {
            return;
        }
        mRunningCplDisposable = AsyncRunner.runAsync(new DataCallback<Long>() {
            @Override
            public Long getData() {
                synchronized (mRewardMap) {
                    return getCPLRewardCoin();
                }
            }

            @Override
            public void onSuccess(Long reward) {
                if (reward != null && reward > 0) {
                    mViewModel.getOfferLink(reward).observe(OfferWallDetailActivity1.this, cur -> {
                        showPopup(reward, cur);
                    });
                    clearRunningCplDisposable();
                }
            }

            @Override
            public void onError(Throwable e) {
                clearRunningCplDisposable();
            }

            private void showPopup(Long coin, String cur) {
                String exchange = "";
                if (!TextUtils.isEmpty(cur)) {
                    exchange = String.format("≈%s", cur);
                }
                mCongratulationsPopup = new CongratulationsPopup(
                        OfferWallDetailActivity1.this,
                        String.format("+%s", coin),
                        exchange
                );

                mCongratulationsPopup.showPopupWindow();
            }

        });
    }

    /**
     * Disposes and forgets the running count, so the next detail response can start another one.
     */
    private void clearRunningCplDisposable() {
        if (ObjectUtils.isNotEmpty(mRunningCplDisposable)) {
            mRunningCplDisposable.dispose();
            mRunningCplDisposable = null;
        }
    }

    /**
     * Shows the offer's own reward when it is in status 200, unless the user is not logged in, a
     * reward popup already exists, or the retention countdown is still running.
     */
    private void showRetentionCongratulationsPop() {
        if (ObjectUtils.isEmpty(AppConfig.getInstance().getUserToken())) {
            return;
        }
        if (ObjectUtils.isEmpty(mCultureData)) {
            return;
        }
        if (ObjectUtils.isNotEmpty(mCongratulationsPopup)) {
            return;
        }

        if (mCultureData.day2RetentionStatus == 1 && mCultureData.day2RetentionCountDown > 0) {
            return;
        }

        if (mCultureData.status == 200) {
            String exchange = String.format("≈%s", mCultureData.cur);
            if (TextUtils.isEmpty(mCultureData.cur)) {
                exchange = "";
            }
            if (!isShow) {
                exchange = "";
            }

            mCongratulationsPopup = new CongratulationsPopup(
                    OfferWallDetailActivity1.this,
                    String.format("+%s", mCultureData.getCoin()),
                    exchange
            );

            mCongratulationsPopup.showPopupWindow();
        }
    }

    //返回红包金额，无奖励金额为-1
    private long getGameRewardCoin(List<RewardedOfferTimerResponse.OfferTimerData> list) {
        // Game counterpart of getRewardSet and getCPLRewardCoin in one pass. Pending level names
        // come from preferences, and levels in status 1 are rewarded. Names in both are summed and
        // removed. It returns −1 when nothing applies or the game popup already exists.
        if (ObjectUtils.isEmpty(AppConfig.getInstance().getUserToken())) {
            return -1;
        }

        if (ObjectUtils.isEmpty(list)) {
            return -1;
        }

        if (ObjectUtils.isNotEmpty(mCongratulationsPopup1)) {
            hasSet1 = true;
            return -1;
        }

        String key = "sp_offer_game_reward_id" + mOfferId;
        String set = PrefsStore.offerDetailGamePrefs().getString(key);

        mToRewardSet1 = DisplayUtils.stringToSet(set);

        if (ObjectUtils.isEmpty(mToRewardSet1)) {
            hasSet1 = false;
            mToRewardSet1 = new HashSet<>();
        }
        mRewardMap1.clear();

        // When hasSet1 is false, every level name is recorded as pending, including ones already
        // in status 1. Those are then counted in the same pass.
        for (RewardedOfferTimerResponse.OfferTimerData data : list) {
            if (!hasSet1) {
                mToRewardSet1.add(String.valueOf(data.name));
            }

            if (data.status == 1) {
                mRewardMap1.put(String.valueOf(data.name), data.rewardCoin);
            }
        }

        if (ObjectUtils.isEmpty(mToRewardSet1) || ObjectUtils.isEmpty(mRewardMap1)) {
            return -1;
        }

        if (!hasSet1) {
            hasSet1 = true;
        }

        long reward = 0;
        Iterator<String> setIter = mToRewardSet1.iterator();
        while (setIter.hasNext()) {
            String string = setIter.next();
            Iterator<Map.Entry<String, Long>> iter = mRewardMap1.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, Long> entry = iter.next();
                if (TextUtils.equals(string, entry.getKey())) {
                    reward += entry.getValue();
                    setIter.remove();
                    iter.remove();
                }
            }
        }
        PrefsStore.offerDetailGamePrefs().put(key, DisplayUtils.setToString(mToRewardSet1));
        return reward;
    }

    /**
     * Same flow as the CPL popup, using the game reward count and the second popup field.
     */
    private void showGameCongratulationsPop(List<RewardedOfferTimerResponse.OfferTimerData> list) {
        if (ObjectUtils.isNotEmpty(mRunningGameDisposable) && !mRunningGameDisposable.isDisposed()) {
            return;
        }
        mRunningGameDisposable = AsyncRunner.runAsync(new DataCallback<Long>() {
            @Override
            public Long getData() {
                return getGameRewardCoin(list);
            }

            @Override
            public void onSuccess(Long coin) {
                if (coin != null && coin > 0) {
                    mViewModel.getOfferLink(coin).observe(OfferWallDetailActivity1.this, cur -> {
                        showPopup(coin, cur);
                    });
                    clearRunningGameDisposable();
                }
            }

            @Override
            public void onError(Throwable e) {
                clearRunningGameDisposable();
            }

            private void showPopup(Long coin, String cur) {
                String exchange = "";
                if (!TextUtils.isEmpty(cur)) {
                    exchange = String.format("≈%s", cur);
                }
                mCongratulationsPopup1 = new CongratulationsPopup(
                        OfferWallDetailActivity1.this,
                        String.format("+%s", coin),
                        exchange
                );

                mCongratulationsPopup1.showPopupWindow();
            }

        });
    }

    private void clearRunningGameDisposable() {
        if (ObjectUtils.isNotEmpty(mRunningGameDisposable)) {
            mRunningGameDisposable.dispose();
            mRunningGameDisposable = null;
        }
    }

    /**
     * Slides the indicator under tab 1 or tab 3. It animates translationX over 100 ms, then turns
     * the result into a margin and resets the translation. Both tabs are disabled while it moves.
     */
    private void smoothMoveSlide(int type) {
        if (type == 1) {
            mSelectTextview = mBinding.content.tasks.basicTab;
        }

        if (type == 3) {
            mSelectTextview = mBinding.content.tasks.listTab;
        }

        mEndX = mSelectTextview.getX();
        mTranslationX = mEndX - mBinding.content.tasks.tabIndicator.getX();

        // Zero distance, for example when tapping the selected tab, changes nothing, and the tabs
        // stay enabled.
        if (mTranslationX == 0) {
            return;
        }

        mBinding.content.tasks.basicTab.setEnabled(false);
        mBinding.content.tasks.listTab.setEnabled(false);

        mBinding.content.tasks.basicTab.setTextColor(getResources().getColor(R.color.qm));
        mBinding.content.tasks.listTab.setTextColor(getResources().getColor(R.color.qm));

        mBinding.content.tasks.basicTab.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
        mBinding.content.tasks.listTab.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);

        mSelectTextview.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);

        if (ObjectUtils.isEmpty(mValueAnimator)) {
            mValueAnimator = ValueAnimator.ofFloat(0, 1).setDuration(100);
            //插值器
            mValueAnimator.setInterpolator(new LinearInterpolator());

            mValueAnimator.addUpdateListener(animation -> {
                float ratio = (float) animation.getAnimatedValue();
                mBinding.content.tasks.tabIndicator.setTranslationX(mTranslationX * ratio);
            });

            mValueAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (ObjectUtils.isEmpty(mParams)) {
                        mParams = new ConstraintLayout.LayoutParams(mSlideWidth, mSlideHeight);
                    }

                    // With the tab at x 380 px and a 48 px start inset, the left margin becomes
                    // 332. In right-to-left layouts the mirrored right margin is written instead.
                    if (isRlt) {
                        mParams.rightMargin = mContentWidth - mSlideWidth - (int) (mEndX - mContentStartMargin);
                    } else {
                        mParams.leftMargin = (int) (mEndX - mContentStartMargin);
                    }

                    mBinding.content.tasks.tabIndicator.setLayoutParams(mParams);
                    mBinding.content.tasks.tabIndicator.setTranslationX(0);

                    mBinding.content.tasks.basicTab.setEnabled(true);
                    mBinding.content.tasks.listTab.setEnabled(true);
                    mSelectTextview.setTextColor(getResources().getColor(R.color.qk));

                }
            });
        }

        mValueAnimator.start();
    }

    /**
     * Shows the play list for type 1 or the rank list for type 3 and styles the tabs. The first
     * call also checks whether the "more" hint is needed.
     */
    private void showTabView(int type) {
        if (type == 1) {
            mBinding.content.tasks.normalRecycler.setVisibility(View.VISIBLE);
            mBinding.content.tasks.rankLayout.setVisibility(View.GONE);
            mBinding.content.tasks.basicTab.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
            mBinding.content.tasks.basicTab.setTextColor(getResources().getColor(R.color.qk));
            mBinding.content.tasks.listTab.setTextColor(getResources().getColor(R.color.qm));
        }
        if (type == 3) {
            mBinding.content.tasks.normalRecycler.setVisibility(View.GONE);
            mBinding.content.tasks.rankLayout.setVisibility(View.VISIBLE);
            mBinding.content.tasks.listTab.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
            mBinding.content.tasks.basicTab.setTextColor(getResources().getColor(R.color.qm));
            mBinding.content.tasks.listTab.setTextColor(getResources().getColor(R.color.qk));
        }

        showMoreView();
    }

    /**
     * One full turn over DELAY_TIME without repeats. The handler loop starts it again while the
     * refresh is pending.
     */
    private void startAnimator() {
        if (ObjectUtils.isEmpty(mRotationAnimator)) {
            mRotationAnimator = ObjectAnimator.ofFloat(mBinding.content.refreshButton, "rotation", 0f, 90f, 180f, 270f, 360f);
            mRotationAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            mRotationAnimator.setDuration(DELAY_TIME);
            mRotationAnimator.setRepeatCount(0);
        }
        mRotationAnimator.start();
    }

    private void startLoading() {
        mBinding.content.tasks.loadingImage.setVisibility(View.VISIBLE);
        mBinding.content.tasks.errorText.setVisibility(View.GONE);
        Drawable drawable = mBinding.content.tasks.loadingImage.getDrawable();
        if (drawable instanceof Animatable) {
            Animatable animatable = (Animatable) drawable;
            if (!animatable.isRunning()) {
                animatable.start();
            }
        }
    }

    private void stopLoading() {
        mBinding.content.tasks.loadingImage.setVisibility(View.GONE);
        mBinding.content.tasks.errorText.setVisibility(View.GONE);
        Drawable drawable = mBinding.content.tasks.loadingImage.getDrawable();
        if (drawable instanceof Animatable) {
            Animatable animatable = (Animatable) drawable;
            if (animatable.isRunning()) {
                animatable.stop();
            }
        }
    }

    /**
     * Runs once. After 300 ms, if the feedback text starts more than 10 px below the top of the
     * bottom bar, the bouncing "more" button appears.
     */
    private void showMoreView() {
        if (isShowMore) {
            return;
        }
        isShowMore = true;

        mBinding.content.feedbackText.postDelayed(() -> {
            if (mBinding.content.feedbackText.getTop() > mBinding.bottomLayout.getTop() + 10) {
                startMoreAnimator();
            }
        }, 300L);

    }

    /**
     * Bounces 20 px and repeats forever. Tapping the button hides it and scrolls to the bottom
     * after 400 ms, and scrolling more than 40 px also hides it.
     */
    private void startMoreAnimator() {
        mBinding.moreButton.setVisibility(View.VISIBLE);
        if (ObjectUtils.isEmpty(mTranslationYAnimator)) {
            mTranslationYAnimator = ObjectAnimator.ofFloat(mBinding.moreButton, "translationY", 0f, 20f, 0f);
            mTranslationYAnimator.setInterpolator(new OvershootInterpolator());
            mTranslationYAnimator.setDuration(1200);
            mTranslationYAnimator.setRepeatCount(-1);
            mTranslationYAnimator.setRepeatMode(ObjectAnimator.RESTART);
        }
        mTranslationYAnimator.start();

        mBinding.moreButton.setOnClickListener(v -> {
            mBinding.moreButton.setVisibility(View.GONE);
            if (ObjectUtils.isNotEmpty(mTranslationYAnimator)) {
                mTranslationYAnimator.cancel();
            }
            mBinding.moreButton.postDelayed(() -> {
                mBinding.scrollView.fullScroll(NestedScrollView.FOCUS_DOWN);
            }, 400L);

        });

        mBinding.scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            if (scrollY > 40) {
                if (mBinding.moreButton.getVisibility() == View.VISIBLE) {
                    mBinding.moreButton.setVisibility(View.GONE);
                    if (ObjectUtils.isNotEmpty(mTranslationYAnimator)) {
                        mTranslationYAnimator.cancel();
                    }
                }
            }
        });

    }

    //background 视频图片
    private void showInstructionVideoOrImage() {
        // For CPL offers a video from the first entry is preferred, then images. Any other case
        // hides every media view.
        if ("CPL".equalsIgnoreCase(mOfferType) && !ObjectUtils.isEmpty(mCultureData)) {
            if (ObjectUtils.isNotEmpty(mCultureData.videos)) {
                String preview = mCultureData.videos.get(0).poster;
                String cpl = mCultureData.videos.get(0).video;

                cpl = cpl.replace("https", "http");

                if (!TextUtils.isEmpty(cpl)) {
                    showInstructionVideo(cpl, preview);
                    return;
                }

            }

            if (ObjectUtils.isNotEmpty(mCultureData.imgs)) {
                showInstructionImage();
                return;
            }

        }

        if (mBinding.media.recyclerView.getVisibility() != View.GONE) {
            mBinding.media.recyclerView.setVisibility(View.GONE);
        }

        if (mBinding.media.surfaceAndroid.getVisibility() != View.GONE) {
            mBinding.media.surfaceAndroid.setVisibility(View.GONE);
        }

        if (mBinding.media.myCamera.getVisibility() != View.GONE) {
            mBinding.media.myCamera.setVisibility(View.GONE);
        }

        if (mBinding.media.myFlip.getVisibility() != View.GONE) {
            mBinding.media.myFlip.setVisibility(View.GONE);
        }
    }

    //设置图片
    private void showInstructionImage() {
        // A single image fills one view. Several images use a horizontal list whose adapter is
        // replaced only if the sorted URL sets differ, so [b, a] against [a, b] changes nothing.
        mBinding.media.surfaceAndroid.setVisibility(View.GONE);
        mBinding.media.myCamera.setVisibility(View.GONE);
        mBinding.soundButton.setVisibility(View.GONE);

        if (ObjectUtils.isEmpty(mCultureData)
                || ObjectUtils.isEmpty(mCultureData.imgs)) {
            mBinding.media.recyclerView.setVisibility(View.GONE);
            mBinding.media.myFlip.setVisibility(View.GONE);
        } else {
            if (mCultureData.imgs.size() == 1) {
                mBinding.media.myFlip.setVisibility(View.VISIBLE);
                mBinding.media.recyclerView.setVisibility(View.GONE);

                Glide.with(this)
                        .load(mCultureData.imgs.get(0))
                        .placeholder(R.color.ut)
                        .apply(new RequestOptions().transform(new CenterCrop(), new RoundedCorners(SizeUtils.dp2px(6))))
                        .into(mBinding.media.myFlip);
                return;
            }

            mBinding.media.myFlip.setVisibility(View.GONE);
            mBinding.media.recyclerView.setVisibility(View.VISIBLE);

            if (mBinding.media.recyclerView.getAdapter() == null) {
                LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(this);
                horizontalLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                mBinding.media.recyclerView.setLayoutManager(horizontalLayoutManager);
                ImageListAdapter imageAdapter = new ImageListAdapter(mCultureData.imgs, Glide.with(this), SizeUtils.dp2px(10));
                mBinding.media.recyclerView.setAdapter(imageAdapter);
            } else {
                String[] urlList1 = mCultureData.imgs.toArray(new String[]{});
                ImageListAdapter adapter = (ImageListAdapter) mBinding.media.recyclerView.getAdapter();
                String[] oldUrlList = adapter.getImages().toArray(new String[]{});

                Arrays.sort(urlList1);
                Arrays.sort(oldUrlList);

                boolean result = Arrays.equals(urlList1, oldUrlList);
                if (!result) {
                    adapter.setImages(mCultureData.imgs);
                }
            }

        }

    }

    private static final long DELAY_TIME = 1000L;

    //设置视频、显示指定图片
    private void showInstructionVideo(String newVideoUrl, String newImageUrl) {
        // Builds a player only when isPreparedVideo allows it. The poster shows until the player
        // is prepared. The surface callback is added only the first time the surface becomes
        // visible.
        if (isPreparedVideo) {
            return;
        }
        isPreparedVideo = true;

        mBinding.media.recyclerView.setVisibility(View.GONE);

        stopMediaPlayer();

        mBinding.media.myCamera.setVisibility(View.VISIBLE);
        Glide.with(this)
                .load(newImageUrl)
                .placeholder(R.color.ut)
                .apply(new RequestOptions().transform(new CenterInside(), new RoundedCorners(SizeUtils.dp2px(6))))
                .into(mBinding.media.myCamera);

        if (mBinding.media.surfaceAndroid.getVisibility() != View.VISIBLE) {
            mBinding.media.surfaceAndroid.setVisibility(View.VISIBLE);

            mSurfaceHolder = mBinding.media.surfaceAndroid.getHolder();
            mSurfaceHolder.addCallback(this);
            mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        }
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mMediaPlayer.setOnPreparedListener(this);
        mMediaPlayer.setOnErrorListener(this);
        mMediaPlayer.setOnCompletionListener(this);
        try {
            mMediaPlayer.setDataSource(newVideoUrl);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // If the surface does not exist yet, surfaceCreated prepares the player instead.
        if (isSurfaceCreated) {
            prepareVideo();
        }
        mBinding.soundButton.setVisibility(View.VISIBLE);
        mBinding.soundButton.setOnClickListener(v -> {
            if (ObjectUtils.isEmpty(mMediaPlayer)) {
                return;
            }
            if (isNotClickable()) {
                return;
            }
            hasSound = !hasSound;
            setSound();
        });

        // Also loads a blurred copy of the poster as the background, unless one is already shown.
        if (!TextUtils.isEmpty(newImageUrl)) {
            setBlurImage(newImageUrl, false);
        }

    }

    /**
     * Binds the player to the surface and prepares it asynchronously. onPrepared then starts
     * playback.
     */
    private void prepareVideo() {
        if (mMediaPlayer == null) {
            return;
        }
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mMediaPlayer.setDisplay(mSurfaceHolder);
        mMediaPlayer.prepareAsync();
    }

    @Override
    public void surfaceCreated(@NonNull SurfaceHolder holder) {
        if (AppLog.isEnabled()) {
            AppLog.logWarn("MediaPlayer");
        }
        isSurfaceCreated = true;
        prepareVideo();
    }

    @Override
    public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {
        if (AppLog.isEnabled()) {
            AppLog.logWarn("MediaPlayer");
        }
    }

    /**
     * Releases the player when its surface goes away, and clears the flag so a new player waits
     * for the next surface.
     */
    @Override
    public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
        if (AppLog.isEnabled()) {
            AppLog.logWarn("MediaPlayer");
        }
        isSurfaceCreated = false;
        stopMediaPlayer();
    }

    /**
     * Mutes or unmutes the device music stream, not just this player, and shows the system volume
     * UI. Android 5.1 and below use setStreamMute.
     */
    private void setSound() {
        if (mMediaPlayer == null) {
            return;
        }

        if (mAudioManager == null) {
            mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        }

        if (hasSound) {
            mBinding.soundButton.setImageResource(R.mipmap.cb);
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
                mAudioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
            } else {
                mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_UNMUTE, AudioManager.FLAG_SHOW_UI);
            }
        } else {
            mBinding.soundButton.setImageResource(R.mipmap.cc);
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
                mAudioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
            } else {
                mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_MUTE, AudioManager.FLAG_SHOW_UI);
            }
        }

    }

    /**
     * Hides the poster once the first frame can play.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        if (AppLog.isEnabled()) {
            AppLog.logWarn("MediaPlayer");
        }
        mBinding.media.myCamera.setVisibility(View.GONE);
        mMediaPlayer.start();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (AppLog.isEnabled()) {
            AppLog.logWarn("MediaPlayer");
        }
        stopMediaPlayer();
    }

    /**
     * Returning false makes MediaPlayer call onCompletion, which releases the player.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (AppLog.isEnabled()) {
            AppLog.logWarn("MediaPlayer: " + what + ", " + extra);
        }
        return false;
    }

    /**
     * Stops if playing, then releases and drops the player. Callers such as onCompletion therefore
     * leave no player behind.
     */
    private void stopMediaPlayer() {
        if (!ObjectUtils.isEmpty(mMediaPlayer)) {
            if (AppLog.isEnabled()) {
                AppLog.logWarn("MediaPlayer: " + mMediaPlayer.isPlaying());
            }
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
            }
            mMediaPlayer.release();
            mMediaPlayer.setOnPreparedListener(null);
            mMediaPlayer.setOnErrorListener(null);
            mMediaPlayer.setOnCompletionListener(null);
            mMediaPlayer = null;
        }
    }

    /**
     * Rotates the badge up to 8° around its bottom-right corner, 350 ms each way, forever, until
     * clearAnimation is called.
     */
    private void startShake() {
        if (isAnim) {
            return;
        }
        isAnim = true;

        mBinding.bonusLayout.startAnimation(new Animation() {

            public int pivotX;
            public int pivotY;

            @Override
            public void initialize(int width, int height, int parentWidth, int parentHeight) {
                super.initialize(width, height, parentWidth, parentHeight);

                setDuration(350);
                setInterpolator(new LinearInterpolator());
                setRepeatCount(-1);
                setRepeatMode(REVERSE);

                pivotX = width;
                pivotY = height;
            }

            @Override
            public void applyTransformation(float interpolatedTime, android.view.animation.Transformation t) {
                t.getMatrix().postRotate(interpolatedTime * 8, pivotX, pivotY);
            }
        });

    }

    /**
     * An installed, launchable app is marked ready, and after 2 s the offer is published with its
     * package, id and title. Otherwise the offer link is opened.
     */
    private void jumpToApp() {
        if (ObjectUtils.isEmpty(mCultureData)) {
            return;
        }
        if (DisplayUtils.isAppLaunchable(this, mCultureData.packageName)) {
            OfferWallViewModel.getInstance().setReady(true);
            AsyncRunner.runDelayed(2000L, new ResultCallback() {
                @Override
                public void execute() {
                    if (ObjectUtils.isEmpty(mCultureData)) {
                        return;
                    }
                    OfferWallViewModel.getInstance().publishOffer(mCultureData.packageName, mCultureData.oriId, mCultureData.title);
                }
            });

        } else {
            handleLink();
        }
    }

    /**
     * The pinned shortcut uses the offer id as its id and targets the route activity. Its extras
     * mark it as a shortcut launch with the shortcut source and position.
     */
    private void createShortcut(Bitmap bitmap) {
        if (ObjectUtils.isEmpty(mCultureData)) {
            return;
        }
        PinShortcutHelper.getInstance().addCallback(mShortcutCallback);
        Intent shortcutIntent = new Intent(this, OfferWallRouteActivity.class);
        shortcutIntent.putExtra("extra_offer_wall_id", mOfferId);
        shortcutIntent.putExtra("extra_from_shortcut", true);
        shortcutIntent.putExtra("extra_offer_wall_source_page", "tapcoin_front_shortcut");
        shortcutIntent.putExtra("extra_offer_wall_position", "float_shortcut");
        shortcutIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ShortcutInfoCompat info = PinShortcutHelper.getInstance().createShortcutInfo(this,
                shortcutIntent,
                String.valueOf(mOfferId),
                mCultureData.title,
                bitmap
        );
        PinShortcutHelper.getInstance().requestPinShortcut(this, info, new ShortcutResultCallback() {
            @Override
            public void onSupportChecked(boolean isSupport, int type, ShortcutRequest shortcutInfoCompat) {
            }

            @Override
            public void onShortcutAdded(boolean isAdded) {
                // A successful add shows a toast and continues to the app.
                ToastHelper.showResToastQuiet(OfferWallDetailActivity1.this, R.string.qu);
                jumpToApp();
            }

            @Override
            public void onShortcutFailed(Context context, int type, ShortcutRequest shortcutInfoCompat) {
            }
        });
    }

    /**
     * Registered in createShortcut and removed in onDestroy. It shows the toast except on Huawei
     * and Xiaomi ROMs, and then continues to the app.
     */
    private final OnShortcutCreateListener mShortcutCallback = (pinShortcut, isSupported) -> {
        if (!RomUtils.isHuawei() && !RomUtils.isXiaomi()) {
            ToastHelper.showResToastQuiet(this, R.string.qu);
        } else if (AppLog.isEnabled()) {
            AppLog.logInfo("onAsyncCreate: \u7cfb\u7edf\u4f1a\u63d0\u793a");
        }
        jumpToApp();
    };

    /**
     * Preloads the link once per offer across launches, only for gameUnique "1". Done ids are kept
     * in a comma list. Wrapping the list and the id in commas stops id 12 from matching 123.
     */
    private void requestLink() {
        if (ObjectUtils.isEmpty(mCultureData)) {
            return;
        }
        if (isRequestLink) {
            return;
        }

        if ("1".equalsIgnoreCase(mCultureData.gameUnique)) {
            String offerId = String.valueOf(mCultureData.oriId);
            String linkIds = PrefsStore.rewardsKolPrefs().getString("sp_offer_request_link");
            if (AppLog.isEnabled()) {
                AppLog.logInfo("linkIds: " + linkIds + ", offerId: " + offerId);
            }
            if (!TextUtils.isEmpty(linkIds) && ("," + linkIds + ",").contains("," + offerId + ",")) {
                return;
            }

            if (AppLog.isEnabled()) {
                AppLog.logInfo("requestLink: " + mCultureData.link);
            }
            mViewModel.preloadLink(mCultureData.link);
            isRequestLink = true;

            if (TextUtils.isEmpty(linkIds)) {
                PrefsStore.rewardsKolPrefs().put("sp_offer_request_link", offerId);
            } else {
                String temp = linkIds;
                String[] split = temp.split(",");
                // With more than 60 ids the oldest one is dropped before appending, so the list
                // stays near 61 entries.
                if (split.length > 60) {
                    temp = temp.substring(temp.indexOf(",") + 1);
                }
                PrefsStore.rewardsKolPrefs().put("sp_offer_request_link", temp + "," + offerId);
            }

        }
    }

    /**
     * Hot-labelled offers replace each "hota" segment with "top" and keep the other segments and
     * underscores as they are.
     */
    private String getPlacement() {
        if (ObjectUtils.isEmpty(mCultureData)) {
            return placement;
        }
        if (mCultureData.hotLabel < 1) {
            return placement;
        }

        StringBuilder stringBuilder = new StringBuilder();
        String[] split = placement.split("_");
        int length = split.length;
        for (int i = 0; i < length; i++) {
            if ("hota".equalsIgnoreCase(split[i])) {
                stringBuilder.append("top");
            } else {
                stringBuilder.append(split[i]);
            }

            if (i != length - 1) {
                stringBuilder.append("_");
            }
        }

        return stringBuilder.toString();
    }

    /**
     * "outside" offers open the link outside the app. Others use the in-app web activity, with a
     * sticky event carrying the link, link id and offer id.
     */
    private void handleLink() {
        if (ObjectUtils.isEmpty(mCultureData)) {
            return;
        }
        if ("outside".equalsIgnoreCase(mCultureData.webViewOpenType)) {
            DisplayUtils.openUrl(this, mCultureData.link, mCultureData.link, 0);
        } else {
            Intent intent = new Intent();
            intent.putExtra("extra_web_page_link", mCultureData.link);
            intent.putExtra("extra_web_page_title", getString(R.string.pu));
            intent.putExtra("extra_offer_wall_id", mOfferId);
            intent.putExtra("extra_link_type", AppConstants.appLinkTypeOfferWall);
            intent.putExtra("extra_web_finish", true);
            lazyLaunchActivity(intent, WebActivity.class);
            EventBus.getDefault().postSticky(new OfferLinkEvent("offer_link", mCultureData.link, mLinkId, true, mOfferId));
        }

    }

    /**
     * Reports the link click with this page's link id, then decides between opening the app and
     * opening the link.
     */
    private void gotoWeb(boolean isPaperWork) {
        if (ObjectUtils.isEmpty(mCultureData)) {
            return;
        }
        ReportHelper.reportGpInfo("offer_link_click",
                new OfferLinkParams(mCultureData.link, "", mLinkId));
        if (AppLog.isEnabled()) {
            AppLog.logInfo("status: " + mCultureData.status + ", pkgName: " + mCultureData.packageName);
        }
        checkShortcut(isPaperWork);
    }

    /**
     * A missing app goes to the link. If the app is installed: granted permission offers the
     * shortcut, a popup just shown waits for the user, and a cooldown goes straight to the app.
     */
    private void checkShortcut(boolean isPaperWork) {
        if (ObjectUtils.isEmpty(mCultureData)) {
            return;
        }
        if (!DisplayUtils.isAppInstalled(this, mCultureData.packageName)) {
            handleLink();
            return;
        }
        if (isPaperWork) {
            reportNew("task_details_receive_offer_exist");
        }
        int permission = checkShortcutPermission();
        if (permission == 1) {
            showShortcutGuide();
            return;
        }
        if (permission == 0) {
            return;
        }
        jumpToApp();
    }

    /**
     * Offers the shortcut once per offer id, keeping the ids in preferences. A repeat visit goes
     * straight to the app, and cancelling also continues to it.
     */
    private void showShortcutGuide() {
        String value = PrefsStore.offerDetailShortcutPrefs().getString("sp_user_shortcut_offers");
        Set<String> offers = DisplayUtils.stringToSet(value);
        if (ObjectUtils.isEmpty(offers)) {
            offers = new HashSet<>();
        }
        String offerId = String.valueOf(mOfferId);
        if (offers.contains(offerId)) {
            jumpToApp();
            return;
        }

        offers.add(offerId);
        PrefsStore.offerDetailShortcutPrefs().put("sp_user_shortcut_offers", DisplayUtils.setToString(offers));
        if (ObjectUtils.isEmpty(mCultureData)) {
            return;
        }
        ShortcutPopup popup = new ShortcutPopup(this);
        popup.loadShortcutIcon(this, mCultureData.logoImageUrl, mCultureData.title);
        popup.setListener(new ShortcutPopup.OnShortcutActionListener() {
            @Override
            public void onAction(int action) {
                if (action == 1) {
                    if (ObjectUtils.isEmpty(mCultureData)) {
                        return;
                    }
                    popup.saveShortcut(OfferWallDetailActivity1.this, mCultureData.packageName);
                    SensorsTracker.trackEventWithString("shortcut_add_to_click", "offer_id", offerId);
                }
                if (action == 2) {
                    jumpToApp();
                    SensorsTracker.trackEventWithString("shortcut_add_cancel_click", "offer_id", offerId);
                }
            }

            @Override
            public void onBitmapReady(Bitmap bitmap) {
                createShortcut(bitmap);
            }
        }).showPopupWindow();
        SensorsTracker.trackEventWithString("shortcut_add_show", "offer_id", offerId);
    }

    // 1: permission granted, 2: asked recently, 0: permission popup shown
    private int checkShortcutPermission() {
        // A grant removes the cooldown. Without a grant and with the cooldown still in the future,
        // the popup is skipped. Otherwise a 172,800,000 ms (48 h) cooldown is stored from server
        // time and the popup opens.
        boolean hasPermission = ShortcutHelper.getShortcutPermission(this) != -1;
        if (hasPermission) {
            PrefsStore.rewardsKolPrefs().remove("sp_user_shortcut_permission");
            return 1;
        }

        long result = PrefsStore.rewardsKolPrefs().getLong("sp_user_shortcut_permission");
        if (result > 0) {
            if (result >= System.currentTimeMillis()) {
                return 2;
            }
        }
        long endTime = DisplayUtils.getServerTime() + 172800000L;
        PrefsStore.rewardsKolPrefs().put("sp_user_shortcut_permission", endTime);

        mPermissionShortcutPopup = new PermissionShortcutPopup(this);
        mPermissionShortcutPopup.setListener(action -> {
            if (action == 1) {
                PinShortcutHelper.getInstance().openPermissionSettings(this);
                SensorsTracker.trackEvent("shortcut_apply_up_click");
                removePermissionMessage();
                mPermissionType = 3;
                mHandler.sendEmptyMessageDelayed(2, DELAY_TIME3);
            }
            if (action == 3) {
                SensorsTracker.trackEvent("shortcut_apply_close_click");
                mPermissionShortcutPopup.dismiss();
                jumpToApp();
            }
        });

        if (!mPermissionShortcutPopup.isShowing()) {
            mPermissionShortcutPopup.showPopupWindow();
            SensorsTracker.trackEvent("shortcut_apply_permission_show");
        }
        return 0;
    }

    /**
     * Opens login without a skip option and with a flag telling it to finish after login.
     */
    private void gotoLogin() {
        Intent intent = new Intent();
        intent.putExtra("extra_show_login_skip", false);
        intent.putExtra("extra_login_finish", true);
        intent.putExtra("extra_account_source", "offerwall");
        lazyLaunchActivity(intent, LoginActivity.class);
    }

    /**
     * Reports the tap, saves the package, and goes to login when not logged in. It continues only
     * if checkPermission did not show its popup.
     */
    private void receiveMission() {
        if (isNotClickable()) {
            return;
        }
        reportNew("task_details_receive_click");
        saveUserPackageName();

        if (ObjectUtils.isNotEmpty(mCultureData)) {
            int status = mCultureData.status == 0 ? 0 : 1;
            ReportHelper.reportTaskEvent(mNoce, "click_to_take_task", placement, status, mCultureData.oriId, mSourcePage);
        }
        if (TextUtils.isEmpty(AppConfig.getInstance().getUserToken())) {
            gotoLogin();
            return;
        }

        boolean flag = checkPermission();
        if (!flag) {
            return;
        }
        receiveMissionAfterCheckPermission();

    }

    /**
     * Continues taking the task after both permissions were granted from the popup, starting the
     * floating service first when that feature is on.
     */
    private void receiveMission1() {
        boolean overlayPermission = PrefsStore.rewardsKolPrefs().getBoolean("sp_float_window");
        if (!overlayPermission) {
            receiveMissionAfterCheckPermission();
            return;
        }
        PrefsStore.rewardsKolPrefs().remove("sp_user_window_permission");
        runningService();

        AsyncRunner.runDelayed(DELAY_TIME3, new ResultCallback() {
            @Override
            public void execute() {
                receiveMissionAfterCheckPermission();
            }
        });
    }

    /**
     * A task already taken goes straight to the app or link. An untaken one is taken first, and
     * the type 12 result continues the flow.
     */
    private void receiveMissionAfterCheckPermission() {
        if (ObjectUtils.isEmpty(mCultureData)) {
            return;
        }

        if (mCultureData.status != 0) {
            gotoWeb(false);
            return;
        }

        mViewModel.takeOfferTask(getPlacement(), mCultureData.clickId, mCultureData.oriId, mCultureData.link);
    }

    /**
     * Returns true to go on. The popup is skipped when the floating feature is off, isShow is
     * true, the non-attraction guide flag is off, both permissions exist, or a non-attraction
     * offer is still in its 518,400,000 ms (6 day) cooldown.
     */
    private boolean checkPermission() {
        //false 展示权限
        boolean overlayPermission = PrefsStore.rewardsKolPrefs().getBoolean("sp_float_window");
        if (!overlayPermission) {
            return true;
        }

        if (isShow) {
            return true;
        }

        if (ObjectUtils.isNotEmpty(mCultureData)
                && !"attraction".equalsIgnoreCase(mCultureData.offerType)) {
            boolean userGuide = PrefsStore.rewardsKolPrefs().getBoolean("sp_float_window_guide");
            if (!userGuide) {
                return true;
            }
        }

        boolean floatWindow = ConfigChecker.hasOverlayPermission(this);
        boolean userCondition = DisplayUtils.hasUsageAccess(this);
        if (floatWindow && userCondition) {
            PrefsStore.rewardsKolPrefs().remove("sp_user_window_permission");
            runningService();
            return true;
        }
        if (ObjectUtils.isNotEmpty(mCultureData)
                && !"attraction".equalsIgnoreCase(mCultureData.offerType)) {
            long result = PrefsStore.rewardsKolPrefs().getLong("sp_user_window_permission");
            if (result > 0) {
                if (result >= System.currentTimeMillis()) {
                    return true;
                }
            }
            long endTime = DisplayUtils.getServerTime() + 518400000L;
            PrefsStore.rewardsKolPrefs().put("sp_user_window_permission", endTime);
        }

        // Actions 1 and 2 open the matching settings and start polling. Action 3 is handled
        // through isDismiss: the first close shows a toast and the second one closes the popup.
        mPermissionPopup = new PermissionWindowPopup(this);
        mPermissionPopup.setListener(action -> {
            if (action == 1) {
                ConfigChecker.requestOverlayPermission(this);
                SensorsTracker.trackEvent("floatingWindow_apply_up_click");
                removePermissionMessage();
                mPermissionType = 1;
                mHandler.sendEmptyMessageDelayed(2, DELAY_TIME3);
            }
            if (action == 2) {
                DisplayUtils.openUsageAccessSettings(this);
                SensorsTracker.trackEvent("floatingWindow_apply_userCondition_click");
                removePermissionMessage();
                mPermissionType = 2;
                mHandler.sendEmptyMessageDelayed(2, DELAY_TIME3);
            }
            if (action == 3) {
                SensorsTracker.trackEvent("floatingWindow_apply_close_click");
                if (isDismiss) {
                    mPermissionPopup.dismiss();
                } else {
                    isDismiss = true;
                    ToastHelper.showTextToastWithContext(this, String.format("%s. %s", getResources().getString(R.string.ot), getResources().getString(R.string.oq)));
                }
            }
        });
        if (!mPermissionPopup.isShowing()) {
            isFromLock = false;
            mPermissionPopup.showPopupWindow();
            SensorsTracker.trackEvent("floatingWindow_applyPermission_show");
        }
        return false;
    }

    /**
     * Starts the floating window service only if it is not already running. Android 8 and above
     * require a foreground-service start.
     */
    private void runningService() {
        boolean isRuning = ServiceUtils.isServiceRunning(FloatWindowService.class);
        if (isRuning) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(new Intent(this, FloatWindowService.class));
        } else {
            startService(new Intent(this, FloatWindowService.class));
        }
    }

    /**
     * Starts the service only when the floating feature preference is on. A failure to start is
     * logged.
     */
    private void showFloatWindow() {
        if (!PrefsStore.rewardsKolPrefs().getBoolean("sp_float_window")) {
            return;
        }
        try {
            runningService();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the poster off the main thread, optionally crops it, blurs it with radius 25 and
     * scales it to screen width by width × 211 / 375. For example, 1080 gives 607. A view that
     * already has a drawable is left as it is.
     */
    private void setBlurImage(final String imageUrl, boolean needCrop) {
        if (TextUtils.isEmpty(imageUrl)) {
            mBinding.media.myFlip.setVisibility(View.GONE);
            return;
        }
        if (mBinding.media.myFlip.getDrawable() != null) {
            return;
        }
        AsyncRunner.runAsync(new DataCallback<Bitmap>() {
            @Override
            public void onSuccess(Bitmap newBitmap) {
                if (isDestroyed()) {
                    return;
                }
                Glide.with(OfferWallDetailActivity1.this)
                        .load(newBitmap)
                        .placeholder(R.color.ut)
                        .into(mBinding.media.myFlip);
            }

            @Override
            public void onError(Throwable exception) {
                if (AppLog.isEnabled()) {
                    AppLog.logWarn("blurImage: " + exception);
                }
                if (isDestroyed()) {
                    return;
                }
                mBinding.media.myFlip.setVisibility(View.GONE);
            }

            @Override
            public Bitmap getData() {
                try {
                    FutureTarget<Bitmap> target = Glide.with(AppContext.getApplication())
                            .asBitmap()
                            .load(imageUrl)
                            .submit();
                    Bitmap bitmap = target.get();

                    int width = ScreenUtils.getScreenWidth();
                    int height = ScreenUtils.getScreenWidth() * 211 / 375;
                    if (height <= 0) {
                        height = DisplayUtils.dp2px(AppContext.getApplication(), 211);
                    }
                    // The crop keeps the middle three fifths of the width at the target aspect. A
                    // 1000×1000 image gives x 200, width 600, height 600 × 607 / 1080 = 337 and y
                    // 331.
                    if (needCrop) {

                        int w = bitmap.getWidth();
                        int h = bitmap.getHeight();

                        int x = w / 5;
                        int fromW = w - x - x;
                        int toH = fromW * height / width;
                        int y = (h - toH) / 2;

                        bitmap = ImageUtils.clip(bitmap, x, y, fromW, toH);
                    }

                    bitmap = ImageTools.blurBitmap(AppContext.getApplication(), bitmap, 25f, needCrop);
                    Glide.with(AppContext.getApplication()).clear(target);

                    return ImageUtils.scale(bitmap, width, height);
                } catch (ExecutionException | InterruptedException e) {
                    e.printStackTrace();
                }
                return null;
            }
        });

    }

    /**
     * Disposes the retention countdown. After that, onComplete does not run.
     */
    private void closeTimer() {
        if (!ObjectUtils.isEmpty(mDisposable)) {
            mDisposable.dispose();
        }
    }

    /**
     * Stops animations, handler loops, popups, timers and background counts. It clears the reward
     * sets and detaches the shortcut and surface callbacks, so no work reaches views after
     * destroy.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (ObjectUtils.isNotEmpty(mRotationAnimator)) {
            mRotationAnimator.cancel();
            mRotationAnimator = null;
        }
        isAnim = false;
        mBinding.bonusLayout.clearAnimation();

        if (ObjectUtils.isNotEmpty(mTranslationYAnimator)) {
            mTranslationYAnimator.cancel();
            mTranslationYAnimator = null;
        }

        if (ObjectUtils.isNotEmpty(mHandler)) {
            mHandler.removeMessages(0);
            mHandler.removeMessages(2);
            mHandler.removeCallbacksAndMessages(null);
        }

        if (ObjectUtils.isNotEmpty(shareListPopup)) {
            shareListPopup.dismiss();
            shareListPopup.onDestroy();
            shareListPopup = null;
        }

        if (ObjectUtils.isNotEmpty(mOfferCountdownPopup)) {
            mOfferCountdownPopup.dismiss();
            mOfferCountdownPopup.onDestroy();
            mOfferCountdownPopup = null;
        }

        if (ObjectUtils.isNotEmpty(mCongratulationsPopup)) {
            mCongratulationsPopup.dismiss();
            mCongratulationsPopup.onDestroy();
            mCongratulationsPopup = null;
        }

        if (ObjectUtils.isNotEmpty(mToRewardSet)) {
            mToRewardSet.clear();
        }
        if (ObjectUtils.isNotEmpty(mRewardMap)) {
            mRewardMap.clear();
        }

        if (ObjectUtils.isNotEmpty(mValueAnimator)) {
            mValueAnimator.cancel();
            mValueAnimator = null;
        }

        if (ObjectUtils.isNotEmpty(mGuideOffer)) {
            mGuideOffer.dismiss();
            mGuideOffer = null;
        }

        if (ObjectUtils.isNotEmpty(mToRewardSet1)) {
            mToRewardSet1.clear();
        }
        if (ObjectUtils.isNotEmpty(mRewardMap1)) {
            mRewardMap1.clear();
        }
        stopLoading();

        closeTimer();
        clearRunningCplDisposable();
        clearRunningGameDisposable();

        PinShortcutHelper.getInstance().removeCallback(mShortcutCallback);

        if (!ObjectUtils.isEmpty(mSurfaceHolder)) {
            mSurfaceHolder.removeCallback(this);
            mSurfaceHolder = null;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.k;
    }

    @Override
    public int getVariableId() {
        return 1;
    }

    /**
     * Forwards results to the Facebook CallbackManager used by the share popup.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mCallbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Keeps a JSON map from package name to offer id in preferences. The first offer seen for a
     * package wins, and later offers for it are ignored.
     */
    private void saveUserPackageName() {
        if (ObjectUtils.isEmpty(mCultureData)) {
            return;
        }

        String packageName = mCultureData.packageName;
        long oriId = mCultureData.oriId;

        if (TextUtils.isEmpty(packageName) || oriId == 0L) {
            return;
        }

        String packageSp = PrefsStore.tapAppPrefs().getString("sp_user_package");
        if (TextUtils.isEmpty(packageSp)) {
            Map<String, Long> packageMap = new HashMap<>();
            packageMap.put(packageName, oriId);
            String toJson = new Gson().toJson(packageMap);

            PrefsStore.tapAppPrefs().put("sp_user_package", toJson);
            return;
        }

        Type type = new com.google.gson.reflect.TypeToken<Map<String, Long>>() {
        }.getType();
        Map<String, Long> packageMap = new Gson().fromJson(packageSp, type);

        if (ObjectUtils.isEmpty(packageMap)) {
            packageMap = new HashMap<>();
            packageMap.put(packageName, oriId);
            String toJson = new Gson().toJson(packageMap);
            PrefsStore.tapAppPrefs().put("sp_user_package", toJson);
            return;
        }

        boolean containsKey = packageMap.containsKey(packageName);
        if (containsKey) {
            return;
        }

        packageMap.put(packageName, oriId);
        String toJson = new Gson().toJson(packageMap);
        PrefsStore.tapAppPrefs().put("sp_user_package", toJson);
    }
}
