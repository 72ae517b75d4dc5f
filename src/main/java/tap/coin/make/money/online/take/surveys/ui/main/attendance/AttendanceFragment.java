/*
 * Shows a daily check-in panel and a task list in one RecyclerView: the check-in calendar is an
 * adapter header, loading and empty states are a footer, and the ViewModel's LiveData feeds both.
 * Tapping the sign button or a claimable task either claims at once or posts an AdInfo event and
 * waits for an ItemDetails event announcing the finished video. A successful claim then runs a
 * coin animation toward the balance widget and reloads. Tasks that leave the app record a name and
 * launch time that onResume uses to verify them. A six-step tutorial overlay walks through task
 * rows, each step persisted as a preference flag.
 */
package tap.coin.make.money.online.take.surveys.ui.main.attendance;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.AppLog;
import app.base.BaseFragment;
import app.base.DataCallback;
import app.base.ResultCallback;

import app.databinding.BaseRecyclerBinding;

import app.core.AppConfig;
import app.core.AppConstants;
import app.core.PrefsStore;
import app.core.ReportHelper;
import app.core.SensorsTracker;

import event.RequestAccountEvent;
import app.model.AdInfo;
import app.model.BooleanValue;
import event.GuideNotEnableEvent;
import event.ShowGuideEvent;
import app.model.ItemCounter;
import app.model.ItemDetails;
import app.model.TaskRefreshEvent;
import app.model.TitleValue;
import app.model.UserAccountEvent;

import app.ui.GridSpacingDecoration;
import app.ui.SpinnerDrawable;

import app.coin.animation.AnimationCallback;
import app.coin.animation.CoinAnimationController;

import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.Glide;

import guide.GuideContent;

import tutorial.OfferGuideContent;
import tutorial.QuestionGuideContent;
import tutorial.RegisterGuideContent;

import adapter.MultiItem;

import adapter.SignCalendarAdapter;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tap.coin.make.money.online.take.surveys.basemvvm.AsyncRunner;
import tap.coin.make.money.online.take.surveys.model.reponse.MissionResponse;
import tap.coin.make.money.online.take.surveys.model.reponse.MissionSignResponse;
import tap.coin.make.money.online.take.surveys.ui.login.LoginActivity;
import tap.coin.make.money.online.take.surveys.ui.novice.NoviceTaskActivity;
import tap.coin.make.money.online.take.surveys.ui.offerwalldetail.OfferWallRouteActivity;
import tap.coin.make.money.online.take.surveys.ui.web.WebActivity;
import tap.coin.make.money.online.take.surveys.ui.web.WebPopActivity;
import tap.coin.make.money.online.take.surveys.utils.DisplayUtils;
import tap.coin.make.money.online.take.surveys.utils.SpanUtil;
import tap.coin.make.money.online.take.surveys.view.ScrollLinearLayoutManager;
import tap.coin.make.money.online.take.surveys.view.guide.GuideBuilder;
import tap.coin.make.money.online.take.surveys.view.guide.GuideController;
import tap.coin.make.money.online.take.surveys.view.popup.NormalPopup;
import tap.play.game.earn.rewards.R;

/**
 * 签到
 */

public class AttendanceFragment extends BaseFragment<BaseRecyclerBinding, AttendanceViewModel> {

    /**
     * Set from the attaching context; goSocialAppGroup falls back to getActivity() when it is
     * null, and loadWithPopUrl uses it for the screen transition.
     */
    private Activity mActivity;

    private RelativeLayout mRlMore;
    private TextView mTvSignName;
    private TextView mTvSignDes;
    private ImageView mIvMore;
    private RecyclerView mRvSign;
    private SignCalendarAdapter mSignAdapter;

    private View mViewSign;
    private TextView mTvAttendance;
    private ImageView mIvError;
    private ImageView mIvErrorLoading;
    private TextView mTvError;

    /**
     * Plays the coin sound when each reward animation starts. After each play restartMedia
     * releases and recreates it, and onStop does the same, so the next start plays from a fresh
     * instance.
     */
    private MediaPlayer mMediaPlayer;

    /**
     * Name of a task the user left the app to complete, compared with fixed task names in
     * postJoinTask and onUserNoviceEvent; cleared once verifyTask answers, on logout and in
     * onDestroy.
     */
    private String mTaskName = "";
    /**
     * Which join branch goSocialAppGroup took: 1 for org.telegram.messenger, 2 for
     * com.facebook.katana, -1 when none is pending.
     */
    private long mJoinSocial = -1;
    /**
     * Wall-clock millis when the join intent was started, 0 when none is pending; postJoinTask
     * only verifies once more than 3000 ms have passed since it.
     */
    private long mCurrentJoinTime = 0;

    /**
     * True while the calendar, sign view and sign button are expanded; toggled by taps on mRlMore.
     */
    private boolean isVisibleSet = true;
    /**
     * Set only by the retry tap on the error footer, so finishRefresh knows to stop that spinner
     * and, on failure, show the error again.
     */
    private boolean isListRefresh = false;
    /**
     * Set by setSignData when today is unsigned and today's calendar entry has needVideo > 0;
     * signBeforeReward then asks for a video first.
     */
    private boolean isShowSignReward = false;
    /**
     * True from posting the check-in video request until sign() runs; while set, postJoinTask
     * skips reloading the sign state and onResume calls sign().
     */
    private boolean isRewarded = false;
    /**
     * True from posting a task video request until claimReward answers; while set, postJoinTask
     * skips reloading the task list.
     */
    private boolean isNormalRewarded = false;
    /**
     * Click gate for task rows: false until 500 ms after each list response, and set false again
     * by taps that start a claim or launch certain screens.
     */
    private boolean isResponseClick;
    /**
     * Tracks the resumed state so the delayed tutorial step is abandoned if the fragment was
     * paused in the meantime.
     */
    private boolean isOnResume;
    /**
     * Location sent with analytics events; replaced by a non-empty extra_link_type argument.
     */
    private String mFragmentName = "event";
    private AttendanceAdapter mAdapter;
    private ScrollLinearLayoutManager mScrollLinearLayoutManager;

    /**
     * Footer view reused for the loading spinner, the empty list and the load-failure state with
     * its retry tap.
     */
    private View mEmptyView;
    private View mHeaderView;
    /**
     * Current tutorial overlay, or null when no tutorial session is active.
     */
    private GuideController mGuide;

    @Override
    public int getLayoutId() {
        return R.layout.bc;
    }

    @Override
    public int getVariableId() {
        return 1;
    }

    /**
     * Stores the type under extra_link_type; onInitData reads it back as the tracking location.
     */
    public static AttendanceFragment newInstance(String type) {
        AttendanceFragment instance = new AttendanceFragment();
        Bundle bundle = new Bundle();
        bundle.putString("extra_link_type", type);
        instance.setArguments(bundle);
        return instance;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host context must be an Activity; any other context makes this cast throw.
        this.mActivity = (Activity) context;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the footer and resets join state so nothing pending is verified after destruction.
        if (ObjectUtils.isNotEmpty(mAdapter)) mAdapter.removeAllFooterView();
        mTaskName = "";
        mJoinSocial = -1;
        mCurrentJoinTime = 0;
        // The last player is released here. onStop and the reward animations release the old one
        // and replace it with a new instance.
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        // Dismisses a visible tutorial without posting GuideNotEnableEvent, unlike
        // dismissGuide(true).
        if (ObjectUtils.isNotEmpty(mGuide)) {
            mGuide.dismiss();
            mGuide = null;
        }
    }

    @Override
    public void onInitData() {
        super.onInitData();
        Bundle bundle = getArguments();
        if (bundle != null) {
            String tempType = bundle.getString("extra_link_type");
            if (!TextUtils.isEmpty(tempType)) mFragmentName = tempType;
        }
        initHeaderView();
        initRefreshLayout();
        initRecyclerView();
        getSignData();
        getMissionData();
    }

    @Override
    public void onInitObservable() {
        super.onInitObservable();
        mBinding.loadView1.icon.setBackgroundResource(R.mipmap.ad);
        // The balance icon opens the withdraw web page; a logged-out user is sent to login
        // instead, with withdraw_event as the account source.
        mBinding.loadView1.icon.setOnClickListener(v -> {
            if (isNotClickable()) return;
            SensorsTracker.trackEventWithString("cashout_click", "location", mFragmentName);
            if (isMustLogin("withdraw_event")) return;
            // 打开提现页面
            Intent intent = new Intent();
            intent.putExtra("extra_web_page_link", DisplayUtils.getWithdrawUrl());
            intent.putExtra("extra_link_type", AppConstants.linkTypeWithdraw);
            intent.putExtra("extra_reward_video_position", "cashout");
            lazyLaunchActivity(intent, WebActivity.class);
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cleared here so the delayed tutorial step sees the fragment as no longer resumed and
        // ends the session.
        isOnResume = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        SensorsTracker.trackEventWithString("tab_show", "location", mFragmentName);
        isOnResume = true;
        // Runs on every return from another screen or app: verifies a pending join task or reloads
        // data, then completes a pending check-in video request through sign().
        postJoinTask();
        if (isRewarded) sign();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (AppLog.isDebug()) AppLog.log("onStart onStop");
        // Creates the sound player only when no earlier start or stop left one; MediaPlayer.create
        // returns null on failure, which later starts treat as no sound.
        if (mMediaPlayer == null) mMediaPlayer = MediaPlayer.create(getContext(), R.raw.b);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (AppLog.isDebug()) AppLog.log("onStart onStop");
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.reset();
            mMediaPlayer.release();
            // Recreated straight away so a prepared player exists when the fragment starts again.
            mMediaPlayer = MediaPlayer.create(getContext(), R.raw.b);
        }
    }

    /**
     * false only hides the overlay between tutorial steps and keeps mGuide. true ends the tutorial
     * session: it posts GuideNotEnableEvent, unlocks scrolling and drops the controller.
     */
    private void dismissGuide(boolean isDestroy) {
        if (ObjectUtils.isNotEmpty(mGuide)) mGuide.dismiss();
        if (isDestroy) {
            EventBus.getDefault().post(new GuideNotEnableEvent());
            setCanScroll(true);
            mGuide = null;
        }
    }

    private void finishRefresh(boolean isSuccess) {
        if (AppLog.isDebug()) AppLog.log("isListRefresh: " + isListRefresh);
        // Pull-to-refresh is enabled again here because the retry tap disables it while its own
        // spinner runs.
        mBinding.refresh.setEnableRefresh(true);
        mBinding.refresh.finishRefresh();
        // Only a retry started from the error footer needs its spinner stopped; ordinary responses
        // stop here.
        if (!isListRefresh) return;
        isListRefresh = false;
        try {
            mIvErrorLoading.setVisibility(View.GONE);
            if (!isSuccess) {
                mIvError.setVisibility(View.VISIBLE);
                mTvError.setVisibility(View.VISIBLE);
            }
            Drawable drawable = mIvErrorLoading.getDrawable();
            if (drawable instanceof Animatable) {
                if (((Animatable) drawable).isRunning()) ((Animatable) drawable).stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the data index plus one, the form passed to mAdapter.I. showGuideView subtracts one
     * before reading mAdapter.getData(). Only entries of item type 0 are compared, and -100 means no
     * match.
     */
    private int getAdapterPosition(String taskName) {
        if (ObjectUtils.isEmpty(mAdapter)) return -100;
        List<MultiItem> data = mAdapter.getData();
        int size = data.size();
        for (int i = 0; i < size; i++) {
            MultiItem item = data.get(i);
            if (item.getItemType() == 0) {
                MissionResponse.MissionData missionData = (MissionResponse.MissionData) item;
                if (taskName.equalsIgnoreCase(missionData.thirdName)) {
                    // Plus one because the calendar header occupies adapter position 0, added in
                    // initRecyclerView.
                    return i + 1;
                }
            }
        }
        return -100;
    }

    /**
     * Builds the page link from either a bare page name, appended to the site prefix, or a value
     * that already contains the prefix. When com.facebook.katana is installed, its versionCode
     * chooses between two app-scheme forms; when the package lookup throws NameNotFoundException,
     * the plain web link is returned.
     */
    private String getFacebookPageURL(Context context, String url) {
        final String FACEBOOK_URL = "https://www.facebook.com/";
        String facebookUrl = FACEBOOK_URL + url;
        if (!TextUtils.isEmpty(url) && url.contains(FACEBOOK_URL)) facebookUrl = url;
        PackageManager packageManager = context.getPackageManager();
        try {
            int versionCode = packageManager.getPackageInfo("com.facebook.katana", 0).versionCode;
            if (versionCode >= 3002850) {
                return "fb://facewebmodal/f?href=" + facebookUrl;
            } else {
                return "fb://page/" + url;
            }
        } catch (PackageManager.NameNotFoundException e) {
            return facebookUrl;
        }
    }

    private void getMissionData() {
        // The observer is bound to the view lifecycle, so it stops with the view; each emission
        // replaces the whole list through setList.
        mViewModel.getItemsLiveData().observe(getViewLifecycleOwner(), response -> {
            if (ObjectUtils.isNotEmpty(mAdapter)) {
                mAdapter.removeAllFooterView();
                // A null response means the request failed. It shows empty state 2, which has the
                // retry tap. A response for which ObjectUtils.isNotEmpty is false shows state 1, without retry.
                if (response == null) {
                    finishRefresh(false);
                    mAdapter.setList(null);
                    showAdapterEmpty(2);
                    return;
                }
                finishRefresh(true);
                if (ObjectUtils.isNotEmpty(response)) {
                    mAdapter.removeFooterView(mEmptyView);
                    mViewModel.reportLoadTime();
                    mAdapter.setList(response);
                    // The tutorial starts only after a non-empty list is shown, because its steps
                    // locate task rows by adapter position.
                    showGuideView();
                } else {
                    mAdapter.setList(null);
                    showAdapterEmpty(1);
                }
            }
            mBinding.refresh.finishRefresh();
            // Task taps stay blocked until 500 ms after each response, which also reopens the gate
            // that handleMission closes.
            AsyncRunner.runDelayed(500, new ResultCallback() {
                @Override
                public void execute() {
                    isResponseClick = true;
                }
            });
        });
    }

    private void getSignData() {
        mViewModel.getSignLiveData().observe(getViewLifecycleOwner(), response -> {
            // Empty responses are ignored, leaving the previous calendar in place.
            if (ObjectUtils.isEmpty(response)) return;
            setSignData(response);
        });
    }

    /**
     * Same rule as the page builder above: a bare name is appended to the prefix, and a value that
     * already contains it is returned as is.
     */
    private String getTelegramPageURL(String name) {
        final String beforeName = "https://t.me/";
        if (!TextUtils.isEmpty(name) && name.contains(beforeName)) {
            return name;
        } else {
            return beforeName + name;
        }
    }

    /**
     * Opens a social app or site with an ACTION_VIEW intent. Only the first two packages set
     * mJoinSocial, and the launch time is stored only when startActivity returns without throwing,
     * so a failed launch records no new join time for postJoinTask.
     */
    private void goSocialAppGroup(String packageName, String url) {
        if (mActivity == null) {
            if (getActivity() == null) return;
            mActivity = getActivity();
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (TextUtils.equals("org.telegram.messenger", packageName)) {
            intent.setData(Uri.parse(getTelegramPageURL(url)));
            mJoinSocial = 1;
        }
        if (TextUtils.equals("com.facebook.katana", packageName)) {
            intent.setData(Uri.parse(getFacebookPageURL(mActivity, url)));
            mJoinSocial = 2;
        }
        if (TextUtils.equals("com.zing.zalo", packageName)) {
            // For com.zing.zalo an empty url aborts, because this branch uses the url as is with
            // no prefix to build on.
            if (TextUtils.isEmpty(url)) return;
            intent.setData(Uri.parse(url));
        }
        try {
            mActivity.startActivity(intent);
            mCurrentJoinTime = System.currentTimeMillis();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles a tap on a task row. Status 2 taps are ignored and status 1 starts a claim through
     * receiveBeforeReward; otherwise thirdName picks the destination. The login task is handled
     * before isMustLogin because it is itself the route into login; every other task sends a
     * logged-out user to login first.
     */
    private void handleMission(final MissionResponse.MissionData item, final ImageView mIvIcon) {
        if (isNotClickable()) return;
        if (!isResponseClick) return;
        if (item.status == 2) return;
        if ("login".equalsIgnoreCase(item.thirdName)) {
            if (item.status == 1) {
                isResponseClick = false;
                reportNew(item.taskType, item.name, true);
                // item.extra.isNewbieTask > 0 makes the claim skip the video and the popup page.
                receiveBeforeReward(item.needVideo > 0, item.name, mIvIcon, item.extra.isNewbieTask > 0);
            } else {
                reportNew(item.taskType, item.name, false);
                Intent intent = new Intent();
                intent.putExtra("extra_show_login_skip", false);
                intent.putExtra("extra_account_source", "event_login");
                lazyLaunchActivity(intent, LoginActivity.class);
            }
            return;
        }

        if (isMustLogin(item.name)) {
            reportNew(item.taskType, item.name, false);
            return;
        }

        // Closing isResponseClick blocks repeat taps until the next list response reopens it.
        if (item.status == 1) {
            isResponseClick = false;
            reportNew(item.taskType, item.name, true);
            receiveBeforeReward(item.needVideo > 0, item.name, mIvIcon, item.extra.isNewbieTask > 0);
        } else {
            reportNew(item.taskType, item.name, false);
            switch (item.thirdName) {
                case "question":
                    isResponseClick = false;
                    Intent intent = new Intent();
                    intent.putExtra("extra_novice_question", item.name);
                    lazyLaunchActivity(intent, NoviceTaskActivity.class);
                    break;
                case "cashout_experience":
                    // mTaskName is recorded only for tasks checked later against fixed names: this
                    // withdraw task in onUserNoviceEvent and the two join tasks in postJoinTask.
                    mTaskName = item.name;
                    Intent intent1 = new Intent();
                    String url = item.url;
                    intent1.putExtra("extra_web_page_link", TextUtils.isEmpty(url) ? DisplayUtils.getWithdrawUrl() : url);
                    intent1.putExtra("extra_link_type", AppConstants.linkTypeWithdraw);
                    intent1.putExtra("extra_reward_video_position", "cashout");
                    lazyLaunchActivity(intent1, WebActivity.class);
                    break;
                case "join_telegram":
                    mTaskName = item.name;
                    goSocialAppGroup("org.telegram.messenger", item.url);
                    break;
                case "join_facebook":
                    mTaskName = item.name;
                    goSocialAppGroup("com.facebook.katana", item.url);
                    break;
                // No mTaskName or mJoinSocial is recorded here, so postJoinTask only reloads when
                // the user returns.
                case "join_zalo":
                    goSocialAppGroup("com.zing.zalo", item.url);
                    break;
                case "invite_friends":
                    Intent intent2 = new Intent();
                    String inviteUrl = item.url;
                    intent2.putExtra("extra_web_page_link", TextUtils.isEmpty(inviteUrl) ? DisplayUtils.getInviteUrl() : inviteUrl);
                    intent2.putExtra("extra_link_type", AppConstants.linkTypeInvite);
                    lazyLaunchActivity(intent2, WebActivity.class);
                    break;
                case "lucky_spin":
                    Intent intent4 = new Intent();
                    intent4.putExtra("extra_web_page_link", DisplayUtils.getWheelUrl());
                    intent4.putExtra("extra_link_type", AppConstants.linkTypeWheel);
                    intent4.putExtra("extra_web_page_full_screen", true);
                    intent4.putExtra("extra_web_page_show_bar", false);
                    lazyLaunchActivity(intent4, WebActivity.class);
                    break;
                case "game_tap":
                    // These two cases post ItemCounter events for subscribers outside this
                    // fragment instead of launching a screen.
                    EventBus.getDefault().post(new ItemCounter("game"));
                    break;
                case "offer_wall_receive":  // offer wall
                    isResponseClick = false;
                    // Opens the offer wall with the id stored under sp_first_offer_id, 0 when none
                    // is stored; position stays empty for task types other than newbie and daily.
                    long id = PrefsStore.rewardsKolPrefs().getLong("sp_first_offer_id", 0L);
                    Intent intent3 = new Intent();
                    intent3.putExtra("extra_offer_wall_id", id);
                    String position = "";
                    if ("newbie".equalsIgnoreCase(item.taskType)) position = "newbie_task";
                    if ("daily".equalsIgnoreCase(item.taskType)) position = "daily_task";
                    intent3.putExtra("extra_offer_wall_position", position);
                    lazyLaunchActivity(intent3, OfferWallRouteActivity.class);
                    break;
                case "offer_wall":
                    EventBus.getDefault().post(new ItemCounter("home", 1));
                    break;
                case "web_inner":
                case "webview": // 连接跳转到 APP 内部
                    Intent intent5 = new Intent();
                    intent5.putExtra("extra_web_page_link", item.url);
                    lazyLaunchActivity(intent5, WebActivity.class);
                    break;
                case "applovin":
                    // Reports the video task through the ViewModel; nothing is launched from here.
                    mViewModel.reportDailyTaskVideo(item.name);
                    break;
                case "web_outside":
                    DisplayUtils.openBrowser(item.url);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Wires the check-in header. The sign view's tag holds todayCheckedIn from setSignData, so
     * taps before the first sign response find no tag and are ignored.
     */
    private void initHeader() {
        if (ObjectUtils.isNotEmpty(mViewSign)) {
            // 当天是否签到触发点击
            // 判断签到逻辑， state 已领取或没有
            mViewSign.setOnClickListener(v -> {
                if (isNotClickable()) return;
                if(ObjectUtils.isEmpty(mViewSign)) return;
                if(ObjectUtils.isEmpty(mViewSign.getTag())) return;
                // Already signed shows an info popup. Not yet signed disables both sign controls
                // before signBeforeReward so a second tap cannot start another sign; a failed sign
                // enables both again, while a successful one enables only the sign view and leaves
                // the button in its signed style.
                boolean isReceived = (boolean) mViewSign.getTag();
                if (isReceived) {
                    // 点击领取展示弹窗
                    SensorsTracker.trackEventWithString("task_checkin_click", "sign_state", "pop");
                    if (isMustLogin("event_sign_pop")) return;
                    new NormalPopup(getContext(), R.string.q0, R.string.pd)
                            .showSingleButton().alignTitleLeft().showPopupWindow();
                } else {
                    // 点击领取签到
                    SensorsTracker.trackEventWithString("task_checkin_click", "sign_state", "sign");
                    if (isMustLogin("event_sign_pop")) return;
                    if (ObjectUtils.isNotEmpty(mTvAttendance)) {
                        mTvAttendance.setEnabled(false);
                        mTvAttendance.setClickable(false);
                    }
                    mViewSign.setEnabled(false);
                    mViewSign.setClickable(false);
                    signBeforeReward();
                }
            });
        }

        if (ObjectUtils.isNotEmpty(mTvAttendance)) {
            // The button has no tag check; setSignRule keeps it disabled once today is signed.
            mTvAttendance.setOnClickListener(v -> {
                if (isNotClickable()) return;
                SensorsTracker.trackEventWithString("task_checkin_click", "sign_state", "sign");
                if (isMustLogin("event_sign")) return;
                if (ObjectUtils.isNotEmpty(mTvAttendance)) {
                    mTvAttendance.setEnabled(false);
                    mTvAttendance.setClickable(false);
                }
                if (ObjectUtils.isNotEmpty(mViewSign)) {
                    mViewSign.setEnabled(false);
                    mViewSign.setClickable(false);
                }
                signBeforeReward();
            });
        }

        if (ObjectUtils.isNotEmpty(mRlMore)) {
            // 打开或关闭签到列表
            mRlMore.setOnClickListener(v -> {
                if (isVisibleSet) {
                    isVisibleSet = false;
                    if (ObjectUtils.isNotEmpty(mRvSign)) mRvSign.setVisibility(View.GONE);
                    if (ObjectUtils.isNotEmpty(mViewSign)) mViewSign.setVisibility(View.GONE);
                    if (ObjectUtils.isNotEmpty(mTvAttendance)) mTvAttendance.setVisibility(View.GONE);
                    if (ObjectUtils.isNotEmpty(mIvMore)) mIvMore.animate().rotation(180);
                } else {
                    isVisibleSet = true;
                    if (ObjectUtils.isNotEmpty(mRvSign)) mRvSign.setVisibility(View.VISIBLE);
                    if (ObjectUtils.isNotEmpty(mViewSign)) mViewSign.setVisibility(View.VISIBLE);
                    if (ObjectUtils.isNotEmpty(mTvAttendance)) mTvAttendance.setVisibility(View.VISIBLE);
                    if (ObjectUtils.isNotEmpty(mIvMore)) mIvMore.animate().rotation(0);
                }
            });
        }
    }

    @SuppressLint("InflateParams")
    private void initHeaderView() {
        // Inflated without a parent because the adapter attaches it as a header; the empty view
        // below is likewise attached later as a footer.
        mHeaderView = LayoutInflater.from(getActivity()).inflate(R.layout.bj, null);
        mRlMore = mHeaderView.findViewById(R.id.yy);
        mTvSignName = mHeaderView.findViewById(R.id.a6e);
        mTvSignDes = mHeaderView.findViewById(R.id.a_1);
        mIvMore = mHeaderView.findViewById(R.id.nb);
        mRvSign = mHeaderView.findViewById(R.id.zh);
        mViewSign = mHeaderView.findViewById(R.id.ac4);
        mTvAttendance = mHeaderView.findViewById(R.id.a6d);
        initHorRecyclerView();
        mEmptyView = LayoutInflater.from(getContext()).inflate(R.layout.ch, null);
        mIvError = mEmptyView.findViewById(R.id.mi);
        mIvErrorLoading = mEmptyView.findViewById(R.id.mj);
        mTvError = mEmptyView.findViewById(R.id.a6p);
        initHeader();
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    private void initHorRecyclerView() {
        if (ObjectUtils.isEmpty(mRvSign)) return;
        Context context = getContext();
        if (ObjectUtils.isEmpty(context)) return;
        // Seven columns so each calendar row is one week, matching the seven-entry window
        // setSignData passes.
        mRvSign.setLayoutManager(new GridLayoutManager(context, 7));
        mSignAdapter = new SignCalendarAdapter();
        mRvSign.setAdapter(mSignAdapter);
        GridSpacingDecoration decoration = new GridSpacingDecoration(context, 3, 7);
        mRvSign.addItemDecoration(decoration);
    }

    private void initRecyclerView() {
        mScrollLinearLayoutManager = new ScrollLinearLayoutManager(getContext());
        mBinding.recyclerView.setLayoutManager(mScrollLinearLayoutManager);
        // Built with the fragment's Glide request manager so row image loads follow this
        // fragment's lifecycle.
        mAdapter = new AttendanceAdapter(Glide.with(this));
        mAdapter.setListener(new AttendanceAdapter.OnActionListener() {
            @Override
            public void onInviteClick() {
                if (isNotClickable()) return;
                SensorsTracker.trackEvent("task_invite_click");
                if (isMustLogin("event_invite")) return;
                Intent intent2 = new Intent();
                intent2.putExtra("extra_web_page_link", DisplayUtils.getInviteUrl());
                intent2.putExtra("extra_link_type", AppConstants.linkTypeInvite);
                lazyLaunchActivity(intent2, WebActivity.class);
            }

            @Override
            public void onMissionClick(MissionResponse.MissionData data, ImageView icon) {
                handleMission(data, icon);
            }
        });
        // The header is added before the adapter is set and stays at position 0, which
        // getAdapterPosition and showGuideView rely on.
        mAdapter.addHeaderView(mHeaderView, 0);
        // Shows the spinner footer until the first list response replaces it.
        showAdapterLoading();
        mBinding.recyclerView.setAdapter(mAdapter);
    }

    private void initRefreshLayout() {
        mBinding.refresh.setEnableRefresh(true);
        mBinding.refresh.setEnableLoadMore(false);
        mBinding.refresh.setEnableOverScrollDrag(true);
        mBinding.refresh.setEnableAutoLoadMore(false);
        // Pull-to-refresh reloads the sign state, the task list and the account balance together.
        mBinding.refresh.setOnRefreshListener(refreshLayout -> {
            mViewModel.loadSignState();
            mViewModel.refresh();
            requestAccount();
        });
    }

    /**
     * Returns true, after opening login with name as the account source, when no user token is
     * stored; callers stop handling the tap in that case.
     */
    private boolean isMustLogin(String name) {
        if (TextUtils.isEmpty(AppConfig.getInstance().getUserToken())) {
            Intent intent = new Intent();
            intent.putExtra("extra_show_login_skip", false);
            intent.putExtra("extra_account_source", name);
            lazyLaunchActivity(intent, LoginActivity.class);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Opens a reward popup page after a claim. The query is built on a background thread from
     * account and device values and joined with '&', so popUrl must already carry a query part; an
     * empty popUrl does nothing and errors while building are ignored.
     */
    private void loadWithPopUrl(long userXu, final String popUrl, final String position) {
        if (TextUtils.isEmpty(popUrl)) return;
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
                        "&xu=" + userXu;
            }

            @Override
            public void onSuccess(String content) {
                try {
                    Intent intent = new Intent();
                    intent.putExtra("extra_web_page_link", content);
                    intent.putExtra("extra_link_type", AppConstants.appLinkTypePop);
                    intent.putExtra("extra_reward_video_position", position);
                    lazyLaunchActivity(intent, WebPopActivity.class);
                    mActivity.overridePendingTransition(R.anim.b, R.anim.e);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {

            }
        }));
    }

    /**
     * Called on every resume. A pending join counts only after more than 3000 ms away: leaving at
     * time t and returning at t+2000 returns early with nothing reloaded and the join still
     * pending, while t+5000 with mJoinSocial 1 and the matching task name verifies through
     * updateProgress instead of reloading.
     */
    private void postJoinTask() {
        if (AppLog.isDebug())
            AppLog.log("mCurrentJoinTime: " + mCurrentJoinTime + ", " + isNormalRewarded);
        if (mCurrentJoinTime > 0) {
            long interval = System.currentTimeMillis() - mCurrentJoinTime;
            if (interval <= 3000) return;
            if (mJoinSocial == 1 && "nt_tapcoin_join_telegram".equalsIgnoreCase(mTaskName)) {
                updateProgress(mTaskName);
                return;
            }
            if (mJoinSocial == 2 && "nt_tapcoin_join_facebook".equalsIgnoreCase(mTaskName)) {
                updateProgress(mTaskName);
                return;
            }
        }
        // A pending check-in video skips the sign reload and a pending task video skips the list
        // reload.
        if (!isRewarded) mViewModel.loadSignState();
        if (!isNormalRewarded) mViewModel.refresh();
    }

    /**
     * Newbie tasks claim at once and pass isPop true, which suppresses the popup page. Other tasks
     * needing a video post AdInfo type 3 and wait; onVideoCompletedEvent then calls receiveReward
     * with the event's description and image.
     */
    private void receiveBeforeReward(boolean needVideo, String name, ImageView icon, boolean isNoviceTask) {
        // needVideo: 新手任务不看广告
        if (isNoviceTask) {
            receiveReward(name, icon, true);
            return;
        }
        if (needVideo) {
            isNormalRewarded = true;
            EventBus.getDefault().post(new AdInfo(3, name, icon, "dailytask_getcoins"));
        } else {
            receiveReward(name, icon, false);
        }
    }

    /**
     * Claims through the ViewModel and clears isNormalRewarded on any answer. A positive amount
     * runs the coin animation, whose completion reloads; an empty answer or amount 0 reloads the
     * list, sign state and balance directly.
     */
    private void receiveReward(String name, ImageView icon, boolean isPop) {
        mViewModel.claimReward(name, bean -> {
            isNormalRewarded = false;
            if (ObjectUtils.isNotEmpty(bean) && bean.amount > 0) {
                startRewardAnimator(icon, bean.amount, bean.videoUrl, isPop);
            } else {
                mViewModel.refresh();
                mViewModel.loadSignState();
                requestAccount();
            }
        });
    }

    /**
     * Builds the analytics key from the task type, the daily and newbie keys also depending on
     * whether the tap claims; other types leave the key empty.
     */
    private void reportNew(String taskType, String itemName, boolean isComplete) {
        String key = "other".equalsIgnoreCase(taskType) ? "task_othertask_click" : "";
        key = "daily".equalsIgnoreCase(taskType) ? (isComplete ? "task_dailytask_complete_click" : "task_dailytask_click") : key;
        key = "newbie".equalsIgnoreCase(taskType) ? (isComplete ? "task_newbietask_complete_click" : "task_newbietask_click") : key;
        SensorsTracker.trackEventWithString(key, "name", itemName);
    }

    /**
     * Posts RequestAccountEvent from AsyncRunner.runAsync rather than from the calling thread.
     */
    private void requestAccount() {
        AsyncRunner.runAsync(new ResultCallback() {
            @Override
            public void execute() {
                EventBus.getDefault().post(new RequestAccountEvent());
            }
        });
    }

    private void setCanScroll(boolean enabled) {
        if (ObjectUtils.isNotEmpty(mScrollLinearLayoutManager)) mScrollLinearLayoutManager.setScrollEnabled(enabled);
    }

    /**
     * Animates today's check-in coins from today's calendar cell to the balance icon. The cell
     * view is looked up only for positions 0 to 6, otherwise imageView stays null. The target is
     * the balance text plus today's coin, for example "300" and coin 20 give 320, also stored
     * under sp_last_user_coin.
     */
    private void setSignAnimator(final MissionSignResponse response) {
        if (ObjectUtils.isEmpty(mSignAdapter)) return;
        int position = mSignAdapter.getTodayPosition();
        ImageView imageView = null;
        if (position >= 0 && position < 7) {
            imageView = (ImageView) mSignAdapter.getViewByPosition(position, com.fenreria.mediation.max.R.id.iv_icon);
        }
        MissionSignResponse.SignData signData = mSignAdapter.getItem(position);
        long tempXu = signData.coin;
        long animationVcoins = 0;
        try {
            animationVcoins = Long.parseLong(mBinding.loadView1.amountText.getText().toString()) + tempXu;
            PrefsStore.rewardsKolPrefs().put("sp_last_user_coin", String.valueOf(animationVcoins));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Old coin views are cleared and scrolling stays locked until onBatchComplete unlocks it.
        CoinAnimationController.getInstance().removeCoinViews(mBinding.mboundView0);
        CoinAnimationController.getInstance().setMaxCount(10);
        setCanScroll(false);
        long finalAnimationVcoins = animationVcoins;
        CoinAnimationController.getInstance().setCallback(new AnimationCallback() {
            @Override
            public void onBatchStart() {
                if (mMediaPlayer != null) mMediaPlayer.start();
                // The counter runs 600 ms here, against 1200 ms for task rewards.
                mBinding.loadView1.amountText.animateNumberWithCallback(String.valueOf(finalAnimationVcoins), 600,
                        () -> restartMedia());
            }

            @Override
            public void onBatchComplete() {
                setCanScroll(true);
                if (ObjectUtils.isNotEmpty(mViewSign)) {
                    mViewSign.setEnabled(true);
                    mViewSign.setClickable(true);
                }
                // The calendar is redrawn from the fetched sign response only after the coins
                // land, so the cell changes after the animation.
                setSignData(response);
                setSignRule(true);
                requestAccount();
                ReportHelper.reportCheckinDay(response.continueCheckinDay);
                loadWithPopUrl(tempXu, response.url, "checkin_pop");
            }

            // Releasing and recreating after each play lets the next animation start the sound
            // from the beginning.
            private void restartMedia() {
                if (mMediaPlayer != null) {
                    mMediaPlayer.stop();
                    mMediaPlayer.reset();
                    mMediaPlayer.release();
                    mMediaPlayer = MediaPlayer.create(getContext(), R.raw.b);
                }
            }
        });
        CoinAnimationController.getInstance().startCoinAnimation(mBinding.mboundView0, imageView, mBinding.loadView1.icon);
    }

    /**
     * Fills the header from a sign response: button style, tag, description with the day count
     * highlighted, and a seven-entry window of taskList for the calendar. position is today's cell
     * inside the window and firstSignNumber + 1 is the day number of the first cell.
     */
    private void setSignData(final MissionSignResponse response) {
        boolean todayCheckedIn = response.todayCheckedIn;
        setSignRule(todayCheckedIn);
        if (ObjectUtils.isNotEmpty(mViewSign)) mViewSign.setTag(todayCheckedIn);
        int position = 0;
        int positionStart = 7;
        isShowSignReward = false;
        int checkinDay = response.continueCheckinDay;
        // taskList is indexed by days already signed, so entry checkinDay is today's entry; its
        // needVideo decides whether signing needs a video.
        if (!todayCheckedIn) isShowSignReward = response.taskList.get(checkinDay).needVideo > 0;
        if (ObjectUtils.isNotEmpty(mTvSignDes)) {
            SpanUtil.createSpanGroup(new StringBuilder(getString(R.string.nw, String.valueOf(checkinDay))))
                    .newSpan(String.valueOf(checkinDay)).setTextColorRes(R.color.vv).applyTo(mTvSignDes);
            mTvSignDes.setHighlightColor(getResources().getColor(android.R.color.transparent));
        }

        if (ObjectUtils.isNotEmpty(mRlMore)) mRlMore.setVisibility(View.VISIBLE);
        if (ObjectUtils.isNotEmpty(mTvSignName)) mTvSignName.setVisibility(View.VISIBLE);
        if (ObjectUtils.isEmpty(mSignAdapter)) mSignAdapter = new SignCalendarAdapter();
        // Shows one week of the calendar; from day 28 on the days after the 23rd are shown
        int firstSignNumber;

        // Examples: checkinDay 3 unsigned gives window 0 to 7 and position 3 (day 4 is today),
        // signed gives position 2. checkinDay 7 unsigned moves to window 7 to 14 with position 0
        // (day 8), while signed stays on 0 to 7 with position 6.
        if (checkinDay > 0 && checkinDay < 28) {
            int multiple = checkinDay % 7;
            int count = checkinDay / 7;
            if (multiple != 0) {
                firstSignNumber = 7 * count;
                positionStart = 7 * (count + 1);
                if (!todayCheckedIn) {
                    position = checkinDay - firstSignNumber;
                } else {
                    position = checkinDay - (firstSignNumber + 1);
                }
            } else {
                firstSignNumber = 7 * (count - 1);
                if (!todayCheckedIn) {
                    firstSignNumber = 7 * count;
                    positionStart = 7 * (count + 1);
                } else {
                    positionStart = 7 * count;
                    position = checkinDay - (firstSignNumber + 1);
                }
            }
        } else {
            // Day 0 shows days 1 to 7 with the first cell as today; counts of 28 or more also land
            // here with -1, and the blocks below may override them.
            position = checkinDay == 0 ? 0 : -1;
            firstSignNumber = 0;
        }

        // At 28 signed: window 21 to 28, position 6. At 28 unsigned the window becomes 23 to the
        // end of taskList and position 5, so with 30 entries days 24 to 30 show and day 29 is
        // today.
        if (checkinDay == 28) {
            firstSignNumber = 21;
            positionStart = 28;
            position = checkinDay - (firstSignNumber + 1);
            if (!todayCheckedIn) {
                firstSignNumber = 23;
                positionStart = response.taskList.size();
                position = checkinDay - (firstSignNumber + 0);
            }
        }

        // Past 28 the window stays at 23 to the end: with 30 entries, 29 unsigned gives position 6
        // (day 30) and signed gives 5 (day 29). Counts above the list size keep the first week
        // from the branch above.
        if (checkinDay > 28 && checkinDay <= response.taskList.size()) {
            firstSignNumber = 23;
            positionStart = response.taskList.size();
            position = checkinDay - (firstSignNumber + 0);
            if (todayCheckedIn) position--;
        }

        if (AppLog.isDebug())
            AppLog.log("todayPosition: " + position + ", firstDay: " + firstSignNumber + ", endDay: " + positionStart);
        // subList takes entries from firstSignNumber up to but excluding positionStart.
        mSignAdapter.setCalendarData(position, firstSignNumber + 1,
                response.taskList.subList(firstSignNumber, positionStart));
    }

    @SuppressLint({"ResourceType", "UseCompatLoadingForDrawables"})
    private void setSignRule(boolean isReceived) {
        if (ObjectUtils.isEmpty(mTvAttendance)) return;
        if (mTvAttendance.getVisibility() == View.INVISIBLE)
            mTvAttendance.setVisibility(View.VISIBLE);
        if (isReceived) {
            mTvAttendance.setEnabled(false);
            mTvAttendance.setClickable(false);
            mTvAttendance.setTextColor(getResources().getColor(R.color.t2));
            mTvAttendance.setBackground(getResources().getDrawable(R.drawable.ky));
            mTvAttendance.setText(R.string.k2);
        } else {
            mTvAttendance.setEnabled(true);
            mTvAttendance.setClickable(true);
            mTvAttendance.setText(R.string.nu);
            mTvAttendance.setBackground(getResources().getDrawable(R.drawable.lu));
            // The unsigned text colour is a state list parsed from XML; a null result or a parse
            // error falls back to a single colour, and try-with-resources closes the parser.
            try (XmlResourceParser xml = getResources().getXml(R.drawable.mh)) {
                ColorStateList colorStateList = ColorStateList.createFromXml(getResources(), xml);
                if (colorStateList != null) {
                    mTvAttendance.setTextColor(colorStateList);
                } else {
                    mTvAttendance.setTextColor(getResources().getColor(R.color.v8));
                }
            } catch (Exception e) {
                e.printStackTrace();
                mTvAttendance.setTextColor(getResources().getColor(R.color.v8));
            }
        }
    }

    /**
     * 1 shows the empty-list image and text, 2 the failure image and text plus a retry tap; the
     * footer is attached for any value.
     */
    private void showAdapterEmpty(int isEmpty) {
        try {
            if (isEmpty == 1) {
                mIvError.setImageResource(R.mipmap.ck);
                mTvError.setText(getResources().getString(R.string.k4));
            }
            if (isEmpty == 2) {
                mIvError.setImageResource(R.mipmap.cm);
                mTvError.setText(getResources().getString(R.string.k5));
            }
            mIvError.setVisibility(View.VISIBLE);
            mTvError.setVisibility(View.VISIBLE);
            mIvErrorLoading.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (ObjectUtils.isNotEmpty(mAdapter)) mAdapter.setFooterView(mEmptyView, 1);
        if (isEmpty == 1) return;
        if (mIvError == null) return;
        // Retry sets isListRefresh and disables pull-to-refresh so that finishRefresh, on the next
        // list response, stops this spinner and enables pull-to-refresh again.
        mIvError.setOnClickListener(v -> {
            isListRefresh = true;
            try {
                mBinding.refresh.finishRefresh();
                mBinding.refresh.setEnableRefresh(false);
                mViewModel.refresh();
                mIvError.setVisibility(View.GONE);
                mTvError.setVisibility(View.GONE);
                mIvErrorLoading.setVisibility(View.VISIBLE);
                mIvErrorLoading.setImageDrawable(new SpinnerDrawable());
                Drawable drawable = mIvErrorLoading.getDrawable();
                if (drawable instanceof Animatable) {
                    if (!((Animatable) drawable).isRunning()) ((Animatable) drawable).start();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Puts the footer in its loading state: error views hidden and a fresh spinner started.
     */
    private void showAdapterLoading() {
        if (ObjectUtils.isEmpty(mAdapter)) return;
        mAdapter.setFooterView(mEmptyView, 1);
        try {
            mIvError.setVisibility(View.GONE);
            mTvError.setVisibility(View.GONE);
            mIvErrorLoading.setVisibility(View.VISIBLE);
            mIvErrorLoading.setImageDrawable(new SpinnerDrawable());
            Drawable drawable = mIvErrorLoading.getDrawable();
            if (drawable instanceof Animatable) {
                if (!((Animatable) drawable).isRunning()) ((Animatable) drawable).start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds and shows one tutorial overlay around clickView with its tip at tipView. Types 1 and
     * 11 use the register content, 2 and 22 the question content, 3 and 33 the offer content.
     * Tapping next tracks clickName and runs the one-argument handleMission for the row; only type
     * 33 marks the whole tutorial done when its overlay closes.
     */
    private void showGuide(int type, final MissionResponse.MissionData item, final View clickView,
                           final View tipView, final String name, final String clickName) {
        if (ObjectUtils.isNotEmpty(mGuide) && mGuide.isShowing()) mGuide.dismiss();
        mGuide = null;
        // The reward shown is the first entry of item.amount, or "0" when amount fails the ObjectUtils.isNotEmpty
        // check.
        String gold = ObjectUtils.isNotEmpty(item.amount) ? String.valueOf(item.amount[0]) : "0";
        // Scrolling stays locked until dismissGuide(true) ends the session.
        setCanScroll(false);
        GuideContent contentView = null;
        if (type == 1 || type == 11) {
            contentView = new RegisterGuideContent();
        }
        if (type == 2 || type == 22) {
            contentView = new QuestionGuideContent();
        }
        if (type == 3 || type == 33) {
            contentView = new OfferGuideContent();
        }
        if (contentView != null) {
            contentView.bind(Glide.with(this), getResources(), gold);
        }
        mGuide = new GuideBuilder().setTargetView(clickView).setRadius(150)
                .setTipMarginX(SizeUtils.dp2px(8)).setClickable(true).setPaddingX(SizeUtils.dp2px(4))
                .setPaddingY(SizeUtils.dp2px(2)).setAutoDismiss(false).setOverlayDismiss(false)
                .setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityListener() {
                    @Override
                    public void onShown() {
                        SensorsTracker.trackEvent(name);
                    }

                    @Override
                    public void onDismiss() {
                        if (type == 33) {
                            PrefsStore.rewardsKolPrefs().put("sp_show_guide", true);
                            dismissGuide(true);
                        }
                    }
                }).setOnNextClickListener(() -> {
                    SensorsTracker.trackEvent(clickName);
                    handleMission(item);
                }).addHighlight(contentView).build(tipView);
        mGuide.show(getActivity());
    }

    /**
     * Tutorial entry point after each non-empty list. It ends the session when the tutorial is
     * done, the list is empty, or the user is logged out after the login step; otherwise it locks
     * scrolling and, 330 ms later and only if still resumed, shows the first step whose flag is
     * unset.
     */
    private void showGuideView() {
        if (PrefsStore.rewardsKolPrefs().getBoolean("sp_show_guide")
                || ObjectUtils.isEmpty(mAdapter) || ObjectUtils.isEmpty(mAdapter.getData())
                || (TextUtils.isEmpty(AppConfig.getInstance().getUserToken())
                && PrefsStore.rewardsKolPrefs().getBoolean("sp_show_guide_login"))) {
            dismissGuide(true);
            return;
        }
        EventBus.getDefault().post(new ShowGuideEvent());
        setCanScroll(false);
        mViewModel.addDisposable(AsyncRunner.runDelayed(330, new ResultCallback() {
            @Override
            public void execute() {
                if (AppLog.isDebug()) AppLog.log("isVisible: " + isOnResume);
                if (!isOnResume) {
                    dismissGuide(true);
                    return;
                }
                // Types 1, 2 and 3 point at doing a task and 11, 22 and 33 at claiming it; the
                // boolean tells showGuideView which kind the step is.
                if (!PrefsStore.rewardsKolPrefs().getBoolean("sp_show_guide_login")) {
                    showGuideView(1, true, "tutorial_register_show",
                            "tutorial_register_click");
                } else if (!PrefsStore.rewardsKolPrefs().getBoolean("sp_show_guide_login_receive")) {
                    if (ObjectUtils.isNotEmpty(mGuide)) mGuide.dismiss();
                    showGuideView(11, false, "tutorial_register_show_receive",
                            "tutorial_register_click_receive");
                } else if (!PrefsStore.rewardsKolPrefs().getBoolean("sp_show_guide_question")) {
                    if (ObjectUtils.isNotEmpty(mGuide)) mGuide.dismiss();
                    showGuideView(2, true, "tutorial_question_show",
                            "tutorial_question_click");
                } else if (!PrefsStore.rewardsKolPrefs().getBoolean("sp_show_guide_question_receive")) {
                    if (ObjectUtils.isNotEmpty(mGuide)) mGuide.dismiss();
                    showGuideView(22, false, "tutorial_question_show_receive",
                            "tutorial_question_click_receive");
                } else if (!PrefsStore.rewardsKolPrefs().getBoolean("sp_show_guide_offer")) {
                    if (ObjectUtils.isNotEmpty(mGuide)) mGuide.dismiss();
                    showGuideView(3, true, "tutorial_getoffer_show",
                            "tutorial_getoffer_click");
                } else if (!PrefsStore.rewardsKolPrefs().getBoolean("sp_show_guide_offer_receive")) {
                    if (ObjectUtils.isNotEmpty(mGuide)) mGuide.dismiss();
                    showGuideView(33, false, "tutorial_getoffer_show_receive",
                            "tutorial_getoffer_click_receive");
                } else {
                    dismissGuide(true);
                }
            }
        }));
    }

    /**
     * Finds the row for the step's task and checks that it fits the step: a doing step (isCancel
     * true) on a row at status 1, or a claim step on a row not at status 1, skips ahead through
     * showNextGuideView. For example type 2 on a question row already at status 1 marks
     * sp_show_guide_question and tries type 22, which then fits and shows. A missing row or view
     * ends the session.
     */
    private void showGuideView(int type, boolean isCancel, String name, String clickName) {
        if (ObjectUtils.isEmpty(mAdapter)) return;
        // A visible overlay is left alone.
        if (ObjectUtils.isNotEmpty(mGuide) && mGuide.isShowing()) return;
        String taskName = "";
        if (type == 1 || type == 11) taskName = "login";
        if (type == 2 || type == 22) taskName = "question";
        if (type == 3 || type == 33) taskName = "offer_wall_receive";
        if (TextUtils.isEmpty(taskName)) {
            dismissGuide(true);
            return;
        }
        int position = getAdapterPosition(taskName);
        if (AppLog.isDebug()) AppLog.log("isVisible: " + position);
        if (position == -100) {
            dismissGuide(true);
            return;
        }
        View clickView = mAdapter.getViewByPosition(position, R.id.em);
        if (ObjectUtils.isEmpty(clickView)) {
            dismissGuide(true);
            return;
        }
        // position is an adapter position, so one is subtracted to index the data list.
        MissionResponse.MissionData item = (MissionResponse.MissionData) mAdapter.getData().get(position - 1);
        if (isCancel && item.status == 1) {
            showNextGuideView(type);
            return;
        }
        if (!isCancel && item.status != 1) {
            showNextGuideView(type);
            return;
        }
        if (!isOnResume) {
            dismissGuide(true);
            return;
        }
        View tipView = mAdapter.getViewByPosition(position, R.id.a54);
        showGuide(type, item, clickView, tipView, name, clickName);
    }

    /**
     * Marks step targetType as done and tries the next one in the order 1, 11, 2, 22, 3, 33, so
     * one chain runs at most six steps. After 33 both the last flag and sp_show_guide are set,
     * ending the tutorial for good. A logged-out user ends the session without marking anything.
     */
    private void showNextGuideView(int targetType) {
        if (TextUtils.isEmpty(AppConfig.getInstance().getUserToken())) {
            dismissGuide(true);
            return;
        }
        // Hides the current overlay but keeps the session, so scrolling stays locked for the next
        // step.
        dismissGuide(false);
        if (targetType == 1) {
            PrefsStore.rewardsKolPrefs().put("sp_show_guide_login", true);
            showGuideView(11, false, "tutorial_register_show_receive", "tutorial_register_click_receive");
        }
        if (targetType == 11) {
            PrefsStore.rewardsKolPrefs().put("sp_show_guide_login_receive", true);
            showGuideView(2, true, "tutorial_question_show", "tutorial_question_click");
        }
        if (targetType == 2) {
            PrefsStore.rewardsKolPrefs().put("sp_show_guide_question", true);
            showGuideView(22, false, "tutorial_question_show_receive", "tutorial_question_click_receive");
        }
        if (targetType == 22) {
            PrefsStore.rewardsKolPrefs().put("sp_show_guide_question_receive", true);
            showGuideView(3, true, "tutorial_getoffer_show", "tutorial_getoffer_click");
        }
        if (targetType == 3) {
            PrefsStore.rewardsKolPrefs().put("sp_show_guide_offer", true);
            showGuideView(33, false, "tutorial_getoffer_show_receive", "tutorial_getoffer_click_receive");
        }
        if (targetType == 33) {
            PrefsStore.rewardsKolPrefs().put("sp_show_guide_offer_receive", true);
            PrefsStore.rewardsKolPrefs().put("sp_show_guide", true);
            dismissGuide(true);
        }
    }

    /**
     * Clears both check-in flags before fetching, so a later resume does not sign again. A
     * non-empty answer runs the coin animation; an empty one enables both controls again and
     * restores the unsigned button.
     */
    private void sign() {
        isShowSignReward = false;
        isRewarded = false;
        mViewModel.fetchSignStatus().observe(this, response -> {
            if (ObjectUtils.isNotEmpty(response)) {
                setSignAnimator(response);
                SensorsTracker.trackEventWithLong("task_checkin_day_click", "day", response.continueCheckinDay);
            } else {
                if (ObjectUtils.isNotEmpty(mTvAttendance)) {
                    mTvAttendance.setEnabled(true);
                    mTvAttendance.setClickable(true);
                }
                if (ObjectUtils.isNotEmpty(mViewSign)) {
                    mViewSign.setEnabled(true);
                    mViewSign.setClickable(true);
                }
                setSignRule(false);
            }
        });
    }

    /**
     * A check-in needing a video posts AdInfo type 4 and marks isRewarded; signing then happens in
     * sign(), called from onVideoCompletedEvent or onResume.
     */
    private void signBeforeReward() {
        if (isShowSignReward) {
            isRewarded = true;
            EventBus.getDefault().post(new AdInfo(4, "checkin"));
        } else {
            sign();
        }
    }

    /**
     * Animates a task reward from the row icon to the balance icon. The target is the balance text
     * plus xu, for example "1200" plus 50 gives 1250, stored under sp_last_user_coin; if the text
     * is not a number the parse fails, nothing is stored and the target stays 0.
     */
    private void startRewardAnimator(final ImageView mIvIcon, final long xu, final String url, final boolean isPop) {
        long animationVcoins = 0;
        try {
            animationVcoins = Long.parseLong(mBinding.loadView1.amountText.getText().toString()) + xu;
            PrefsStore.rewardsKolPrefs().put("sp_last_user_coin", String.valueOf(animationVcoins));
        } catch (Exception e) {
            e.printStackTrace();
        }
        CoinAnimationController.getInstance().removeCoinViews(mBinding.mboundView0);
        CoinAnimationController.getInstance().setMaxCount(10);
        setCanScroll(false);
        long finalAnimationVcoins = animationVcoins;
        CoinAnimationController.getInstance().setCallback(new AnimationCallback() {
            @Override
            public void onBatchStart() {
                if (mMediaPlayer != null) mMediaPlayer.start();
                mBinding.loadView1.amountText.animateNumberWithCallback(String.valueOf(finalAnimationVcoins), 1200,
                        () -> restartMedia());
            }

            @Override
            public void onBatchComplete() {
                // Completion reloads the list and balance and unlocks scrolling; the popup page
                // opens only when isPop is false.
                mViewModel.refresh();
                requestAccount();
                setCanScroll(true);
                if (!isPop) loadWithPopUrl(xu, url, "dailytask_pop");
            }

            private void restartMedia() {
                if (mMediaPlayer != null) {
                    mMediaPlayer.stop();
                    mMediaPlayer.reset();
                    mMediaPlayer.release();
                    mMediaPlayer = MediaPlayer.create(getContext(), R.raw.b);
                }
            }
        });
        CoinAnimationController.getInstance().startCoinAnimation(mBinding.mboundView0, mIvIcon, mBinding.loadView1.icon);
    }

    /**
     * Asks the ViewModel to verify taskName, then clears join state and reloads the list.
     * mJoinSocial and mCurrentJoinTime are reset only when a social join was pending, while
     * mTaskName is cleared in every case.
     */
    private void updateProgress(String taskName) {
        mViewModel.verifyTask(taskName, response -> {
            if (mJoinSocial > 0) {
                mJoinSocial = -1;
                mCurrentJoinTime = 0;
            }
            mTaskName = "";
            mViewModel.refresh();
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(BooleanValue value) {
        if (ObjectUtils.isEmpty(value)) return;
        if (AppLog.isDebug()) AppLog.log("postTask: " + value.enabled);
        if (value.enabled && !TextUtils.isEmpty(AppConfig.getInstance().getUserToken())) {
            mViewModel.loadSignState();
        } else {
            mTaskName = "";
            mJoinSocial = -1;
            mCurrentJoinTime = 0;
            AsyncRunner.runAsync(new ResultCallback() {
                @Override
                public void execute() {
                    EventBus.getDefault().post(new UserAccountEvent("-", "-", "-", 0L, 0L, 0L, "-", 0));
                }
            });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTaskRefreshEvent(TaskRefreshEvent event) {
        if (ObjectUtils.isEmpty(event)) return;
        if (!"task".equalsIgnoreCase(event.type)) return;
        mViewModel.loadSignState();
        mViewModel.refresh();
        requestAccount();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserAccountEvent(UserAccountEvent event) {
        if (ObjectUtils.isEmpty(event)) return;
        // An empty or "-" balance is set as text; any other value animates the counter from
        // previousBalance over 500 ms.
        if (ObjectUtils.isNotEmpty(mBinding.loadView1.amountText)) {
            if (TextUtils.isEmpty(event.balance) || "-".equalsIgnoreCase(event.balance)) {
                mBinding.loadView1.amountText.setText(event.balance);
            } else {
                mBinding.loadView1.amountText.animateNumberWithOptions(event.balance, 500, true, event.previousBalance, 0);
            }
        }
        if (ObjectUtils.isNotEmpty(mBinding.loadView1.labelText)) {
            mBinding.loadView1.labelText.setText(String.format("≈ %s", event.cashValue));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserNoviceEvent(TitleValue event) {
        if (ObjectUtils.isEmpty(event)) return;
        if (!AppConstants.noviceCashEnabled) return;
        if (AppLog.isDebug()) AppLog.log("postTask: " + event.title + ", " + mTaskName);
        if ("cash".equalsIgnoreCase(event.title)
                && "nt_tapcoin_cash".equalsIgnoreCase(mTaskName)) {
            updateProgress(mTaskName);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoCompletedEvent(ItemDetails event) {
        if (ObjectUtils.isEmpty(event)) return;
        if (TextUtils.isEmpty(event.title)) return;
        if (AppLog.isDebug()) AppLog.log(event.title);
        if ("tap_video_reward_sign_free_un".equalsIgnoreCase(event.title)) {
            sign();
        }
        if ("tap_video_reward_normal_free".equalsIgnoreCase(event.title)) {
            receiveReward(event.description, event.image, false);
        }
    }

    /**
     * Variant run from the tutorial's next button. It stores the tutorial flag for the step just
     * acted on, claims with isPop true and no video, and finds the reward icon by adapter
     * position. isResponseClick is closed for every logged-in tap here, and only question and
     * offer_wall_receive launch a screen.
     */
    private void handleMission(final MissionResponse.MissionData item) {
        if (ObjectUtils.isEmpty(mAdapter)) return;
        if (isNotClickable()) return;
        if (!isResponseClick) return;
        if ("login".equalsIgnoreCase(item.thirdName)) {
            if (ObjectUtils.isNotEmpty(mGuide) && mGuide.isShowing()) mGuide.dismiss();
            if (item.status == 1) {
                isResponseClick = false;
                reportNew(item.taskType, item.name, true);
                PrefsStore.rewardsKolPrefs().put("sp_show_guide_login_receive", true);
                int position = getAdapterPosition(item.thirdName);
                // A row no longer found in the list stops the claim, leaving isResponseClick
                // closed until the next list response.
                if (position < 0) return;
                ImageView mIvIcon = (ImageView) mAdapter.getViewByPosition(position, R.id.lt);
                receiveReward(item.name, mIvIcon, true);
            } else {
                reportNew(item.taskType, item.name, false);
                PrefsStore.rewardsKolPrefs().put("sp_show_guide_login", true);
                Intent intent = new Intent();
                intent.putExtra("extra_show_login_skip", false);
                intent.putExtra("extra_account_source", "event_login");
                lazyLaunchActivity(intent, LoginActivity.class);
            }
            return;
        }

        if (isMustLogin(item.name)) {
            reportNew(item.taskType, item.name, false);
            return;
        }

        isResponseClick = false;
        if (item.status == 1) {
            reportNew(item.taskType, item.name, true);
            if ("question".equalsIgnoreCase(item.thirdName)) {
                PrefsStore.rewardsKolPrefs().put("sp_show_guide_question_receive", true);
            }
            if ("offer_wall_receive".equalsIgnoreCase(item.thirdName)) {
                PrefsStore.rewardsKolPrefs().put("sp_show_guide_offer_receive", true);
            }
            if (ObjectUtils.isNotEmpty(mGuide) && mGuide.isShowing()) mGuide.dismiss();
            int position = getAdapterPosition(item.thirdName);
            if (position < 0) return;
            ImageView mIvIcon = (ImageView) mAdapter.getViewByPosition(position, R.id.lt);
            receiveReward(item.name, mIvIcon, true);
        } else {
            reportNew(item.taskType, item.name, false);
            switch (item.thirdName) {
                case "question":
                    PrefsStore.rewardsKolPrefs().put("sp_show_guide_question", true);
                    Intent intent = new Intent();
                    intent.putExtra("extra_novice_question", item.name);
                    lazyLaunchActivity(intent, NoviceTaskActivity.class);
                    break;
                case "offer_wall_receive":  // offer wall
                    PrefsStore.rewardsKolPrefs().put("sp_show_guide_offer", true);
                    if (ObjectUtils.isNotEmpty(mGuide) && mGuide.isShowing()) mGuide.dismiss();
                    long id = PrefsStore.rewardsKolPrefs().getLong("sp_first_offer_id", 0L);
                    Intent intent3 = new Intent();
                    intent3.putExtra("extra_offer_wall_id", id);
                    String position = "";
                    if ("newbie".equalsIgnoreCase(item.taskType)) position = "newbie_task";
                    if ("daily".equalsIgnoreCase(item.taskType)) position = "daily_task";
                    intent3.putExtra("extra_offer_wall_position", position);
                    lazyLaunchActivity(intent3, OfferWallRouteActivity.class);
                    break;
            }
        }
    }
}
