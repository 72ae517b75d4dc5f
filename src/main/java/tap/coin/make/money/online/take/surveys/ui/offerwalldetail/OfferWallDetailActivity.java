/*
 * Shows the detail page of one offerwall offer and lets the user take it. The offer comes from a
 * serialized CultureData in the intent, from an offer id extra, or from the first entry of a
 * freshly loaded list. onResume, the refresh icon and the error retry then ask the view model for
 * the offer detail. The ResponseCallback methods route each answer by request code into header
 * rendering, CPL tabs, retention steps, reward popups and the take-task flow. CPL, click_farming,
 * attraction and day-2 retention offers are drawn natively in layoutMain, and every other offer
 * type is loaded into the inherited web view. Because rendering runs again on every resume, the
 * fields act as shared state between callbacks, and one-shot flags such as isRequestLink,
 * isOfferReport, isOfferReportNew and isShowMore keep repeated responses from redoing their work.
 */
package tap.coin.make.money.online.take.surveys.ui.offerwalldetail;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Layout;
import android.text.TextUtils;
import android.view.View;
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
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.base.AppContext;
import app.base.AppLog;
import app.base.ResultCallback;

import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.ServiceUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;

import app.offerwall.OfferwallManager;

import app.databinding.OfferWallDetailBinding;

import app.core.ConfigChecker;
import app.core.ReportHelper;
import app.core.SensorsTracker;
import app.core.PrefsStore;
import app.core.AppConfig;
import app.core.AppConstants;

import app.scheduler2.MainScheduler;

import app.model.OfferLinkEvent;

import rx.Observable2;
import rx.Observer2;

import app.request.ErrorPayload;
import app.request.OfferLinkParams;

import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import app.network.api.ResponseCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

import tap.coin.make.money.online.take.surveys.basemvvm.AsyncRunner;
import tap.coin.make.money.online.take.surveys.model.reponse.CultureResponse;
import tap.coin.make.money.online.take.surveys.model.reponse.CultureSubResponse;
import tap.coin.make.money.online.take.surveys.model.reponse.LevelInfoResponse;
import tap.coin.make.money.online.take.surveys.ui.login.LoginActivity;
import tap.coin.make.money.online.take.surveys.ui.web.WebActivity;
import tap.coin.make.money.online.take.surveys.ui.web.WebBaseActivity;
import tap.coin.make.money.online.take.surveys.utils.DisplayUtils;
import tap.coin.make.money.online.take.surveys.utils.SpanUtil;
import tap.coin.make.money.online.take.surveys.view.floatview.FloatWindowService;
import tap.coin.make.money.online.take.surveys.view.floatview.OfferWallViewModel;
import tap.coin.make.money.online.take.surveys.view.guide.GuideBuilder;
import tap.coin.make.money.online.take.surveys.view.guide.GuideController;
import tap.coin.make.money.online.take.surveys.view.popup.CongratulationsPopup;
import tap.coin.make.money.online.take.surveys.view.popup.InstructionsPopup;
import tap.coin.make.money.online.take.surveys.view.popup.OfferCountdownPopup;
import tap.coin.make.money.online.take.surveys.view.popup.PermissionWindowPopup;
import tap.coin.make.money.online.take.surveys.view.popup.ShareListPopup;
import tap.coin.make.money.online.take.surveys.view.popup.SuccessPopup;
import tap.play.game.earn.rewards.R;

import callback.CallbackManager;

import adapter.OfferRankAdapter;

import app.ui.SpinnerDrawable;
import app.ui.ToastHelper;

import app.analytics.ApiResult;

import guide.GuideHighlight;

import reflect.TypeToken;

/**
 * Binds OfferWallDetailBinding and DetailViewModel through the web base class. onInitData
 * registers this instance as the view model's listener, which is the only path shown by which
 * onResponseSuccess and onResponseFailure are reached.
 */
public class OfferWallDetailActivity extends WebBaseActivity<OfferWallDetailBinding, DetailViewModel>
        implements ResponseCallback {
    /**
     * A random UUID made in onInitData. It is passed to the offer_link_click report and to the
     * sticky OfferLinkEvent, so both events of one visit carry the same id.
     */
    private String mLinkId;
    /**
     * Id of the offer being shown. It comes from the intent data, the id extra, or the first item
     * of a loaded list. A value of 0 means unknown, and getOffer then loads the list instead of
     * the detail.
     */
    private long mOfferId;
    /**
     * Re-read from mCultureData.offerType by most render steps and compared case-insensitively
     * against CPL, click_farming, attraction and click_farming_self_day2_retention.
     */
    private String mOfferType = "";
    private String mSourcePage = "default";
    private String mPosition = "unknown";
    /**
     * Placement sent with task reports. The placement extra overrides it, and the tapcoin_front
     * source page forces the front variant. getPlacement derives the take-task value from it.
     */
    private String placement = "indexv2_hota_default";
    /**
     * A random number below 1000000, fixed for the lifetime of this activity instance and passed
     * to every ReportHelper task event, so all task events of one instance share the same value.
     */
    private final String mNoce = String.valueOf(new Random().nextInt(1000000));
    private ObjectAnimator mRotationAnimator;
    private final CallbackManager mCallbackManager = CallbackManager.CallbackManagerFactory.create();
    private ShareListPopup shareListPopup;
    private Disposable mDisposable;
    /**
     * Ends the handler's once-a-second rotation loop. The refresh tap sets it to false, and it
     * becomes true again when a code 10 success or a code 0/10 failure arrives.
     */
    private boolean isRefreshFinish;
    /**
     * While false, getCPLOfferData adds every CPL sub-offer id to mToRewardSet. getRewardSet sets
     * it to false only when no saved set exists for the offer, and showCPLCongratulationsPop sets
     * it back to true.
     */
    private boolean hasSet = true;
    private final static long DELAY_TIME = 1000L;
    private String mTabNameFirst = "";
    private String mTabNameSecond = "";
    private String mTabNameThird = "";
    /**
     * Guards startShake so the badge never gets a second rotation stacked on the first. It must be
     * reset wherever the shake is cleared, or a later positive bonus would not shake.
     */
    private boolean isAnim;
    /**
     * One-shot flag: the more-arrow check in showMoreView runs at most once per activity instance.
     */
    private boolean isShowMore;
    private ValueAnimator mValueAnimator;
    private ObjectAnimator mTranslationYAnimator;
    private TextView mSelectTextview;
    /**
     * Right-to-left flag read in initSlideParam. When true, the underline is re-anchored with
     * rightMargin instead of leftMargin.
     */
    private boolean isRlt;
    private int mContentStartMargin; //开始左边距离
    /**
     * X position of the chosen tab, captured at the start of a slide. The end listener turns it
     * into the underline's margin.
     */
    private float mEndX;
    private int mContentWidth; //父类容器总宽度
    /**
     * Distance the underline must travel. The update listener scales it by the animated fraction
     * from 0 to 1.
     */
    private float mTranslationX;
    /**
     * Layout params of the underline, shared between initSlideParam and the end of each slide
     * animation.
     */
    private ConstraintLayout.LayoutParams mParams;
    private int mSlideHeight;
    private int mSlideWidth;
    private OfferNormalAdapter mOfferNormalAdapter;
    private OfferNormalAdapter mOfferAdvancedAdapter;
    private OfferRankAdapter mOfferRankAdapter;
    private GuideController mGuideOffer;
    /**
     * Set after preloadLink has run once, so later renders on resume do not preload again in this
     * activity.
     */
    private boolean isRequestLink;
    /**
     * One-shot guard for the task_click report in reportOffer.
     */
    private boolean isOfferReport;
    /**
     * The first close tap on the permission popup only shows a toast and sets this flag. A second
     * close tap calls e() on the popup.
     */
    private boolean isDismiss;
    /**
     * Keeps countdownRetention from starting a second interval timer in this activity.
     */
    private boolean isCountdown;
    private OfferCountdownPopup mOfferCountdownPopup;
    private InstructionsPopup mInstructionsPopup;
    /**
     * Maps the ids of CPL sub-offers with status 200 to their coin value. getCPLOfferData fills
     * it, and showCPLCongratulationsPop consumes matching entries.
     */
    private final Map<String, Long> mRewardMap = new HashMap<>();
    /**
     * Sub-offer ids not yet counted in a congratulations popup. The set is persisted per offer
     * under sp_offer_reward_id_<offerId>.
     */
    private Set<String> mToRewardSet;
    /**
     * Computed once in onInitData from getAfStatus(). When false, coin amounts and currency text
     * stay hidden. When true, setButton may use the server button text and checkPermission lets
     * the user through without the permission popup.
     */
    private boolean isShow;
    private PermissionWindowPopup mPermissionPopup;
    /**
     * One-shot guard for the task_details_page_show report.
     */
    private boolean isOfferReportNew;
    /**
     * Read from sp_is_distribute for every type except day-2 retention, which keeps the previous
     * value. When true, setCultureData requests level info for the bonus badge.
     */
    private boolean isDistribute;
    /**
     * Non-null once any congratulations popup has been built. showRetentionCongratulationsPop then
     * stops, and getRewardSet skips rebuilding the reward tracking.
     */
    private CongratulationsPopup mCongratulationsPopup;

    /**
     * Main-looper handler that keeps the refresh icon spinning. Each message runs one 1-second
     * turn and queues the next one until isRefreshFinish becomes true, so a slow response shows
     * several full turns.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // Checked when the message arrives rather than when it was sent. A response that lands
            // between two turns therefore stops the loop at the next tick.
            if (!isRefreshFinish) {
                startAnimator();
                mHandler.sendEmptyMessageDelayed(0, DELAY_TIME);
            }
        }
    };

    @Override
    public int getVariableId() {
        return 1;
    }

    @Override
    public int getLayoutId() {
        return R.layout.j;
    }

    /**
     * Runs before onInitObservable. The listener has to be set before any request is made so that
     * results reach onResponseSuccess. Reading the intent here may render the page at once when
     * the intent carries the full offer.
     */
    @Override
    public void onInitData() {
        super.onInitData();
        mViewModel.setListener(this);
        mTitleBar = ((OfferWallDetailBinding) mBinding).titleBar;
        isOfferWall = true;
        isOfferDetail = true;
        String afStatus = AppConfig.getInstance().getAfStatus();
        // For example, an empty status or "organic" in any case gives false, and any other
        // non-empty status gives true.
        isShow = !TextUtils.isEmpty(afStatus) && !afStatus.equalsIgnoreCase("Organic");

        // A fresh link id for each onInitData, so link events from two activity instances never
        // share an id.
        mLinkId = UUID.randomUUID().toString();
        ((OfferWallDetailBinding) mBinding).layoutTasks.ivLoading.setImageDrawable(new SpinnerDrawable());
        initIntentData(getIntent());
        ((OfferWallDetailBinding) mBinding).ivInstructions.setImageTintList(
                ColorStateList.valueOf(ContextCompat.getColor(AppContext.getApplication(), R.color.qm)));
        initRecyclerView();
        // Loads the progress config only while OfferWallViewModel has no config key yet, so
        // repeated visits do not reload it.
        if (TextUtils.isEmpty(OfferWallViewModel.getInstance().getConfigKey())) {
            OfferWallViewModel.getInstance().loadProgressConfig();
        }
    }

    @Override
    public void onInitObservable() {
        super.onInitObservable();
        ((OfferWallDetailBinding) mBinding).ivRefresh.setOnClickListener(v -> {
            // Taps are dropped whenever the inherited isNotClickable() reports true.
            if (isNotClickable()) {
                return;
            }
            // Refresh only acts for CPL and day-2 retention offers, the two types for which
            // setCultureData makes the refresh icon visible.
            if ("CPL".equalsIgnoreCase(mOfferType)
                    || "click_farming_self_day2_retention".equalsIgnoreCase(mOfferType)) {
                reportNew("task_details_refresh_click");
                ((OfferWallDetailBinding) mBinding).ivRefresh.setEnabled(false);
                ((OfferWallDetailBinding) mBinding).ivRefresh.setClickable(false);
                // The icon stays disabled until the code 10 success or a code 0/10 failure
                // re-enables it, so repeated taps cannot stack detail requests or rotation loops.
                isRefreshFinish = false;
                // The first turn starts at once, and the handler adds one more turn per second
                // until the response arrives.
                startAnimator();
                mHandler.sendEmptyMessageDelayed(0, DELAY_TIME);
                mViewModel.submitOffer(mOfferId);
            }
        });

        ((OfferWallDetailBinding) mBinding).layoutTasks.tvTabFirst.setOnClickListener(v -> {
            // Reports the event name that setTabView stored for this tab. showTabView switches the
            // list before smoothMoveSlide moves the underline.
            reportNew(mTabNameFirst);
            showTabView(1);
            smoothMoveSlide(1);
        });

        ((OfferWallDetailBinding) mBinding).layoutTasks.tvTabSecond.setOnClickListener(v -> {
            reportNew(mTabNameSecond);
            showTabView(2);
            smoothMoveSlide(2);
        });

        ((OfferWallDetailBinding) mBinding).layoutTasks.tvTabThird.setOnClickListener(v -> {
            reportNew(mTabNameThird);
            showTabView(3);
            smoothMoveSlide(3);
        });

        ((OfferWallDetailBinding) mBinding).layoutInstructions.setOnClickListener(v -> {
            if (isNotClickable()) {
                return;
            }
            reportNew("task_details_describe_click");
            // The instructions need either required-actions text or images. With neither there is
            // nothing to show, which matches ivInstructions being hidden in setCultureData.
            if (ObjectUtils.isEmpty(mCultureData)) {
                return;
            }
            if (TextUtils.isEmpty(mCultureData.requiredActions)
                    && ObjectUtils.isEmpty(mCultureData.imgs)) {
                return;
            }
            // One InstructionsPopup is built on the first tap and reused afterwards, keeping the
            // images and text of that first build. A tap is ignored while n() reports true.
            if (ObjectUtils.isNotEmpty(mInstructionsPopup)) {
                if (mInstructionsPopup.n()) {
                    return;
                }
                mInstructionsPopup.d0();
                return;
            }
            mInstructionsPopup = new InstructionsPopup(OfferWallDetailActivity.this,
                    mCultureData.imgs, mCultureData.requiredActions);
            mInstructionsPopup.d0();
        });

        ((OfferWallDetailBinding) mBinding).tvReceive.setOnClickListener(v -> receiveMission());
    }

    /**
     * A new intent re-reads the extras and shows the loading layout again. The onResume that
     * follows then fetches the offer with the possibly changed id.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        initIntentData(intent);
    }

    /**
     * Disposes the retention countdown. It is called when the countdown completes and again in
     * onDestroy. mDisposable is not cleared, and disposing an already disposed Disposable has no
     * further effect.
     */
    private void closeTimer() {
        if (mDisposable != null) {
            mDisposable.dispose();
        }
    }

    /**
     * Runs the day-2 retention countdown at most once per activity. It opens OfferCountdownPopup
     * and disables the step two and three buttons, ticks once a second down to zero, then restores
     * the button style and requests the detail again so the server's new status is rendered.
     */
    private void countdownRetention(long day2RetentionCountDown) {
        if (isCountdown) {
            return;
        }
        isCountdown = true;

        if (mOfferCountdownPopup != null) {
            mOfferCountdownPopup = null;
        }

        mOfferCountdownPopup = new OfferCountdownPopup(this);
        mOfferCountdownPopup.d0();

        // Type 2 switches the visible step buttons to the countdown style with the starting text
        // before the first tick arrives.
        updateRetentionText(2, DisplayUtils.formatCountdown(day2RetentionCountDown));
        ((OfferWallDetailBinding) mBinding).layoutRetention.tvStepTwoAction.setEnabled(false);
        ((OfferWallDetailBinding) mBinding).layoutRetention.tvStepThreeAction.setEnabled(false);

        // interval emits 0, 1, 2 … once a second. take(N + 1) together with map(N - i) turns this
        // into N, N-1, … 0, so N = 3 emits 3, 2, 1, 0 and completes.
        // observeOn(MainScheduler.getMainScheduler()) is what lets onNext and onComplete touch
        // views.
        Observable2.interval(0, 1, TimeUnit.SECONDS)
                .take(day2RetentionCountDown + 1)
                .map(aLong -> day2RetentionCountDown - aLong)
                .subscribeOn(Schedulers.b())
                .observeOn(MainScheduler.getMainScheduler())
                .subscribe(new Observer2<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Kept so closeTimer and onDestroy can stop the ticks.
                        mDisposable = d;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        // Type 3 only replaces the text on each tick; the countdown style was
                        // already applied by the type 2 call.
                        updateRetentionText(3, DisplayUtils.formatCountdown(aLong));
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        // At zero the step buttons get the type 1 style but stay disabled. The
                        // detail response requested below decides their new state in
                        // setRetentionData.
                        updateRetentionText(1, "");
                        ((OfferWallDetailBinding) mBinding).layoutRetention.tvStepTwoAction.setEnabled(false);
                        ((OfferWallDetailBinding) mBinding).layoutRetention.tvStepThreeAction.setEnabled(false);
                        closeTimer();
                        mViewModel.submitOffer(mOfferId);
                    }
                });
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    private void updateRetentionText(int type, String text) {
        if (((OfferWallDetailBinding) mBinding).layoutRetention.tvStepTwoAction.getVisibility() == View.VISIBLE) {
            if (type == 1) {
                ((OfferWallDetailBinding) mBinding).layoutRetention.tvStepTwoAction.setBackground(getDrawable(R.drawable.kr));
                ((OfferWallDetailBinding) mBinding).layoutRetention.tvStepTwoAction.setText(getString(R.string.mt));
                ((OfferWallDetailBinding) mBinding).layoutRetention.tvStepTwoAction.setTextColor(getResources().getColor(R.color.t2));
            }
            if (type == 2) {
                ((OfferWallDetailBinding) mBinding).layoutRetention.tvStepTwoAction.setBackground(getDrawable(R.drawable.n0));
                ((OfferWallDetailBinding) mBinding).layoutRetention.tvStepTwoAction.setText(text);
                ((OfferWallDetailBinding) mBinding).layoutRetention.tvStepTwoAction.setTextColor(getResources().getColor(R.color.vf));
            }
            if (type == 3) {
                ((OfferWallDetailBinding) mBinding).layoutRetention.tvStepTwoAction.setText(text);
            }
        }

        if (((OfferWallDetailBinding) mBinding).layoutRetention.tvStepThreeAction.getVisibility() == View.VISIBLE) {
            if (type == 1) {
                ((OfferWallDetailBinding) mBinding).layoutRetention.tvStepThreeAction.setBackground(getDrawable(R.drawable.kr));
                ((OfferWallDetailBinding) mBinding).layoutRetention.tvStepThreeAction.setText(getString(R.string.mt));
                ((OfferWallDetailBinding) mBinding).layoutRetention.tvStepThreeAction.setTextColor(getResources().getColor(R.color.t2));
            }
            if (type == 2) {
                ((OfferWallDetailBinding) mBinding).layoutRetention.tvStepThreeAction.setBackground(getDrawable(R.drawable.n0));
                ((OfferWallDetailBinding) mBinding).layoutRetention.tvStepThreeAction.setText(text);
                ((OfferWallDetailBinding) mBinding).layoutRetention.tvStepThreeAction.setTextColor(getResources().getColor(R.color.vf));
            }
            if (type == 3) {
                ((OfferWallDetailBinding) mBinding).layoutRetention.tvStepThreeAction.setText(text);
            }
        }

        // An open countdown popup mirrors the same text; for type 1 this is an empty string.
        if (mOfferCountdownPopup != null && mOfferCountdownPopup.n()) {
            mOfferCountdownPopup.updateCountdown(text);
        }
    }

    /**
     * Resets to the loading layout, then reads placement, source page, position and offer from the
     * extras. When the intent carries a serialized CultureData the page renders from it at once.
     * Otherwise only the id is kept, and the next onResume fetches the detail.
     */
    private void initIntentData(Intent intent) {
        ((OfferWallDetailBinding) mBinding).ivRefresh.setVisibility(View.GONE);
        displayLoadingLayout();

        String placement = intent.getStringExtra("extra_offer_wall_placement");
        // An empty or missing extra keeps the current placement, which starts as the default and
        // may hold a value from an earlier intent.
        if (ObjectUtils.isNotEmpty(placement) && !TextUtils.isEmpty(placement)) {
            this.placement = placement;
        }

        mSourcePage = intent.getStringExtra("extra_offer_wall_source_page");
        if (TextUtils.isEmpty(mSourcePage)) {
            mSourcePage = "default";
        }

        // tapcoin_front overrides even an explicit placement extra.
        if ("tapcoin_front".equalsIgnoreCase(mSourcePage)) {
            this.placement = "indexv2_hota_front";
        }

        String position = intent.getStringExtra("extra_offer_wall_position");
        // Without a position extra, the placement doubles as the reported position, for example
        // indexv2_hota_default.
        if (!TextUtils.isEmpty(position)) {
            mPosition = position;
        } else {
            mPosition = this.placement;
        }

        mCultureData = (CultureResponse.CultureData) intent.getSerializableExtra("extra_web_page_item_data");
        if (ObjectUtils.isNotEmpty(mCultureData)) {
            mOfferId = mCultureData.oriId;
            mOfferType = mCultureData.offerType;
            setCultureData();
        } else {
            // A missing extra gives 0 here, which makes getOffer load the offer list instead of a
            // detail.
            mOfferId = intent.getLongExtra("extra_offer_wall_id", 0L);
        }

        if (AppLog.isEnabled()) {
            AppLog.log("mOfferId: " + mOfferId + ", mOfferType: " + mOfferType);
        }

        // Push taps are reported once per intent. install_push goes out as installation_push_click
        // with the offer id, and any other show type goes through reportPushAction with the
        // message id and notification id.
        boolean click = intent.getBooleanExtra("extra_notification_click", false);
        if (click) {
            String mainShowType = intent.getStringExtra("extra_main_show_type");
            if ("install_push".equalsIgnoreCase(mainShowType)) {
                SensorsTracker.trackEventWithLong("installation_push_click", "offer_id", mOfferId);
            } else {
                int pId = intent.getIntExtra("extra_notification_id", 0);
                String msgId = intent.getStringExtra("extra_notification_msg_id");
                ReportHelper.reportPushAction(1, 2, "offerwall", msgId, pId);
            }
        }
    }

    /**
     * Called by the error layout's retry button after it has switched back to the loading layout.
     */
    public void onRefresh() {
        getOffer();
    }

    /**
     * Dispatches by request code. Code 0 is handled as a CultureResponse list, 10 as a
     * CultureSubResponse detail, 11 as a LevelInfoResponse and 12 as an ApiResult from taking the
     * offer. Each block checks its own code, so one call runs at most one block.
     */
    @Override
    public void onResponseSuccess(int requestCode, Object entityData) {
        if (requestCode == 0) {
            // An empty list leads to the empty layout, which also reports task_details_null_show.
            if (ObjectUtils.isEmpty(entityData)) {
                displayEmptyLayout();
                return;
            }
            CultureResponse response = (CultureResponse) entityData;
            if (ObjectUtils.isEmpty(response.c)) {
                displayEmptyLayout();
                return;
            }
            try {
                // The first listed offer becomes the shown offer. If reading it throws, the
                // exception is logged and mOfferId keeps its previous value.
                mOfferId = response.c.get(0).oriId;
                long firstOfferId = PrefsStore.rewardsKolPrefs().getLong("sp_first_offer_id", 0L);
                // The stored first offer id is replaced only when a non-zero id is already stored
                // and differs from this one. A stored 0 stays 0.
                if (firstOfferId != 0 && mOfferId != firstOfferId) {
                    PrefsStore.rewardsKolPrefs().put("sp_first_offer_id", mOfferId);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // If the id is still 0, the empty layout is shown instead of a detail request with id
            // 0.
            if (mOfferId == 0) {
                displayEmptyLayout();
                return;
            }
            // Asks for the detail of the chosen offer; handling continues in the code 10 branch.
            mViewModel.submitOffer(mOfferId);
        }

        if (requestCode == 10) {
            // The spinning loop ends and refresh is re-enabled before any emptiness check, so an
            // empty answer cannot leave the icon disabled.
            isRefreshFinish = true;
            ((OfferWallDetailBinding) mBinding).ivRefresh.setEnabled(true);
            ((OfferWallDetailBinding) mBinding).ivRefresh.setClickable(true);
            if (ObjectUtils.isEmpty(entityData)) {
                displayEmptyLayout();
                return;
            }
            CultureSubResponse response = (CultureSubResponse) entityData;
            if (ObjectUtils.isEmpty(response.c) || ObjectUtils.isEmpty(response.c.parent)) {
                displayEmptyLayout();
                return;
            }
            // The parent offer replaces mCultureData. getRewardSet must run before
            // getCPLOfferData, because it prepares mToRewardSet and clears mRewardMap, which
            // getCPLOfferData then fills.
            mCultureData = response.c.parent;
            getRewardSet();
            try {
                // Each adapter is updated only when its list is non-empty. A failure while
                // building any list is logged, and header, tabs and retention rendering still run
                // below.
                if (ObjectUtils.isNotEmpty(response.c.sons.cplPlay)) {
                    mOfferNormalAdapter.updateOffers(getCPLOfferData(response.c.sons.cplPlay));
                }

                if (ObjectUtils.isNotEmpty(response.c.sons.cplCharge)) {
                    mOfferAdvancedAdapter.updateOffers(getCPLOfferData(response.c.sons.cplCharge));
                }

                if (ObjectUtils.isNotEmpty(response.c.sons.cplRank)) {
                    mOfferRankAdapter.updateRanks(response.c.sons.cplRank);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Renders the header, then the CPL tabs and popup, then the retention steps.
            // setCplView and setRetentionView each return early for offer types that are not
            // theirs.
            setCultureData();
            setCplView(response);
            setRetentionView();
        }

        // Bonus coins are the offer's coins times the response percent, truncated. For example,
        // 500 coins at 0.1 shows "+ 50" and starts the shake, while a result of 0 stops the shake
        // and hides the badge.
        if (requestCode == 11) {
            if (ObjectUtils.isEmpty(mCultureData)) {
                ((OfferWallDetailBinding) mBinding).layoutLevelBonus.setVisibility(View.GONE);
                return;
            }
            if (ObjectUtils.isNotEmpty(entityData)) {
                LevelInfoResponse response = (LevelInfoResponse) entityData;
                long coin = (long) (mCultureData.getCoin() * response.c.percent);
                if (coin > 0) {
                    ((OfferWallDetailBinding) mBinding).tvLevelBonus.setText(String.format("+ %s", coin));
                    ((OfferWallDetailBinding) mBinding).layoutLevelBonus.setVisibility(View.VISIBLE);
                    startShake();
                } else {
                    // isAnim must be reset here so that a later positive bonus can start the shake
                    // again.
                    isAnim = false;
                    ((OfferWallDetailBinding) mBinding).layoutLevelBonus.clearAnimation();
                    ((OfferWallDetailBinding) mBinding).layoutLevelBonus.setVisibility(View.GONE);
                }
            }
        }

        if (requestCode == 12) {
            if (ObjectUtils.isNotEmpty(entityData)) {
                ApiResult apiResult = (ApiResult) entityData;
                // Codes 0 and 104 both count as taken. The offer is opened with the existing-app
                // report enabled, and take_task is reported with status 0 for status 0 and 1 for
                // any other status.
                if (apiResult.getCode() == 0 || apiResult.getCode() == 104) {
                    gotoWeb(true);
                    if (ObjectUtils.isNotEmpty(mCultureData)) {
                        int status = mCultureData.status == 0 ? 0 : 1;
                        ReportHelper.reportTaskEvent(mNoce, "take_task",
                                placement, status, mCultureData.oriId, mSourcePage);
                    }
                } else {
                    if (ObjectUtils.isNotEmpty(mCultureData)) {
                        // Failures are reported with the server code and message before the
                        // user-facing handling below.
                        ErrorPayload.ErrorPayloadBuilder errorPayload = new ErrorPayload.ErrorPayloadBuilder(
                                apiResult.getCode(), apiResult.getMessage());
                        int status = mCultureData.status == 0 ? 0 : 1;
                        ReportHelper.reportTaskEventWithAction(mNoce, "take_task_error", placement,
                                status, mCultureData.oriId, errorPayload, mSourcePage);
                    }
                    // Code 1379 sends the user to login instead of showing the generic toast; the
                    // error has already been reported above.
                    if (apiResult.getCode() == 1379) {
                        gotoLogin();
                        return;
                    }
                    ToastHelper.showTextToast("Something went wrong, please refresh and try again!");
                }
            }
        }
    }

    /**
     * Failures of the list (0) and detail (10) requests show the full error layout only while no
     * offer data exists. Otherwise the rendered page stays, and only the task area's loader is
     * replaced by an error text.
     */
    @Override
    public void onResponseFailure(int requestCode, Object entityData) {
        if (requestCode == 0 || requestCode == 10) {
            if (ObjectUtils.isEmpty(mCultureData)) {
                displayErrorLayout(entityData);
            }
            // The inline error appears only while the task loader is visible, that is, while a
            // native page is still waiting for its task lists.
            if (((OfferWallDetailBinding) mBinding).layoutTasks.ivLoading.getVisibility() == View.VISIBLE) {
                stopLoading();
                try {
                    if (ObjectUtils.isNotEmpty(entityData)) {
                        // entityData is expected to be an Integer error code and is formatted into
                        // k6. A missing value uses k5. A value of another type throws inside the
                        // try and leaves the error text unset.
                        int code = (Integer) entityData;
                        ((OfferWallDetailBinding) mBinding).layoutTasks.tvLoadError.setText(getResources()
                                .getString(R.string.k6, code));
                    } else {
                        ((OfferWallDetailBinding) mBinding).layoutTasks.tvLoadError.setText(getResources()
                                .getString(R.string.k5));
                    }
                    ((OfferWallDetailBinding) mBinding).layoutTasks.tvLoadError.setVisibility(View.VISIBLE);
                } catch (Exception ignored) {
                }
            }
            // Ends the refresh loop and re-enables the icon, so the user can retry the same
            // request.
            isRefreshFinish = true;
            ((OfferWallDetailBinding) mBinding).ivRefresh.setEnabled(true);
            ((OfferWallDetailBinding) mBinding).ivRefresh.setClickable(true);
        }

        // A failed level-info request stops any running shake but leaves the badge's visibility as
        // it was.
        if (requestCode == 11) {
            isAnim = false;
            ((OfferWallDetailBinding) mBinding).layoutLevelBonus.clearAnimation();
        }

        if (requestCode == 12) {
            ToastHelper.showTextToast("Something went wrong, please refresh and try again!");
        }
    }

    /**
     * A known id asks for the detail directly. Otherwise the offer list is loaded, and the code 0
     * branch picks its first item and then asks for the detail.
     */
    private void getOffer() {
        if (mOfferId > 0) {
            mViewModel.submitOffer(mOfferId);
        } else {
            mViewModel.loadOffers(false);
        }
    }

    /**
     * Three lists share the task area: normal for cplPlay, advanced for cplCharge and rank for
     * cplRank. showTabView keeps exactly one of them visible.
     */
    private void initRecyclerView() {
        mOfferNormalAdapter = new OfferNormalAdapter();
        ((OfferWallDetailBinding) mBinding).layoutTasks.rvNormal.setLayoutManager(new LinearLayoutManager(this));
        ((OfferWallDetailBinding) mBinding).layoutTasks.rvNormal.setAdapter(mOfferNormalAdapter);

        mOfferAdvancedAdapter = new OfferNormalAdapter();
        ((OfferWallDetailBinding) mBinding).layoutTasks.rvAdvanced.setLayoutManager(new LinearLayoutManager(this));
        ((OfferWallDetailBinding) mBinding).layoutTasks.rvAdvanced.setAdapter(mOfferAdvancedAdapter);

        mOfferRankAdapter = new OfferRankAdapter();
        ((OfferWallDetailBinding) mBinding).layoutTasks.rvRank.setLayoutManager(new LinearLayoutManager(this));
        ((OfferWallDetailBinding) mBinding).layoutTasks.rvRank.setAdapter(mOfferRankAdapter);
    }

    /**
     * Runs for logged-in users on CPL offers. It sums the coins of sub-offers that reached status
     * 200 and are still pending, removes them from both collections, saves what is left under the
     * per-offer key, and shows one popup with the total.
     */
    private void showCPLCongratulationsPop() {
        String token = AppConfig.getInstance().getUserToken();
        if (ObjectUtils.isEmpty(token)) {
            return;
        }
        if (ObjectUtils.isEmpty(mCultureData)) {
            return;
        }
        mOfferType = mCultureData.offerType;
        if (!"CPL".equalsIgnoreCase(mOfferType)) {
            return;
        }

        // With no pending ids or no status 200 sub-offers there is nothing to award, and the saved
        // set is left as it was.
        if (ObjectUtils.isEmpty(mToRewardSet) || ObjectUtils.isEmpty(mRewardMap)) {
            return;
        }

        String spOfferRewardId = "sp_offer_reward_id_" + mOfferId;
        if (!hasSet) {
            hasSet = true;
        }

        long coin = 0;
        // Example: pending {11, 12, 13} and reward map {12: 50, 13: 30} give coin 80, leave {11}
        // to be saved, and empty the map.
        for (Iterator<String> iterator = mToRewardSet.iterator(); iterator.hasNext(); ) {
            String oriId = iterator.next();
            for (Iterator<Map.Entry<String, Long>> iterator2 = mRewardMap.entrySet().iterator(); iterator2.hasNext(); ) {
                Map.Entry<String, Long> entry = iterator2.next();
                if (TextUtils.equals(oriId, entry.getKey())) {
                    coin += entry.getValue();
                    iterator.remove();
                    iterator2.remove();
                }
            }
        }

        // The remaining set is saved even when nothing matched, so the set built on the first
        // visit persists for later comparisons.
        PrefsStore.offerDetailPrefs().put(spOfferRewardId, DisplayUtils.setToString(mToRewardSet));

        if (coin <= 0) {
            return;
        }

        // finalCoin copies the running total because the lambda needs an effectively final value.
        // A non-empty string from getOfferLink is shown after ≈ as the price line of the popup.
        long finalCoin = coin;
        ((DetailViewModel) mViewModel).getOfferLink(coin).observe(this, str -> {
            String price = TextUtils.isEmpty(str) ? "" : String.format("≈%s", str);
            mCongratulationsPopup = new CongratulationsPopup(this, String.format("+%s", finalCoin), price);
            mCongratulationsPopup.d0();
        });
    }

    /**
     * Shows the reward popup for a retention offer once it reached status 200. It is skipped when
     * a popup already exists, or while the day-2 countdown is still running (status 1 with time
     * left).
     */
    private void showRetentionCongratulationsPop() {
        String token = AppConfig.getInstance().getUserToken();
        if (ObjectUtils.isEmpty(token)) {
            return;
        }

        if (ObjectUtils.isEmpty(mCultureData)) {
            return;
        }

        if (mCongratulationsPopup != null) {
            return;
        }

        if (mCultureData.day2RetentionStatus == 1 && mCultureData.day2RetentionCountDown > 0) {
            return;
        }

        if (mCultureData.status == 200) {
            String temp = String.format("≈%s", mCultureData.cur);
            // The currency line stays empty when cur is empty or isShow is false.
            String price = TextUtils.isEmpty(mCultureData.cur) || !isShow ? "" : temp;
            mCongratulationsPopup = new CongratulationsPopup(this, String.format("+%s", mCultureData.getCoin()), price);
            mCongratulationsPopup.d0();
        }
    }

    /**
     * Prepares CPL reward tracking before a detail response is parsed. It loads the pending-id set
     * saved for this offer, or starts an empty set with hasSet false so getCPLOfferData fills it
     * with every sub-offer id. On this path it also empties mRewardMap.
     */
    private void getRewardSet() {
        mOfferType = mCultureData.offerType;
        if (AppLog.isEnabled()) {
            AppLog.log("mOfferType: " + mOfferType);
        }
        if (!"CPL".equalsIgnoreCase(mOfferType)) {
            return;
        }

        // Once a popup has been built, tracking is not rebuilt in this activity. hasSet true stops
        // getCPLOfferData from adding ids.
        if (mCongratulationsPopup != null) {
            hasSet = true;
            return;
        }

        String spOfferRewardId = "sp_offer_reward_id_" + mOfferId;
        mToRewardSet = DisplayUtils.stringToSet(PrefsStore.offerDetailPrefs().getString(spOfferRewardId));
        if (ObjectUtils.isEmpty(mToRewardSet)) {
            hasSet = false;
            mToRewardSet = new HashSet<>();
        }
        mRewardMap.clear();
    }

    /**
     * Annotates each sub-offer in place and reorders the list. It fills the reward tracking, sets
     * each countdown in seconds, and moves offers whose countdown ended within the last day to the
     * front. It returns null for an empty list and otherwise the same list instance it received.
     */
    private List<CultureResponse.CultureData> getCPLOfferData(List<CultureResponse.CultureData> offerList) {
        // -1 is passed as the timezone when no parent offer is loaded.
        int timezone = -1;
        if (ObjectUtils.isNotEmpty(mCultureData)) {
            timezone = mCultureData.timezone;
        }

        if (ObjectUtils.isEmpty(offerList)) {
            return null;
        }

        List<CultureResponse.CultureData> newOffer = new ArrayList<>();
        int size = offerList.size();
        long currentTime = System.currentTimeMillis();

        // Walking backwards means remove(i) never shifts an element that has not been visited yet.
        // Combined with add(0, …), moved offers keep their original order: with expired items at
        // indexes 1 and 3, index 3 is inserted first and index 1 then goes ahead of it.
        for (int i = size - 1; i >= 0; i--) {
            CultureResponse.CultureData data = offerList.get(i);
            if (!hasSet) {
                mToRewardSet.add(String.valueOf(data.oriId));
            }

            // Only finished sub-offers (status 200) become reward candidates.
            if (data.status == 200) {
                mRewardMap.put(String.valueOf(data.oriId), data.getCoin());
            }

            if (data.isCountdown()) {
                // The deadline comes from the first callback time, the times value and the
                // parent's timezone. The countdown is the number of whole seconds left and turns
                // negative once the deadline has passed.
                long endTime = DisplayUtils.getCplDeadline(data.firstCallbackTime, data.times, timezone);
                long countdown = (endTime - currentTime) / 1000;
                data.cplCountdown = countdown;
                // offers whose countdown ended less than a day ago move to the top
                if (countdown <= 0) {
                    // Example: ended 3600 s ago gives countdown -3600 and an expired value of
                    // 82800, so the offer moves up. Ended 90000 s ago gives -3600 here, so the
                    // offer stays where it was.
                    data.cplCountdownExpired = countdown + 86400L;
                    if (data.cplCountdownExpired > 0) {
                        offerList.remove(i);
                        newOffer.add(0, data);
                    }
                }
            }
        }
        // The moved offers are put back at the head of the same list in their original order.
        offerList.addAll(0, newOffer);
        return offerList;
    }

    /**
     * Every resume refetches the offer, so coming back from the offer's app or web page shows the
     * new status. If the permission popup is open, grants are checked 500 ms later, and once
     * overlay and usage access are both granted the popup's e() is called and the take-task flow
     * continues.
     */
    @Override
    public void onResume() {
        super.onResume();
        getOffer();

        if (mPermissionPopup != null && mPermissionPopup.n()) {
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                boolean floatPermissionGranted = ConfigChecker.hasOverlayPermission(this);
                mPermissionPopup.setFloatPermissionGranted(floatPermissionGranted);
                boolean usagePermissionGranted = DisplayUtils.hasUsageAccess(this);
                mPermissionPopup.setUsagePermissionGranted(usagePermissionGranted);
                if (floatPermissionGranted && usagePermissionGranted) {
                    mPermissionPopup.e();
                    receiveMission1();
                }
            }, 500);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results to the same CallbackManager that setSharePopup hands to the
        // share popup.
        mCallbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Releases what this screen started: the rotation, shake and arrow animators, handler
     * messages, the share, countdown and congratulations popups, the guide, both loaders and the
     * retention timer. It also empties the reward collections.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (ObjectUtils.isNotEmpty(mRotationAnimator)) {
            mRotationAnimator.cancel();
            mRotationAnimator = null;
        }
        isAnim = false;
        ((OfferWallDetailBinding) mBinding).layoutLevelBonus.clearAnimation();
        if (ObjectUtils.isNotEmpty(mTranslationYAnimator)) {
            mTranslationYAnimator.cancel();
            mTranslationYAnimator = null;
        }
        if (ObjectUtils.isNotEmpty(mHandler)) {
            mHandler.removeMessages(0);
            mHandler.removeCallbacksAndMessages(null);
        }
        if (shareListPopup != null) {
            shareListPopup.e();
            shareListPopup.onDestroy();
            shareListPopup = null;
        }
        if (mOfferCountdownPopup != null) {
            mOfferCountdownPopup.e();
            mOfferCountdownPopup.onDestroy();
            mOfferCountdownPopup = null;
        }
        if (mCongratulationsPopup != null) {
            mCongratulationsPopup.e();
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
        stopLoading();
        closeTimer();
    }

    /**
     * Slides the tab underline to tab 1, 2 or 3. translationX is animated over 100 ms, then the
     * end position becomes a margin and the translation is reset to 0, so the next slide measures
     * from the real position. The tabs are disabled during the move, and the chosen one gets the
     * qk color only at the end.
     */
    private void smoothMoveSlide(int position) {
        if (position == 1) {
            mSelectTextview = ((OfferWallDetailBinding) mBinding).layoutTasks.tvTabFirst;
        }
        if (position == 2) {
            mSelectTextview = ((OfferWallDetailBinding) mBinding).layoutTasks.tvTabSecond;
        }
        if (position == 3) {
            mSelectTextview = ((OfferWallDetailBinding) mBinding).layoutTasks.tvTabThird;
        }
        mEndX = mSelectTextview.getX();
        mTranslationX = mEndX - ((OfferWallDetailBinding) mBinding).layoutTasks.viewSlide.getX();
        // Zero distance means the tab is already under the underline, so nothing changes,
        // including the tab styles.
        if (mTranslationX == 0) {
            return;
        }

        ((OfferWallDetailBinding) mBinding).layoutTasks.tvTabFirst.setEnabled(false);
        ((OfferWallDetailBinding) mBinding).layoutTasks.tvTabSecond.setEnabled(false);
        ((OfferWallDetailBinding) mBinding).layoutTasks.tvTabThird.setEnabled(false);

        ((OfferWallDetailBinding) mBinding).layoutTasks.tvTabFirst.setTextColor(getResources().getColor(R.color.qm));
        ((OfferWallDetailBinding) mBinding).layoutTasks.tvTabSecond.setTextColor(getResources().getColor(R.color.qm));
        ((OfferWallDetailBinding) mBinding).layoutTasks.tvTabThird.setTextColor(getResources().getColor(R.color.qm));

        ((OfferWallDetailBinding) mBinding).layoutTasks.tvTabFirst.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
        ((OfferWallDetailBinding) mBinding).layoutTasks.tvTabSecond.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
        ((OfferWallDetailBinding) mBinding).layoutTasks.tvTabThird.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
        mSelectTextview.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);

        // Built once. The listeners read mTranslationX, mEndX and mSelectTextview when they run,
        // so this single animator serves every later slide.
        if (null == mValueAnimator) {
            mValueAnimator = ValueAnimator.ofFloat(0, 1).setDuration(100);
            mValueAnimator.setInterpolator(new LinearInterpolator());
            mValueAnimator.addUpdateListener(valueAnimator -> {
                float progress = (float) valueAnimator.getAnimatedValue();
                ((OfferWallDetailBinding) mBinding).layoutTasks.viewSlide.setTranslationX(mTranslationX * progress);
            });
            mValueAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // mParams is normally set by initSlideParam; this fallback sizes new params
                    // from mSlideWidth and mSlideHeight.
                    if (mParams == null) {
                        mParams = new ConstraintLayout.LayoutParams(mSlideWidth, mSlideHeight);
                    }
                    if (isRlt) {
                        // RTL example: content width 1000, slide width 317, endX 365 and start
                        // margin 48 give rightMargin 1000 - 317 - 317 = 366. In LTR the same slide
                        // gets leftMargin 317.
                        mParams.rightMargin = mContentWidth - mSlideWidth - (int) (mEndX - mContentStartMargin);
                    } else {
                        mParams.leftMargin = (int) (mEndX - mContentStartMargin); //测量view的开始（start）距离 父控件的边界
                    }
                    ((OfferWallDetailBinding) mBinding).layoutTasks.viewSlide.setLayoutParams(mParams);
                    ((OfferWallDetailBinding) mBinding).layoutTasks.viewSlide.setTranslationX(0);
                    ((OfferWallDetailBinding) mBinding).layoutTasks.tvTabFirst.setEnabled(true);
                    ((OfferWallDetailBinding) mBinding).layoutTasks.tvTabSecond.setEnabled(true);
                    ((OfferWallDetailBinding) mBinding).layoutTasks.tvTabThird.setEnabled(true);
                    mSelectTextview.setTextColor(getResources().getColor(R.color.qk));
                }
            });
        }
        mValueAnimator.start();
    }

    /**
     * One full 1-second turn of the refresh icon, built once. Each handler tick calls start()
     * again, which restarts the turn from 0.
     */
    private void startAnimator() {
        if (ObjectUtils.isEmpty(mRotationAnimator)) {
            mRotationAnimator = ObjectAnimator.ofFloat(((OfferWallDetailBinding) mBinding).ivRefresh, "rotation",
                    0, 90, 180, 270, 360);
            mRotationAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            mRotationAnimator.setDuration(1000);
            mRotationAnimator.setRepeatCount(0);
        }
        mRotationAnimator.start();
    }

    /**
     * Builds the CPL tabs, then tries the congratulations popup. A failure in the popup is logged
     * without undoing the tabs.
     */
    private void setCplView(CultureSubResponse response) {
        setTabView(response);
        try {
            showCPLCongratulationsPop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops the loader for every type but lays out the task area only for CPL. All tabs start
     * hidden, then tabs appear for whichever of cplPlay, cplCharge and cplRank are non-empty, the
     * first of them is selected, and the underline is sized for two or three tabs.
     */
    private void setTabView(CultureSubResponse response) {
        stopLoading();

        if (ObjectUtils.isEmpty(mCultureData)) {
            return;
        }
        mOfferType = mCultureData.offerType;
        if (AppLog.isEnabled()) {
            AppLog.log("mOfferType: " + mOfferType);
        }
        if (!"CPL".equalsIgnoreCase(mOfferType)) {
            return;
        }

        ((OfferWallDetailBinding) mBinding).layoutTasks.layoutCpl.setVisibility(View.VISIBLE);
        ((OfferWallDetailBinding) mBinding).layoutTasks.layoutTabs.setVisibility(View.GONE);
        ((OfferWallDetailBinding) mBinding).layoutTasks.tvTabFirst.setVisibility(View.GONE);
        ((OfferWallDetailBinding) mBinding).layoutTasks.tvTabSecond.setVisibility(View.GONE);
        ((OfferWallDetailBinding) mBinding).layoutTasks.tvTabThird.setVisibility(View.GONE);
        ((OfferWallDetailBinding) mBinding).layoutTasks.layoutTabContent.setVisibility(View.VISIBLE);

        ((OfferWallDetailBinding) mBinding).tvFarmingSteps.setVisibility(View.GONE);
        ((OfferWallDetailBinding) mBinding).layoutRetention.layoutContent.setVisibility(View.GONE);

        // All three lists present gives three tabs, with the basis list selected first.
        if (ObjectUtils.isNotEmpty(response.c.sons.cplPlay)
                && ObjectUtils.isNotEmpty(response.c.sons.cplCharge)
                && ObjectUtils.isNotEmpty(response.c.sons.cplRank)) {
            ((OfferWallDetailBinding) mBinding).layoutTasks.layoutTabs.setVisibility(View.VISIBLE);
            ((OfferWallDetailBinding) mBinding).layoutTasks.tvTabFirst.setVisibility(View.VISIBLE);
            ((OfferWallDetailBinding) mBinding).layoutTasks.tvTabSecond.setVisibility(View.VISIBLE);
            ((OfferWallDetailBinding) mBinding).layoutTasks.tvTabThird.setVisibility(View.VISIBLE);
            mTabNameFirst = "task_details_basisTasks_click";
            mTabNameSecond = "task_details_chargeTasks_click";
            mTabNameThird = "task_details_listTasks_click";
            showTabView(1);
            initSlideParam(3, 1);
        } else if (ObjectUtils.isNotEmpty(response.c.sons.cplPlay) && ObjectUtils.isNotEmpty(response.c.sons.cplCharge)) {
            ((OfferWallDetailBinding) mBinding).layoutTasks.layoutTabs.setVisibility(View.VISIBLE);
            ((OfferWallDetailBinding) mBinding).layoutTasks.tvTabFirst.setVisibility(View.VISIBLE);
            ((OfferWallDetailBinding) mBinding).layoutTasks.tvTabSecond.setVisibility(View.VISIBLE);
            mTabNameFirst = "task_details_basisTasks_click";
            mTabNameSecond = "task_details_chargeTasks_click";
            showTabView(1);
            initSlideParam(2, 1);
        } else if (ObjectUtils.isNotEmpty(response.c.sons.cplPlay) && ObjectUtils.isNotEmpty(response.c.sons.cplRank)) {
            ((OfferWallDetailBinding) mBinding).layoutTasks.layoutTabs.setVisibility(View.VISIBLE);
            ((OfferWallDetailBinding) mBinding).layoutTasks.tvTabFirst.setVisibility(View.VISIBLE);
            ((OfferWallDetailBinding) mBinding).layoutTasks.tvTabThird.setVisibility(View.VISIBLE);
            mTabNameFirst = "task_details_basisTasks_click";
            mTabNameThird = "task_details_listTasks_click";
            showTabView(1);
            initSlideParam(2, 1);
        } else if (ObjectUtils.isNotEmpty(response.c.sons.cplCharge) && ObjectUtils.isNotEmpty(response.c.sons.cplRank)) {
            ((OfferWallDetailBinding) mBinding).layoutTasks.layoutTabs.setVisibility(View.VISIBLE);
            ((OfferWallDetailBinding) mBinding).layoutTasks.tvTabSecond.setVisibility(View.VISIBLE);
            ((OfferWallDetailBinding) mBinding).layoutTasks.tvTabThird.setVisibility(View.VISIBLE);
            mTabNameSecond = "task_details_chargeTasks_click";
            mTabNameThird = "task_details_listTasks_click";
            showTabView(2);
            initSlideParam(2, 2);
        } else if (ObjectUtils.isNotEmpty(response.c.sons.cplPlay)) {
            // A single non-empty list shows only that list, with no tab row and no underline.
            showTabView(1);
        } else if (ObjectUtils.isEmpty(response.c.sons.cplPlay) && ObjectUtils.isNotEmpty(response.c.sons.cplCharge)) {
            showTabView(2);
        } else if (ObjectUtils.isEmpty(response.c.sons.cplPlay)
                && ObjectUtils.isEmpty(response.c.sons.cplCharge) && ObjectUtils.isNotEmpty(response.c.sons.cplRank)) {
            showTabView(3);
        } else {
            ((OfferWallDetailBinding) mBinding).layoutTasks.layoutTabContent.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the list for the given type and marks its tab bold with the qk color, while the other
     * tabs get qm. Resetting the other tabs' typeface to normal happens in smoothMoveSlide, not
     * here.
     */
    private void showTabView(int type) {
        if (type == 1) {
            ((OfferWallDetailBinding) mBinding).layoutTasks.rvNormal.setVisibility(View.VISIBLE);
            ((OfferWallDetailBinding) mBinding).layoutTasks.rvAdvanced.setVisibility(View.GONE);
            ((OfferWallDetailBinding) mBinding).layoutTasks.layoutRank.setVisibility(View.GONE);

            ((OfferWallDetailBinding) mBinding).layoutTasks.tvTabFirst.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
            ((OfferWallDetailBinding) mBinding).layoutTasks.tvTabFirst.setTextColor(getResources().getColor(R.color.qk));

            ((OfferWallDetailBinding) mBinding).layoutTasks.tvTabSecond.setTextColor(getResources().getColor(R.color.qm));
            ((OfferWallDetailBinding) mBinding).layoutTasks.tvTabThird.setTextColor(getResources().getColor(R.color.qm));
        }
        if (type == 2) {
            ((OfferWallDetailBinding) mBinding).layoutTasks.rvNormal.setVisibility(View.GONE);
            ((OfferWallDetailBinding) mBinding).layoutTasks.rvAdvanced.setVisibility(View.VISIBLE);
            ((OfferWallDetailBinding) mBinding).layoutTasks.layoutRank.setVisibility(View.GONE);

            ((OfferWallDetailBinding) mBinding).layoutTasks.tvTabSecond.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
            ((OfferWallDetailBinding) mBinding).layoutTasks.tvTabFirst.setTextColor(getResources().getColor(R.color.qm));

            ((OfferWallDetailBinding) mBinding).layoutTasks.tvTabSecond.setTextColor(getResources().getColor(R.color.qk));
            ((OfferWallDetailBinding) mBinding).layoutTasks.tvTabThird.setTextColor(getResources().getColor(R.color.qm));
        }
        if (type == 3) {
            ((OfferWallDetailBinding) mBinding).layoutTasks.rvNormal.setVisibility(View.GONE);
            ((OfferWallDetailBinding) mBinding).layoutTasks.rvAdvanced.setVisibility(View.GONE);
            ((OfferWallDetailBinding) mBinding).layoutTasks.layoutRank.setVisibility(View.VISIBLE);
            ((OfferWallDetailBinding) mBinding).layoutTasks.tvTabThird.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);

            ((OfferWallDetailBinding) mBinding).layoutTasks.tvTabFirst.setTextColor(getResources().getColor(R.color.qm));
            ((OfferWallDetailBinding) mBinding).layoutTasks.tvTabSecond.setTextColor(getResources().getColor(R.color.qm));

            ((OfferWallDetailBinding) mBinding).layoutTasks.tvTabThird.setTextColor(getResources().getColor(R.color.qk));
        }

        // Every tab change may trigger the one-time check for the more arrow.
        showMoreView();
    }

    /**
     * Renders the native header for the four supported types and then runs the follow-up setup
     * steps. Any other type goes to the web detail page. It runs from intent data and again after
     * every detail response, and the report, link preload, share and guide steps carry their own
     * guards against repeats.
     */
    private void setCultureData() {
        if (ObjectUtils.isEmpty(mCultureData)) {
            displayEmptyLayout();
            return;
        }
        mOfferType = mCultureData.offerType;
        if (AppLog.isEnabled()) {
            AppLog.log("mOfferType: " + mOfferType);
        }

        if ("CPL".equalsIgnoreCase(mOfferType)
                || "click_farming".equalsIgnoreCase(mOfferType)
                || "click_farming_self_day2_retention".equalsIgnoreCase(mOfferType)
                || "attraction".equalsIgnoreCase(mOfferType)) {
            displayMainLayout();
            // Shows the task-list loader until setTabView, setFarmingView or setRetentionView
            // stops it, or a failure replaces it with error text.
            startLoading();
            if ("CPL".equalsIgnoreCase(mOfferType)) {
                ((OfferWallDetailBinding) mBinding).ivRefresh.setVisibility(View.VISIBLE);
                ((OfferWallDetailBinding) mBinding).layoutOfferInfo.setVisibility(View.VISIBLE);
                ((OfferWallDetailBinding) mBinding).layoutReceive.setVisibility(View.VISIBLE);
            }
            if ("click_farming".equalsIgnoreCase(mOfferType)
                    || "attraction".equalsIgnoreCase(mOfferType)) {
                ((OfferWallDetailBinding) mBinding).ivRefresh.setVisibility(View.GONE);
                ((OfferWallDetailBinding) mBinding).layoutOfferInfo.setVisibility(View.VISIBLE);
                ((OfferWallDetailBinding) mBinding).layoutReceive.setVisibility(View.VISIBLE);
                setFarmingView();
            }
            if ("click_farming_self_day2_retention".equalsIgnoreCase(mOfferType)) {
                ((OfferWallDetailBinding) mBinding).ivRefresh.setVisibility(View.VISIBLE);
                ((OfferWallDetailBinding) mBinding).layoutOfferInfo.setVisibility(View.GONE);
                ((OfferWallDetailBinding) mBinding).layoutReceive.setVisibility(View.GONE);
            }
            // Retention offers keep whatever isDistribute held before.
            if (!"click_farming_self_day2_retention".equalsIgnoreCase(mOfferType)) {
                isDistribute = PrefsStore.rewardsKolPrefs().getBoolean("sp_is_distribute");
            }
            if (isDistribute) {
                mViewModel.loadLevelInfo();
            }

            // The logo is center-cropped with 10 dp rounded corners, with mipmap bd shown while it
            // loads.
            Glide.with(this)
                    .load(mCultureData.logoImageUrl)
                    .placeholder(R.mipmap.bd)
                    .apply(new RequestOptions()
                            .transform(new CenterCrop(),
                                    new RoundedCorners(SizeUtils.dp2px(10)))
                    )
                    .into(((OfferWallDetailBinding) mBinding).ivLogo);

            ((OfferWallDetailBinding) mBinding).tvTitle.setText(mCultureData.title);
            // Coins appear in the header only when positive and isShow is true.
            if (mCultureData.getCoin() > 0 && isShow) {
                ((OfferWallDetailBinding) mBinding).tvCoin.setText(String.valueOf(mCultureData.getCoin()));
                ((OfferWallDetailBinding) mBinding).layoutCoin.setVisibility(View.VISIBLE);
            } else {
                ((OfferWallDetailBinding) mBinding).layoutCoin.setVisibility(View.GONE);
            }

            int stages = mCultureData.stage;
            // Stage 0 or below hides the label; stage 2 shows "Fase 2".
            if (stages <= 0) {
                ((OfferWallDetailBinding) mBinding).tvStage.setVisibility(View.GONE);
                ((OfferWallDetailBinding) mBinding).tvStage.setText("");
            } else {
                ((OfferWallDetailBinding) mBinding).tvStage.setText(String.format("Fase %s", stages));
                ((OfferWallDetailBinding) mBinding).tvStage.setVisibility(View.VISIBLE);
            }
            if (TextUtils.isEmpty(mCultureData.requiredActions) && ObjectUtils.isEmpty(mCultureData.imgs)) {
                ((OfferWallDetailBinding) mBinding).ivInstructions.setVisibility(View.GONE);
            } else {
                ((OfferWallDetailBinding) mBinding).ivInstructions.setVisibility(View.VISIBLE);
            }

            // expired is a number of days. The label shows the days left, worked out by
            // getExpiredLeft.
            if (mCultureData.expired <= 0) {
                ((OfferWallDetailBinding) mBinding).layoutExpired.setVisibility(View.GONE);
            } else {
                String tips = getString(R.string.ke, getExpiredLeft(mCultureData.expired, mCultureData.takeTime));
                ((OfferWallDetailBinding) mBinding).tvExpired.setText(tips);
                ((OfferWallDetailBinding) mBinding).layoutExpired.setVisibility(View.VISIBLE);
            }

            // The step descriptions are joined one per line with no trailing newline, then capped
            // at three lines by showTitleCheckAll.
            if (ObjectUtils.isNotEmpty(mCultureData.stepDesc)) {
                StringBuilder builder = new StringBuilder();
                int size = mCultureData.stepDesc.size();
                for (int i = 0; i < size; i++) {
                    builder.append(mCultureData.stepDesc.get(i));
                    if (i < size - 1) {
                        builder.append("\n");
                    }
                }
                ((OfferWallDetailBinding) mBinding).tvStepDesc.setText(builder.toString());
                ((OfferWallDetailBinding) mBinding).layoutStepDesc.setVisibility(View.VISIBLE);
                showTitleCheckAll();
            } else {
                ((OfferWallDetailBinding) mBinding).layoutStepDesc.setVisibility(View.GONE);
            }

            if (mCultureData.takeTime <= 0) {
                ((OfferWallDetailBinding) mBinding).layoutTasks.layoutTakeTime.setVisibility(View.GONE);
            } else {
                ((OfferWallDetailBinding) mBinding).layoutTasks.layoutTakeTime.setVisibility(View.VISIBLE);
                // takeTime is in seconds, and the end date adds expired whole days. For example,
                // taken on day D with expired 7, the range reads D～D+7 23:59.
                String start = TimeUtils.millis2String(mCultureData.takeTime * 1000, "yyyy-MM-dd");
                String end = TimeUtils.millis2String(mCultureData.takeTime * 1000 + mCultureData.expired * 24 * 60 * 60 * 1000, "yyyy-MM-dd");
                ((OfferWallDetailBinding) mBinding).layoutTasks.tvTakeTime
                        .setText(String.format("%s～%s 23:59", start, end));
            }

            ((OfferWallDetailBinding) mBinding).layoutTasks.tvExpiredDays.setText(getString(R.string.oz, mCultureData.expired));
            // Button text, feedback link, link preload, activation panel, share popup, guide and
            // the two reports follow. These steps read the state the header code above has just
            // set, for example the visibility of layoutReceive used by showGuideView.
            setButton();
            setSpanText();
            requestLink();
            initActivationView();
            setSharePopup();
            showGuideView();
            reportOffer();
            reportNewShow();
        } else {
            gotoWebDetail();
        }
    }

    /**
     * Rocks the level bonus badge between 0 and 8 degrees around its bottom-right corner,
     * reversing every 350 ms with no end, until clearAnimation is called.
     */
    private void startShake() {
        if (!isAnim) {
            isAnim = true;
            ((OfferWallDetailBinding) mBinding).layoutLevelBonus.startAnimation(new Animation() {
                public int pivotX;
                public int pivotY;

                @Override
                public void applyTransformation(float interpolatedTime, android.view.animation.Transformation t) {
                    t.getMatrix().postRotate(interpolatedTime * 8, pivotX, pivotY);
                }

                @Override
                public void initialize(int width, int height, int parentWidth, int parentHeight) {
                    super.initialize(width, height, parentWidth, parentHeight);
                    setDuration(350);
                    setInterpolator(new LinearInterpolator());
                    setRepeatCount(INFINITE);
                    setRepeatMode(REVERSE);
                    pivotX = width;
                    pivotY = height;
                }
            });
        }
    }

    /**
     * For click_farming and attraction offers it hides the CPL and retention areas and lists the
     * guide step texts. Empty texts are skipped, and a newline follows each kept text except one
     * at the last index.
     */
    private void setFarmingView() {
        ((OfferWallDetailBinding) mBinding).layoutTasks.layoutCpl.setVisibility(View.GONE);
        ((OfferWallDetailBinding) mBinding).layoutRetention.layoutContent.setVisibility(View.GONE);
        ((OfferWallDetailBinding) mBinding).tvFarmingSteps.setVisibility(View.VISIBLE);
        stopLoading();

        if (ObjectUtils.isEmpty(mCultureData)) {
            return;
        }

        if (ObjectUtils.isEmpty(mCultureData.guideInfo)) {
            return;
        }

        StringBuilder builder = new StringBuilder();
        int size = mCultureData.guideInfo.size();
        for (int i = 0; i < size; i++) {
            String stepPaperWork = mCultureData.guideInfo.get(i).stepPaperWork;
            if (!TextUtils.isEmpty(stepPaperWork)) {
                builder.append(stepPaperWork);
                if (i < size - 1) {
                    builder.append("\n");
                }
            }
        }
        ((OfferWallDetailBinding) mBinding).tvFarmingSteps.setText(builder.toString());
    }

    /**
     * Fills up to three retention steps from guideInfo and styles their action buttons by cbtype
     * and day2RetentionStatus. The step two and three buttons are enabled only from status 2
     * upward, except that cbtype s1 always enables step two. Status 1 then starts or ends the
     * countdown.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    private void setRetentionData() {
        ((OfferWallDetailBinding) mBinding).layoutRetention.layoutStepOne.setVisibility(View.GONE);
        ((OfferWallDetailBinding) mBinding).layoutRetention.layoutStepTwo.setVisibility(View.GONE);
        ((OfferWallDetailBinding) mBinding).layoutRetention.layoutStepThree.setVisibility(View.GONE);
        if (ObjectUtils.isEmpty(mCultureData)) {
            return;
        }

        if (ObjectUtils.isEmpty(mCultureData.guideInfo)) {
            return;
        }

        // Extra guide entries beyond three are ignored. With fewer entries only those steps
        // appear, since all three steps were hidden above.
        int size = Math.min(3, mCultureData.guideInfo.size());
        for (int i = 0; i < size; i++) {
            String stepPaperWork = mCultureData.guideInfo.get(i).stepPaperWork.trim();
            if (!TextUtils.isEmpty(stepPaperWork)) {
                // Removes a leading step number, because the "%s. %s" format below numbers each
                // step itself.
                if (stepPaperWork.startsWith("1.")) {
                    stepPaperWork = stepPaperWork.replaceFirst("1.", "");
                }
                if (stepPaperWork.startsWith("1. ")) {
                    stepPaperWork = stepPaperWork.replaceFirst("1. ", "");
                }
                if (stepPaperWork.startsWith("2.")) {
                    stepPaperWork = stepPaperWork.replaceFirst("2.", "");
                }
                if (stepPaperWork.startsWith("2. ")) {
                    stepPaperWork = stepPaperWork.replaceFirst("2. ", "");
                }
                if (stepPaperWork.startsWith("3.")) {
                    stepPaperWork = stepPaperWork.replaceFirst("3.", "");
                }
                if (stepPaperWork.startsWith("3. ")) {
                    stepPaperWork = stepPaperWork.replaceFirst("3. ", "");
                }
            }
            if (i == 0) {
                ((OfferWallDetailBinding) mBinding).layoutRetention.layoutStepOne.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(stepPaperWork)) {
                    stepPaperWork = getString(R.string.p8);
                }
                ((OfferWallDetailBinding) mBinding).layoutRetention.tvStepOne.setText(String.format("%s. %s", 1, stepPaperWork));
            }

            if (i == 1) {
                ((OfferWallDetailBinding) mBinding).layoutRetention.layoutStepTwo.setVisibility(View.VISIBLE);
                // With cbtype s1, step two is always actionable and uses the lp style;
                // clickRetention then opens the app and reports a view.
                if ("s1".equalsIgnoreCase(mCultureData.cbtype)) {
                    if (TextUtils.isEmpty(stepPaperWork)) {
                        stepPaperWork = getString(R.string.p_);
                    }
                    ((OfferWallDetailBinding) mBinding).layoutRetention.tvStepTwoAction.setEnabled(true);
                    ((OfferWallDetailBinding) mBinding).layoutRetention.tvStepTwoAction.setBackground(getDrawable(R.drawable.lp));
                    ((OfferWallDetailBinding) mBinding).layoutRetention.tvStepTwoAction.setText(getString(R.string.mt));
                    ((OfferWallDetailBinding) mBinding).layoutRetention.tvStepTwoAction.setTextColor(getResources().getColor(R.color.uu));
                } else {
                    if (TextUtils.isEmpty(stepPaperWork)) {
                        stepPaperWork = getString(R.string.p9);
                    }
                    ((OfferWallDetailBinding) mBinding).layoutRetention.tvStepTwoAction.setEnabled(mCultureData.day2RetentionStatus >= 2);
                    ((OfferWallDetailBinding) mBinding).layoutRetention.tvStepTwoAction.setText(getString(R.string.mt));
                    // Status 0 gives step two the kr/t2 style and status 2 the lp/uu style. Any
                    // other status keeps its previous background and color.
                    if (mCultureData.day2RetentionStatus == 0) {
                        ((OfferWallDetailBinding) mBinding).layoutRetention.tvStepTwoAction.setBackground(getDrawable(R.drawable.kr));
                        ((OfferWallDetailBinding) mBinding).layoutRetention.tvStepTwoAction.setTextColor(getResources().getColor(R.color.t2));
                    }
                    if (mCultureData.day2RetentionStatus == 2) {
                        ((OfferWallDetailBinding) mBinding).layoutRetention.tvStepTwoAction.setBackground(getDrawable(R.drawable.lp));
                        ((OfferWallDetailBinding) mBinding).layoutRetention.tvStepTwoAction.setTextColor(getResources().getColor(R.color.uu));
                    }
                }
                ((OfferWallDetailBinding) mBinding).layoutRetention.tvStepTwo.setText(String.format("%s. %s", 2, stepPaperWork));
            }

            if (i == 2) {
                ((OfferWallDetailBinding) mBinding).layoutRetention.layoutStepThree.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(stepPaperWork)) {
                    stepPaperWork = getString(R.string.p9);
                }
                ((OfferWallDetailBinding) mBinding).layoutRetention.tvStepThreeAction.setEnabled(mCultureData.day2RetentionStatus >= 2);
                if (mCultureData.day2RetentionStatus == 0 || mCultureData.day2RetentionStatus == 2) {
                    ((OfferWallDetailBinding) mBinding).layoutRetention.tvStepThreeAction.setBackground(getDrawable(R.drawable.lp));
                    ((OfferWallDetailBinding) mBinding).layoutRetention.tvStepThreeAction.setText(getString(R.string.mt));
                    ((OfferWallDetailBinding) mBinding).layoutRetention.tvStepThreeAction.setTextColor(getResources().getColor(R.color.uu));
                }
                ((OfferWallDetailBinding) mBinding).layoutRetention.tvStepThree.setText(String.format("%s. %s", 3, stepPaperWork));
            }
        }

        // At status 1, zero time left gives the buttons the type 1 style, while remaining time
        // runs countdownRetention, which requests the detail again at zero.
        if (mCultureData.day2RetentionStatus == 1) {
            long day2RetentionCountDown = mCultureData.day2RetentionCountDown;
            if (day2RetentionCountDown <= 0) {
                updateRetentionText(1, "");
            } else {
                countdownRetention(day2RetentionCountDown);
            }
        }

        ((OfferWallDetailBinding) mBinding).layoutRetention.tvStepOneAction.setOnClickListener(view -> receiveMission());
        ((OfferWallDetailBinding) mBinding).layoutRetention.tvStepTwoAction.setOnClickListener(view -> clickRetention(true));
        ((OfferWallDetailBinding) mBinding).layoutRetention.tvStepThreeAction.setOnClickListener(view -> clickRetention(false));
        // The three listeners above are reassigned on every render, replacing the earlier ones.
        // The retention popup check runs last so that it sees the status just rendered.
        showRetentionCongratulationsPop();
    }

    /**
     * Only for day-2 retention offers: swaps the task area for the retention steps after stopping
     * the loader.
     */
    private void setRetentionView() {
        stopLoading();
        if (ObjectUtils.isEmpty(mCultureData)) {
            return;
        }
        mOfferType = mCultureData.offerType;
        if (AppLog.isEnabled()) {
            AppLog.log("mOfferType: " + mOfferType);
        }
        if (!"click_farming_self_day2_retention".equalsIgnoreCase(mOfferType)) {
            return;
        }
        ((OfferWallDetailBinding) mBinding).layoutTasks.layoutCpl.setVisibility(View.GONE);
        ((OfferWallDetailBinding) mBinding).tvFarmingSteps.setVisibility(View.GONE);
        ((OfferWallDetailBinding) mBinding).layoutRetention.layoutContent.setVisibility(View.VISIBLE);
        setRetentionData();
    }

    /**
     * Formats string ir with the title and colors only the title part, so the rest of the sentence
     * keeps its default color.
     */
    private void setTitle(String title, @ColorRes int colorId) {
        String content = getString(R.string.ir, title);
        SpanUtil.createSpanGroup(new StringBuilder().append(content))
                .highlight(title).setColor(colorId)
                .into(((OfferWallDetailBinding) mBinding).tvStatus);
        ((OfferWallDetailBinding) mBinding).tvStatus.setHighlightColor(getResources().getColor(R.color.ut));
    }

    /**
     * For logged-in users in the sp_user_grayscale group viewing CPL or retention offers, the coin
     * badge is replaced by an activation panel with remaining-slot progress, reward amount and
     * activation status. Everyone else sees the coin badge (attraction offers excepted, when coins
     * are positive) and the plain jo status.
     */
    private void initActivationView() {
        String token = AppConfig.getInstance().getUserToken();
        if (!TextUtils.isEmpty(token)
                && PrefsStore.rewardsKolPrefs().getBoolean("sp_user_grayscale")
                && ("CPL".equalsIgnoreCase(mOfferType)
                || "click_farming_self_day2_retention".equalsIgnoreCase(mOfferType))
                && !ObjectUtils.isEmpty(mCultureData)) {
            ((OfferWallDetailBinding) mBinding).layoutCoin.setVisibility(View.GONE);
            int progress = -1;
            long remain = -1;
            // Progress applies only before the offer is taken (status ≤ 0). The daily install cap
            // is used when it is below the day cap, otherwise the day cap. Either way the cap must
            // be positive, below 2000 and not yet reached.
            if (mCultureData.status <= 0) {
                long dailyAmount = mCultureData.dayInstallCap;
                long totalAmount = mCultureData.dayCap;
                long snatchAmount = mCultureData.dayInstallPut;
                long totalSnatch = mCultureData.dayPut;
                if (dailyAmount < totalAmount && dailyAmount > 0
                        && snatchAmount >= 0
                        && dailyAmount > snatchAmount
                        && dailyAmount < 2000) {
                    // Progress is measured in thousandths: 30 taken out of 120 gives 250, with 90
                    // remaining.
                    progress = (int) (snatchAmount / (float) dailyAmount * 1000);
                    remain = dailyAmount - snatchAmount;
                }
                if (dailyAmount >= totalAmount && totalAmount > 0
                        && totalSnatch >= 0 && totalAmount > totalSnatch
                        && totalAmount < 2000) {
                    progress = (int) (totalSnatch / (float) totalAmount * 1000);
                    remain = totalAmount - totalSnatch;
                }
            }
            // If neither cap qualifies, remain stays -1 and the progress row is hidden.
            if (remain > 0 && progress >= 0) {
                SpanUtil.createSpanGroup(new StringBuilder()
                        .append(getString(R.string.lm, remain)))
                        .highlight(String.valueOf(remain)).setColor(R.color.vn)
                        .into(((OfferWallDetailBinding) mBinding).tvRemain);
                ((OfferWallDetailBinding) mBinding).tvRemain.setHighlightColor(
                        getResources().getColor(R.color.ut));
                ((OfferWallDetailBinding) mBinding).progressActivation.setProgress(progress);
                ((OfferWallDetailBinding) mBinding).progressActivation.setMax(1000);
                ((OfferWallDetailBinding) mBinding).layoutProgress.setVisibility(View.VISIBLE);
            } else {
                ((OfferWallDetailBinding) mBinding).layoutProgress.setVisibility(View.GONE);
            }

            if (isShow) {
                String temp = String.format("≈%s", mCultureData.cur);
                String price = TextUtils.isEmpty(mCultureData.cur) ? "" : temp;
                ((OfferWallDetailBinding) mBinding).tvActivationCoin.setText(String.valueOf(mCultureData.getCoin()));
                ((OfferWallDetailBinding) mBinding).tvActivationCurrency.setText(price);
            } else {
                ((OfferWallDetailBinding) mBinding).tvActivationRewardLabel.setVisibility(View.GONE);
                ((OfferWallDetailBinding) mBinding).viewActivationDivider.setVisibility(View.GONE);
                ((OfferWallDetailBinding) mBinding).ivActivationCoin.setVisibility(View.GONE);
                ((OfferWallDetailBinding) mBinding).tvActivationCoin.setVisibility(View.GONE);
                ((OfferWallDetailBinding) mBinding).tvActivationCurrency.setVisibility(View.GONE);
            }

            // The key is stored while the offer is untaken. When a later render sees activeStatus
            // 1 with the key still present, the success popup shows once and the key is removed.
            String spOfferActivationId = "sp_offer_activation_id_" + mOfferId;
            if (mCultureData.status <= 0) {
                PrefsStore.offerDetailPrefs().put(spOfferActivationId, 1);
            }

            if (mCultureData.activeStatus == 1) {
                if (PrefsStore.offerDetailPrefs().getInt(spOfferActivationId) == 1) {
                    new SuccessPopup(this, R.string.is, R.string.ox).d0();
                    PrefsStore.offerDetailPrefs().remove(spOfferActivationId);
                }
                setTitle(getString(R.string.is), R.color.sl);
            } else {
                if (mCultureData.status <= 0) {
                    ((OfferWallDetailBinding) mBinding).tvStatus.setText(getString(R.string.jo));
                } else {
                    setTitle(getString(R.string.it), R.color.vn);
                }
            }
            ((OfferWallDetailBinding) mBinding).layoutActivation.setVisibility(View.VISIBLE);
        } else {
            if (!"attraction".equalsIgnoreCase(mOfferType)
                    && ObjectUtils.isNotEmpty(mCultureData) && mCultureData.getCoin() > 0) {
                ((OfferWallDetailBinding) mBinding).layoutCoin.setVisibility(View.VISIBLE);
            }
            ((OfferWallDetailBinding) mBinding).tvStatus.setText(getString(R.string.jo));
            ((OfferWallDetailBinding) mBinding).layoutActivation.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the share popup once, and only when the offer has a share link. Without a link,
     * ivShare gets no listener from here.
     */
    private void setSharePopup() {
        if (shareListPopup != null) {
            return;
        }

        if (mCultureData == null) {
            return;
        }

        CultureResponse.ShareInfo shareInfo = mCultureData.share;
        if (shareInfo == null) {
            return;
        }

        if (TextUtils.isEmpty(shareInfo.link)) {
            return;
        }
        CultureResponse.ShareInfo shareData = mCultureData.share;
        if (AppLog.isEnabled()) {
            AppLog.log("ShareInfo: " + new Gson().toJson(shareData));
        }
        shareListPopup = new ShareListPopup
                .Builder()
                .setLink(shareData.link)
                .setContent(shareData.content)
                .setTitle(shareData.title)
                .setChannels(PrefsStore.rewardsKolPrefs().getString("sp_share_channels"))
                .setCallbackManager(mCallbackManager)
                .build(this);
        ((OfferWallDetailBinding) mBinding).ivShare.setOnClickListener(v -> {
            // Reports the share tap before calling d0() on the popup built above.
            reportNew("task_details_share_click");
            shareListPopup.d0();
        });
    }

    /**
     * Shows only the error layout. An Integer entityData is formatted into k6, and anything else
     * uses k5. The retry button goes back to the loading layout and refetches through onRefresh.
     */
    private void displayErrorLayout(Object entityData) {
        ((OfferWallDetailBinding) mBinding).layoutError.setVisibility(View.VISIBLE);
        ((OfferWallDetailBinding) mBinding).layoutEmpty.setVisibility(View.GONE);
        ((OfferWallDetailBinding) mBinding).layoutMain.setVisibility(View.GONE);
        ((OfferWallDetailBinding) mBinding).webView.setVisibility(View.GONE);
        ((OfferWallDetailBinding) mBinding).layoutLoading.setVisibility(View.GONE);
        stopLoadingAnimate();
        try {
            if (ObjectUtils.isNotEmpty(entityData)) {
                int code = (Integer) entityData;
                ((TextView) ((OfferWallDetailBinding) mBinding).layoutError.findViewById(R.id.a6p))
                        .setText(getResources().getString(R.string.k6, code));
            } else {
                ((TextView) ((OfferWallDetailBinding) mBinding).layoutError.findViewById(R.id.a6p))
                        .setText(getResources().getString(R.string.k5));
            }
        } catch (Exception ignored) {
        }

        ((RelativeLayout) ((OfferWallDetailBinding) mBinding).layoutError.findViewById(R.id.yv))
                .setOnClickListener(v -> {
                    displayLoadingLayout();
                    onRefresh();
                });
    }

    /**
     * Every call reports task_details_null_show and dismisses a visible guide before hiding all
     * other layouts.
     */
    private void displayEmptyLayout() {
        reportNew("task_details_null_show");
        if (mGuideOffer != null && mGuideOffer.isShowing()) {
            mGuideOffer.dismiss();
        }
        ((OfferWallDetailBinding) mBinding).layoutEmpty.setVisibility(View.VISIBLE);
        ((OfferWallDetailBinding) mBinding).layoutError.setVisibility(View.GONE);
        ((OfferWallDetailBinding) mBinding).layoutMain.setVisibility(View.GONE);
        ((OfferWallDetailBinding) mBinding).webView.setVisibility(View.GONE);
        ((OfferWallDetailBinding) mBinding).layoutLoading.setVisibility(View.GONE);
        stopLoadingAnimate();
    }

    private void displayMainLayout() {
        ((OfferWallDetailBinding) mBinding).layoutMain.setVisibility(View.VISIBLE);
        ((OfferWallDetailBinding) mBinding).layoutEmpty.setVisibility(View.GONE);
        ((OfferWallDetailBinding) mBinding).layoutError.setVisibility(View.GONE);
        ((OfferWallDetailBinding) mBinding).webView.setVisibility(View.GONE);
        ((OfferWallDetailBinding) mBinding).layoutLoading.setVisibility(View.GONE);
        stopLoadingAnimate();
    }

    /**
     * Each call installs a new SpinnerDrawable and starts it; stopLoadingAnimate later stops
     * whatever drawable it finds there.
     */
    private void displayLoadingLayout() {
        ((OfferWallDetailBinding) mBinding).layoutEmpty.setVisibility(View.GONE);
        ((OfferWallDetailBinding) mBinding).layoutError.setVisibility(View.GONE);
        ((OfferWallDetailBinding) mBinding).layoutMain.setVisibility(View.GONE);
        ((OfferWallDetailBinding) mBinding).webView.setVisibility(View.GONE);
        ((OfferWallDetailBinding) mBinding).layoutLoading.setVisibility(View.VISIBLE);
        ImageView mImageLoading = ((OfferWallDetailBinding) mBinding).layoutLoading.findViewById(R.id.n5);
        mImageLoading.setImageDrawable(new SpinnerDrawable());
        Drawable drawable = mImageLoading.getDrawable();
        if (drawable instanceof Animatable) {
            Animatable animatable = (Animatable) drawable;
            if (!animatable.isRunning()) {
                animatable.start();
            }
        }
    }

    private void displayWebLayout() {
        ((OfferWallDetailBinding) mBinding).webView.setVisibility(View.VISIBLE);
        ((OfferWallDetailBinding) mBinding).layoutEmpty.setVisibility(View.GONE);
        ((OfferWallDetailBinding) mBinding).layoutError.setVisibility(View.GONE);
        ((OfferWallDetailBinding) mBinding).layoutMain.setVisibility(View.GONE);
        ((OfferWallDetailBinding) mBinding).layoutLoading.setVisibility(View.GONE);
        stopLoadingAnimate();
    }

    /**
     * Offer types without a native layout open in the embedded web view. This needs a configured
     * offerwall link and AppConstants.flagD, otherwise the error layout with k5 appears. The page
     * is built with the offer id as showmodalid, from=xu_tab and the source page.
     */
    private void gotoWebDetail() {
        if (ObjectUtils.isEmpty(mCultureData)) {
            displayEmptyLayout();
            return;
        }

        String webLink = AppConfig.getInstance().getOfferWallLinkUrl();
        if (AppLog.isEnabled()) {
            AppLog.log("webLink: " + webLink + ", " + AppConstants.flagD);
        }

        if (TextUtils.isEmpty(webLink) || !AppConstants.flagD) {
            displayErrorLayout(null);
            return;
        }

        OfferwallManager.getInstance().setWebLink(webLink);
        Map<String, String> builder = new HashMap<>();
        builder.put("showmodalid", String.valueOf(mCultureData.oriId));
        builder.put("from", "xu_tab");
        builder.put("sourcePage", mSourcePage);
        mWebUrl = OfferwallManager.getInstance().buildLink(this, builder);

        // The web view has to be injected before loadWithUrl reads mWebUrl.
        injectWebView(((OfferWallDetailBinding) mBinding).webView);
        loadWithUrl(false);
        displayWebLayout();
    }

    private void startLoading() {
        ((OfferWallDetailBinding) mBinding).layoutTasks.ivLoading.setVisibility(View.VISIBLE);
        ((OfferWallDetailBinding) mBinding).layoutTasks.tvLoadError.setVisibility(View.GONE);
        Drawable drawable = ((OfferWallDetailBinding) mBinding).layoutTasks.ivLoading.getDrawable();
        if (drawable instanceof Animatable) {
            Animatable animatable = (Animatable) drawable;
            if (!animatable.isRunning()) {
                animatable.start();
            }
        }
    }

    /**
     * Hides the inline error text as well, so a later successful render does not leave an old
     * error showing.
     */
    private void stopLoading() {
        ((OfferWallDetailBinding) mBinding).layoutTasks.ivLoading.setVisibility(View.GONE);
        ((OfferWallDetailBinding) mBinding).layoutTasks.tvLoadError.setVisibility(View.GONE);
        Drawable drawable = ((OfferWallDetailBinding) mBinding).layoutTasks.ivLoading.getDrawable();
        if (drawable instanceof Animatable) {
            Animatable animatable = (Animatable) drawable;
            if (animatable.isRunning()) {
                animatable.stop();
            }
        }
    }

    private void stopLoadingAnimate() {
        ImageView mImageLoading = ((OfferWallDetailBinding) mBinding).layoutLoading.findViewById(R.id.n5);
        Drawable drawable = mImageLoading.getDrawable();
        if (drawable instanceof Animatable) {
            Animatable animatable = (Animatable) drawable;
            if (animatable.isRunning()) {
                animatable.stop();
            }
        }
    }

    /**
     * The server's buttonText is used only when isShow is true and the text is non-empty.
     * Otherwise an untaken offer with coins reads jn with the coin count when isShow is true and
     * kt when it is false, and any other offer reads jx.
     */
    private void setButton() {
        String title = "";
        try {
            title = mCultureData.buttonText;
            if (title == null) {
                title = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!isShow || TextUtils.isEmpty(title)) {
            if (mCultureData.status == 0 && mCultureData.getCoin() > 0) {
                if (isShow) {
                    ((OfferWallDetailBinding) mBinding).tvReceive
                            .setText(getString(R.string.jn, String.valueOf(mCultureData.getCoin())));
                } else {
                    ((OfferWallDetailBinding) mBinding).tvReceive.setText(getString(R.string.kt));
                }
            } else {
                ((OfferWallDetailBinding) mBinding).tvReceive.setText(getString(R.string.jx));
            }
        } else {
            ((OfferWallDetailBinding) mBinding).tvReceive.setText(title);
        }
    }

    /**
     * Builds the feedback page address from the offerwall link: everything before its last slash,
     * plus /feedback?offerid=<id>&fullpop=1. The k0 part of jw is underlined and bold, and tapping
     * it opens that page in WebActivity.
     */
    private void setSpanText() {
        String webLink = AppConfig.getInstance().getOfferWallLinkUrl();
        if (TextUtils.isEmpty(webLink)) {
            ((OfferWallDetailBinding) mBinding).tvFeedback.setText("");
            return;
        }
        // Prefers the parent's oriId; if reading it throws, mOfferId is used.
        long offerId = mOfferId;
        try {
            offerId = mCultureData.oriId;
        } catch (Exception e) {
            e.printStackTrace();
        }
        String title = getString(R.string.k0);
        String target = webLink.substring(0, webLink.lastIndexOf("/"));
        String finalWebLink = target + "/feedback?offerid=" + offerId + "&fullpop=1";
        if (AppLog.isEnabled()) {
            AppLog.log("webLink: " + webLink + ", finalWebLink: " + finalWebLink);
        }
        String content = getString(R.string.jw, getString(R.string.k0));
        SpanUtil.createSpanGroup(new StringBuilder().append(content))
                .highlight(title).setColor(R.color.rb)
                .setTypeface(Typeface.DEFAULT_BOLD)
                .setUnderline(true)
                .setOnClickListener(v -> {
                    if (isNotClickable()) {
                        return;
                    }
                    reportNew("task_details_feedback_click");
                    Intent intent = new Intent();
                    intent.putExtra("extra_web_page_link", finalWebLink);
                    intent.putExtra("extra_web_page_title", getString(R.string.pg));
                    lazyLaunchActivity(intent, WebActivity.class);
                })
                .into(((OfferWallDetailBinding) mBinding).tvFeedback);
        ((OfferWallDetailBinding) mBinding).tvFeedback.setHighlightColor(getResources().getColor(android.R.color.transparent));
    }

    /**
     * Caps the step description at three lines. After 200 ms it checks the TextView's layout and
     * shows check-all when the text is cut; tapping it raises the cap to 1000 lines and hides
     * itself.
     */
    private void showTitleCheckAll() {
        ((OfferWallDetailBinding) mBinding).tvStepDesc.setMaxLines(3);
        ((OfferWallDetailBinding) mBinding).tvStepDesc.postDelayed(() -> {
            // Skips the check once the inherited mDestroy flag is set.
            if (mDestroy) {
                return;
            }
            Layout layout = ((OfferWallDetailBinding) mBinding).tvStepDesc.getLayout();
            if (layout != null) {
                int lineCount = layout.getLineCount();
                if (lineCount > 0) {
                    // show "check all" only when the last visible line is ellipsized
                    if (layout.getEllipsisCount(lineCount - 1) > 0) {
                        ((OfferWallDetailBinding) mBinding).tvCheckAll.setVisibility(View.VISIBLE);
                        ((OfferWallDetailBinding) mBinding).tvCheckAll.setOnClickListener(v -> {
                            ((OfferWallDetailBinding) mBinding).tvStepDesc.setMaxLines(1000);
                            ((OfferWallDetailBinding) mBinding).tvCheckAll.setVisibility(View.GONE);
                        });
                    } else {
                        ((OfferWallDetailBinding) mBinding).tvCheckAll.setVisibility(View.GONE);
                    }
                }
            }
        }, 200);
    }

    /**
     * Once per activity, 300 ms after the first tab is shown, it starts the bouncing more arrow if
     * the top of the feedback text lies more than 10 px below the top of the receive bar.
     */
    private void showMoreView() {
        if (isShowMore) {
            return;
        }
        isShowMore = true;
        ((OfferWallDetailBinding) mBinding).tvFeedback.postDelayed(() -> {
            if (((OfferWallDetailBinding) mBinding).tvFeedback.getTop() > ((OfferWallDetailBinding) mBinding).layoutReceive.getTop() + 10) {
                startMoreAnimator();
            }
        }, 300);
    }

    /**
     * Bounces the arrow 20 px down and back every 1.2 s. Tapping it scrolls to the bottom, and
     * that tap or any scroll past 40 px hides the arrow and cancels the animation.
     */
    private void startMoreAnimator() {
        ((OfferWallDetailBinding) mBinding).ivMore.setVisibility(View.VISIBLE);
        if (ObjectUtils.isEmpty(mTranslationYAnimator)) {
            mTranslationYAnimator =
                    ObjectAnimator.ofFloat(((OfferWallDetailBinding) mBinding).ivMore, "translationY",
                            0, 20, 0);
            mTranslationYAnimator.setInterpolator(new OvershootInterpolator());
            mTranslationYAnimator.setDuration(1200);
            mTranslationYAnimator.setRepeatCount(ValueAnimator.INFINITE);
            mTranslationYAnimator.setRepeatMode(ValueAnimator.RESTART);
        }
        mTranslationYAnimator.start();

        ((OfferWallDetailBinding) mBinding).ivMore.setOnClickListener(v -> {
            ((OfferWallDetailBinding) mBinding).ivMore.setVisibility(View.GONE);
            if (ObjectUtils.isNotEmpty(mTranslationYAnimator)) {
                mTranslationYAnimator.cancel();
            }
            ((OfferWallDetailBinding) mBinding).scrollView.fullScroll(View.FOCUS_DOWN);
        });
        ((OfferWallDetailBinding) mBinding).scrollView.setOnScrollChangeListener(
                (NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
                    if (scrollY > 40) {
                        if (((OfferWallDetailBinding) mBinding).ivMore.getVisibility() == View.VISIBLE) {
                            ((OfferWallDetailBinding) mBinding).ivMore.setVisibility(View.GONE);
                            if (ObjectUtils.isNotEmpty(mTranslationYAnimator)) {
                                mTranslationYAnimator.cancel();
                            }
                        }
                    }
                });
    }

    /**
     * Posted so that it runs after layout, when layoutTabs has its real width. It sizes the
     * underline to one tab and slides it to the initial tab. Example: width 1000 px with 16 dp =
     * 48 px gives (1000 - 48) / 3 = 317 px for three tabs; two tabs subtract 12 dp and divide by
     * 2.
     */
    private void initSlideParam(int num, int position) {
        ((OfferWallDetailBinding) mBinding).layoutTasks.viewSlide.setVisibility(View.VISIBLE);
        ((OfferWallDetailBinding) mBinding).layoutTasks.viewSlide.post(() -> {
            mParams = (ConstraintLayout.LayoutParams)
                    ((OfferWallDetailBinding) mBinding).layoutTasks.viewSlide.getLayoutParams();
            if (mParams == null) {
                mParams = new ConstraintLayout.LayoutParams(
                        ConstraintLayout.LayoutParams.MATCH_PARENT,
                        ConstraintLayout.LayoutParams.WRAP_CONTENT);
            }
            // A width of 0 here would make the underline width negative after the dp subtraction,
            // so this must only run once layout has happened.
            mContentWidth = ((OfferWallDetailBinding) mBinding).layoutTasks.layoutTabs.getWidth(); //父类容器总宽度
            if (num == 3) {
                mSlideWidth = (mContentWidth - DisplayUtils.dp2px(this, 16)) / 3;
                mParams.width = mSlideWidth;
            }
            if (num == 2) {
                mSlideWidth = (mContentWidth - DisplayUtils.dp2px(this, 12)) / 2;
                mParams.width = mSlideWidth;
            }

            ((OfferWallDetailBinding) mBinding).layoutTasks.viewSlide.setLayoutParams(mParams);

            mContentStartMargin = DisplayUtils.dp2px(this, 16); //开始左边距离
            mSlideHeight = DisplayUtils.dp2px(this, 30);
            isRlt = DisplayUtils.isRtl();
            smoothMoveSlide(position);
        });
    }

    /**
     * Entry point for every take-task action. It reports the click and records the package, then
     * requires login and the permission check before taking the offer. When the permission popup
     * is shown, the flow resumes from onResume through receiveMission1.
     */
    private void receiveMission() {
        if (isNotClickable()) {
            return;
        }
        reportNew("task_details_receive_click");
        // The package is recorded before the login check, so taps by logged-out users are recorded
        // too.
        saveUserPackageName();
        if (ObjectUtils.isNotEmpty(mCultureData)) {
            int status = mCultureData.status == 0 ? 0 : 1;
            ReportHelper.reportTaskEvent(mNoce, "click_to_take_task",
                    placement, status, mCultureData.oriId, mSourcePage);
        }

        String token = AppConfig.getInstance().getUserToken();
        if (TextUtils.isEmpty(token)) {
            gotoLogin();
            return;
        }

        if (!checkPermission()) {
            return;
        }

        receiveMissionAfterCheckPermission();
    }

    /**
     * Continues after both grants exist. With the float window switch on, it clears the stored
     * permission deadline, starts the float service and takes the offer 500 ms later; with the
     * switch off it takes the offer at once.
     */
    private void receiveMission1() {
        if (!PrefsStore.rewardsKolPrefs().getBoolean("sp_float_window")) {
            receiveMissionAfterCheckPermission();
            return;
        }
        PrefsStore.rewardsKolPrefs().remove("sp_user_window_permission");
        runningService();
        AsyncRunner.runDelayed(500, new ResultCallback() {
            @Override
            public void execute() {
                receiveMissionAfterCheckPermission();
            }
        });
    }

    private void gotoLogin() {
        Intent intent = new Intent();
        intent.putExtra("extra_show_login_skip", false);
        intent.putExtra("extra_login_finish", true);
        intent.putExtra("extra_account_source", "offerwall");
        lazyLaunchActivity(intent, LoginActivity.class);
    }

    /**
     * Opens the offer. If the package is launchable, the float view model is marked ready and, 2 s
     * later, the package, id and title are passed to publishOffer. Otherwise the link opens either
     * outside or in WebActivity.
     */
    private void gotoWeb(boolean reportFlag) {
        if (ObjectUtils.isEmpty(mCultureData)) {
            return;
        }
        ReportHelper.reportGpInfo("offer_link_click",
                new OfferLinkParams(mCultureData.link, "", mLinkId));
        if (AppLog.isEnabled()) {
            AppLog.log("status: " + mCultureData.status);
        }
        if (AppLog.isEnabled()) {
            AppLog.log("pkgName: " + mCultureData.packageName);
        }
        // Only the successful take response passes true, so the existing-app event is reported
        // once per take and not on reopen.
        if (reportFlag) {
            if (DisplayUtils.isAppInstalled(this, mCultureData.packageName)) {
                reportNew("task_details_receive_offer_exist");
            }
        }
        if (DisplayUtils.isAppLaunchable(this, mCultureData.packageName)) {
            OfferWallViewModel.getInstance().setReady(true);
            AsyncRunner.runDelayed(2000, new ResultCallback() {
                @Override
                public void execute() {
                    // The delayed callback checks the data again because it runs 2 s after the
                    // tap.
                    if (ObjectUtils.isEmpty(mCultureData)) {
                        return;
                    }
                    OfferWallViewModel.getInstance().publishOffer(mCultureData.packageName,
                            mCultureData.oriId, mCultureData.title);
                }
            });
        } else {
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
                // Posted as sticky, so a subscriber that registers after the web page starts still
                // receives the link event.
                EventBus.getDefault().postSticky(new OfferLinkEvent("offer_link", mCultureData.link,
                        mLinkId, true, mOfferId));
            }
        }
    }

    /**
     * Returns the whole days left. Example: expired 7 and taken 3.5 days ago gives use / day = 3
     * by integer division, so 4 is left. The result is never negative, and an untaken offer
     * (takeTime ≤ 0) gets all its days.
     */
    private long getExpiredLeft(long expired, long takeTime) {
        if (expired <= 0) {
            return 0;
        }
        if (takeTime <= 0) {
            return expired;
        }
        long current = new Date().getTime();
        long use = current - takeTime * 1000;
        long left = expired - use / (24 * 60 * 60 * 1000);
        if (left < 0) {
            left = 0;
        }
        return left;
    }

    /**
     * Sends the event with position and offer id; the parent's oriId takes priority over mOfferId
     * when data is loaded.
     */
    private void reportNew(String eventName) {
        long id = mOfferId;
        if (ObjectUtils.isNotEmpty(mCultureData)) {
            id = mCultureData.oriId;
        }
        SensorsTracker.trackEventStringAndLong(eventName,
                "position", mPosition, "offer_id", id);
    }

    private void reportNewGuide(String eventName) {
        long id = mOfferId;
        if (ObjectUtils.isNotEmpty(mCultureData)) {
            id = mCultureData.oriId;
        }
        SensorsTracker.trackEventWithLong(eventName, "offer_id", id);
    }

    /**
     * Reports the page show once per activity with a permissions label, and stores the reported
     * state in sp_report_window: 1 for overlay only, 2 for usage only, 3 for both. Stored 0
     * reports any granted state, 1 and 2 report only a change to the other single grant or to
     * both, and 3 leaves the label empty.
     */
    private void reportNewShow() {
        if (ObjectUtils.isEmpty(mCultureData)) {
            return;
        }

        if (isOfferReportNew) {
            return;
        }
        isOfferReportNew = true;

        String type = "";
        int count = PrefsStore.rewardsKolPrefs().getInt("sp_report_window", 0);
        if (count <= 0) {
            boolean hasOverlayPermission = ConfigChecker.hasOverlayPermission(this);
            boolean usageAccessGranted = DisplayUtils.hasUsageAccess(this);
            if (hasOverlayPermission && !usageAccessGranted) {
                type = "floatingWindow";
                PrefsStore.rewardsKolPrefs().put("sp_report_window", 1);
            }
            if (!hasOverlayPermission && usageAccessGranted) {
                type = "userCondition";
                PrefsStore.rewardsKolPrefs().put("sp_report_window", 2);
            }
            if (hasOverlayPermission && usageAccessGranted) {
                type = "floatingWindowAndUserCondition";
                PrefsStore.rewardsKolPrefs().put("sp_report_window", 3);
            }
        }
        if (count == 1) {
            boolean floatPermission = ConfigChecker.hasOverlayPermission(this);
            boolean userPermission = DisplayUtils.hasUsageAccess(this);
            if (!floatPermission && userPermission) {
                type = "userCondition";
                PrefsStore.rewardsKolPrefs().put("sp_report_window", 2);
            }
            if (floatPermission && userPermission) {
                type = "floatingWindowAndUserCondition";
                PrefsStore.rewardsKolPrefs().put("sp_report_window", 3);
            }
        }
        if (count == 2) {
            boolean floatPermission = ConfigChecker.hasOverlayPermission(this);
            boolean userPermission = DisplayUtils.hasUsageAccess(this);
            if (floatPermission && !userPermission) {
                type = "floatingWindow";
                PrefsStore.rewardsKolPrefs().put("sp_report_window", 1);
            }
            if (floatPermission && userPermission) {
                type = "floatingWindowAndUserCondition";
                PrefsStore.rewardsKolPrefs().put("sp_report_window", 3);
            }
        }

        long id = mOfferId;
        if (ObjectUtils.isNotEmpty(mCultureData)) {
            id = mCultureData.oriId;
        }
        SensorsTracker.trackEventWithStringsAndLong("task_details_page_show",
                "position", mPosition, "permissions", type, "offer_id", id);
    }

    /**
     * type true means step two, false means step three. cbtype s1 on step two opens the app and
     * reports a view. Otherwise either step opens the app only at day2RetentionStatus 2 and
     * reports a click. A failed open shows qi quietly.
     */
    private void clickRetention(boolean type) {
        if (ObjectUtils.isEmpty(mCultureData)) {
            return;
        }
        if (isNotClickable()) {
            return;
        }
        if (type && "s1".equalsIgnoreCase(mCultureData.cbtype)) {
            boolean success = DisplayUtils.openApp(this, mCultureData.packageName, "");
            if (success) {
                mViewModel.reportOfferView(mCultureData.clickId, mCultureData.oriId);
            } else {
                ToastHelper.showResToastQuiet(this, R.string.qi);
            }
            return;
        }
        if (mCultureData.day2RetentionStatus == 2) {
            boolean success = DisplayUtils.openApp(this, mCultureData.packageName, "");
            if (success) {
                mViewModel.reportOfferClick(mCultureData.clickId, mCultureData.oriId);
            } else {
                ToastHelper.showResToastQuiet(this, R.string.qi);
            }
        }
    }

    /**
     * Shows the first-use highlight on the receive button 600 ms after rendering, only while the
     * receive bar is visible and sp_show_guide_offer_detail is unset. Tapping it marks the guide
     * done, dismisses it and starts receiveMission.
     */
    private void showGuideView() {
        if (((OfferWallDetailBinding) mBinding).layoutReceive.getVisibility() != View.VISIBLE) {
            return;
        }
        boolean flag = PrefsStore.rewardsKolPrefs().getBoolean("sp_show_guide_offer_detail");
        if (flag) {
            return;
        }

        mViewModel.addDisposable(AsyncRunner.runDelayed(600, new ResultCallback() {
            @Override
            public void execute() {
                // Repeated renders within the delay build at most one guide.
                if (ObjectUtils.isNotEmpty(mGuideOffer)) {
                    return;
                }
                GuideHighlight highlight = new GuideHighlight();
                mGuideOffer = new GuideBuilder()
                        .setTargetView(((OfferWallDetailBinding) mBinding).tvReceive)
                        .setAlpha(150)
                        .setPadding(SizeUtils.dp2px(8))
                        .setMarginTop(SizeUtils.dp2px(8))
                        .setMarginBottom(SizeUtils.dp2px(8))
                        .setMarginRight(SizeUtils.dp2px(10))
                        .setMarginLeft(SizeUtils.dp2px(10))
                        .setBorderEnabled(true)
                        .setRadius(SizeUtils.dp2px(4))
                        .setShowArrow(false)
                        .setOverlayClickable(false)
                        .setOnGuideListener(new GuideBuilder.OnGuideListener() {
                            @Override
                            public void execute() {
                                reportNewGuide("tutorial_offerdetail_show");
                            }

                            @Override
                            public void onDismiss() {

                            }
                        })
                        .setOnClickAction(this::dismissGuide)
                        .addHighlight(highlight)
                        .create(((OfferWallDetailBinding) mBinding).tvReceive);
                highlight.loadImage(Glide.with(OfferWallDetailActivity.this), getResources());
                mGuideOffer.show(OfferWallDetailActivity.this);
                // The flag is stored as soon as the guide is shown, so it does not return even if
                // the user never taps it.
                PrefsStore.rewardsKolPrefs().put("sp_show_guide_offer_detail", true);
            }

            private void dismissGuide() {
                reportNewGuide("tutorial_offerdetail_click");
                PrefsStore.rewardsKolPrefs().put("sp_show_guide_offer_detail", true);
                if (ObjectUtils.isNotEmpty(mGuideOffer)) {
                    mGuideOffer.dismiss();
                    mGuideOffer = null;
                }
                receiveMission();
            }
        }));
    }

    /**
     * Decides whether taking the offer may go on now. It passes when the float window switch is
     * off, when isShow is true, for non-attraction offers before sp_float_window_guide is set,
     * when both permissions are granted (also starting the float service), or for non-attraction
     * offers within the stored deadline. Otherwise it shows PermissionWindowPopup and returns
     * false.
     */
    private boolean checkPermission() {
        boolean floatSwitch = PrefsStore.rewardsKolPrefs().getBoolean("sp_float_window");
        if (!floatSwitch) {
            return true;
        }

        if (isShow) {
            return true;
        }

        //新用户权限申请引导流是否完成
        if (ObjectUtils.isNotEmpty(mCultureData) && !"attraction".equalsIgnoreCase(mCultureData.offerType)
                && !PrefsStore.rewardsKolPrefs().getBoolean("sp_float_window_guide")) {
            return true;
        }

        if (ConfigChecker.hasOverlayPermission(this) && DisplayUtils.hasUsageAccess(this)) {
            PrefsStore.rewardsKolPrefs().remove("sp_user_window_permission");
            runningService();
            return true;
        }

        if (ObjectUtils.isNotEmpty(mCultureData) && !"attraction".equalsIgnoreCase(mCultureData.offerType)) {
            long currentPermission = PrefsStore.rewardsKolPrefs().getLong("sp_user_window_permission");
            // For non-attraction offers, a stored deadline still later than
            // System.currentTimeMillis() lets the offer be taken. Otherwise a new deadline of
            // server time plus 518400000 is stored and the popup shows.
            if (currentPermission > 0 && currentPermission >= System.currentTimeMillis()) {
                return true;
            }
            long delta = DisplayUtils.getServerTime() + 518400000L;
            PrefsStore.rewardsKolPrefs().put("sp_user_window_permission", delta);
        }

        mPermissionPopup = new PermissionWindowPopup(this);
        mPermissionPopup.setOnPermissionClick(type -> {
            // Type 1 asks for overlay permission, type 2 opens usage-access settings and type 3 is
            // the close action. onResume checks the grants once the user returns.
            if (type == 1) {
                ConfigChecker.requestOverlayPermission(this);
                SensorsTracker.trackEvent("floatingWindow_apply_up_click");
            }

            if (type == 2) {
                DisplayUtils.openUsageAccessSettings(this);
                SensorsTracker.trackEvent("floatingWindow_apply_userCondition_click");
            }

            if (type == 3) {
                SensorsTracker.trackEvent("floatingWindow_apply_close_click");
                // The first close tap shows the explanatory toast only; the second calls e() on
                // the popup.
                if (isDismiss) {
                    mPermissionPopup.e();
                    return;
                }
                isDismiss = true;
                String message = String.format("%s. %s",
                        getResources().getString(R.string.ot), getResources().getString(R.string.oq));
                ToastHelper.showTextToastWithContext(this, message);
            }
        });
        // The popup is shown and reported only when n() reports false.
        if (!mPermissionPopup.n()) {
            mPermissionPopup.d0();
            SensorsTracker.trackEvent("floatingWindow_applyPermission_show");
        }
        return false;
    }

    private void runningService() {
        boolean runningService = ServiceUtils.isServiceRunning(FloatWindowService.class);
        if (!runningService) {
            // Android 8.0 and later require startForegroundService for this start; older versions
            // use startService.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(new Intent(this, FloatWindowService.class));
            } else {
                startService(new Intent(this, FloatWindowService.class));
            }
        }
    }

    /**
     * Status 0 asks the server to take the offer, and the answer arrives as code 12. Any other
     * status opens the offer directly, without the existing-app report.
     */
    private void receiveMissionAfterCheckPermission() {
        if (ObjectUtils.isEmpty(mCultureData)) {
            return;
        }

        if (mCultureData.status != 0) {
            gotoWeb(false);
        } else {
            mViewModel.takeOfferTask(getPlacement(), mCultureData.clickId,
                    mCultureData.oriId, mCultureData.link);
        }
    }

    /**
     * Marks hot offers in the placement: with hotLabel ≥ 1, each hota segment becomes top, so
     * indexv2_hota_default becomes indexv2_top_default. Otherwise the placement is returned
     * unchanged.
     */
    private String getPlacement() {
        if (ObjectUtils.isEmpty(mCultureData)) {
            return placement;
        }
        if (mCultureData.hotLabel < 1) {
            return placement;
        }
        String[] temp = placement.split("_");
        StringBuilder builder = new StringBuilder();
        int len = temp.length;
        for (int i = 0; i < len; i++) {
            if ("hota".equalsIgnoreCase(temp[i])) {
                builder.append("top");
            } else {
                builder.append(temp[i]);
            }
            if (i != len - 1) {
                builder.append("_");
            }
        }
        return builder.toString();
    }

    /**
     * Keeps a JSON map from package to offer id in sp_user_package. The first offer recorded for a
     * package is kept, and a missing package or id 0 stores nothing.
     */
    private void saveUserPackageName() {
        if (ObjectUtils.isEmpty(mCultureData)) {
            return;
        }

        String pkgName = mCultureData.packageName;
        long offerId = mCultureData.oriId;
        if (TextUtils.isEmpty(pkgName) || offerId == 0) {
            return;
        }

        String userPackageJson = PrefsStore.tapAppPrefs().getString("sp_user_package");
        if (TextUtils.isEmpty(userPackageJson)) {
            Map<String, Long> packageMap = new HashMap<>();
            packageMap.put(pkgName, offerId);
            userPackageJson = new Gson().toJson(packageMap);
            PrefsStore.tapAppPrefs().put("sp_user_package", userPackageJson);
            return;
        }

        Type type = new TypeToken<Map<String, Long>>() {
        }.getType();
        Map<String, Long> packageMap = new Gson().fromJson(userPackageJson, type);
        // An empty or unreadable map starts over with just this package.
        if (ObjectUtils.isEmpty(packageMap)) {
            packageMap = new HashMap<>();
            packageMap.put(pkgName, offerId);
            userPackageJson = new Gson().toJson(packageMap);
            PrefsStore.tapAppPrefs().put("sp_user_package", userPackageJson);
            return;
        }

        if (packageMap.containsKey(pkgName)) {
            return;
        }
        packageMap.put(pkgName, offerId);
        userPackageJson = new Gson().toJson(packageMap);
        PrefsStore.tapAppPrefs().put("sp_user_package", userPackageJson);
    }

    /**
     * Sends task_click once per activity. The id and status come from the parent offer when it is
     * loaded, otherwise mOfferId with status 0.
     */
    private void reportOffer() {
        long id = mOfferId;
        int status = 0;
        if (ObjectUtils.isNotEmpty(mCultureData)) {
            id = mCultureData.oriId;
            status = mCultureData.status == 0 ? 0 : 1;
        }

        if (isOfferReport) {
            return;
        }
        isOfferReport = true;
        ReportHelper.reportTaskEvent(mNoce, "task_click",
                placement, status, id, mSourcePage);
    }

    /**
     * Preloads the offer link once per activity for offers with gameUnique 1 whose id is not yet
     * in the stored comma list, then appends the id to that list.
     */
    private void requestLink() {
        if (ObjectUtils.isEmpty(mCultureData)) {
            return;
        }

        if (isRequestLink) {
            return;
        }

        if (!"1".equalsIgnoreCase(mCultureData.gameUnique)) {
            return;
        }

        String offerId = String.valueOf(mCultureData.oriId);
        String linkIds = PrefsStore.rewardsKolPrefs().getString("sp_offer_request_link");
        if (AppLog.isEnabled()) {
            AppLog.log("linkIds: " + linkIds + ", offerId: " + offerId);
        }

        // compare whole ids so that one id is not matched inside a longer one
        if (!TextUtils.isEmpty(linkIds) && ("," + linkIds + ",").contains("," + offerId + ",")) {
            return;
        }

        if (AppLog.isEnabled()) {
            AppLog.log("requestLink: " + mCultureData.link);
        }
        mViewModel.preloadLink(mCultureData.link);
        isRequestLink = true;

        if (TextUtils.isEmpty(linkIds)) {
            PrefsStore.rewardsKolPrefs().put("sp_offer_request_link", offerId);
            return;
        }

        String[] temp = linkIds.split(",");
        // With more than 60 entries the first, oldest id is cut before appending. For example, 61
        // stored ids become 60 plus the new one, so the list stays at 61 once it has reached that
        // size.
        if (temp.length > 60) {
            int last = linkIds.indexOf(",");
            linkIds = linkIds.substring(last + 1);
        }
        String finalLinkIds = linkIds;
        PrefsStore.rewardsKolPrefs().put("sp_offer_request_link", finalLinkIds + "," + offerId);
    }
}
