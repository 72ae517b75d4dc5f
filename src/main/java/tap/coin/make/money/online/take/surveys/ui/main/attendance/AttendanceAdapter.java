/*
 * Binds the three row kinds of an attendance list: a title row with an optional countdown, an
 * invite row, and mission rows with a logo, progress, reward range and action button. Two interval
 * timers live in adapter fields, one for the title countdown and one for a mission's next-reward
 * wait, and each writes its ticks into the view holder it was started with. The remaining seconds
 * of each timer stay in fields, so binding again resumes from the last tick instead of the value
 * in the data. When the title countdown finishes it hides itself and posts a TaskRefreshEvent;
 * when the next-reward wait finishes it re-enables the button. reset() stops both timers and
 * clears their saved state.
 */
package tap.coin.make.money.online.take.surveys.ui.main.attendance;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import app.base.AppContext;
import app.base.AppLog;

import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.model.TaskRefreshEvent;

import app.scheduler2.MainScheduler;

import rx.Observable2;
import rx.Observer2;

import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import adapter.MultiItem;

import tap.coin.make.money.online.take.surveys.model.reponse.AttendanceDesData;
import tap.coin.make.money.online.take.surveys.model.reponse.AttendanceInviteData;
import tap.coin.make.money.online.take.surveys.model.reponse.MissionResponse;
import tap.coin.make.money.online.take.surveys.utils.DisplayUtils;
import tap.play.game.earn.rewards.R;

/**
 * 打卡页面适配器
 */
public class AttendanceAdapter extends BaseMultiItemQuickAdapter<MultiItem, BaseViewHolder> {

    /**
     * Loads the invite banner and the mission logos, so its lifecycle decides when those loads
     * stop.
     */
    public final RequestManager glideManager;
    public OnActionListener listener;

    /**
     * Title-row timer and its subscription handle; disposeCountdown() cancels the handle and nulls
     * the observable.
     */
    public Observable2<Long> countdownObservable;
    public Disposable countdownDisposable;

    public Observable2<Long> nextRewardObservable;
    public Disposable nextRewardDisposable;
    /**
     * -1 means no saved title countdown; otherwise it is the last emitted second, read by
     * startCountdown to resume. After a run ends it holds 0 until reset() sets it back to -1.
     */
    public long countdownRemaining = -1;
    public long nextRewardRemaining = -1;

    /**
     * Maps item types to layouts: 1 is the title row and 2 the invite row, and convert treats
     * every other type as a mission row.
     */
    public AttendanceAdapter(RequestManager glideManager) {
        super();
        addItemType(0, R.layout.br);
        addItemType(1,R.layout.bs);
        addItemType(2, R.layout.bt);

        this.glideManager = glideManager;
    }

    /**
     * 距离结束时间的秒数
     */
    public final long secondsUntil(long end) {
        // end is in epoch seconds, and milliseconds are cut to whole seconds by integer division;
        // e.g. end 1000 at 940500 ms gives 1000 - 940 = 60, and the result is negative once end
        // has passed.
        return end - new Date().getTime() / 1000;
    }

    public void setListener(OnActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, MultiItem item) {
        // The timer container is hidden first and shown again only by startCountdown, so only
        // titleType 1 with a positive countDown shows it. Any other titleType leaves the title
        // text as it was.
        if (helper.getItemViewType() == 1) { // 倒计时
            helper.setGone(R.id.pl, true);
            AttendanceDesData desData = (AttendanceDesData)item;
            if (desData.titleType == 1) {
                helper.setText(R.id.a5a, R.string.m3);
                helper.setGone(R.id.abu, false);
                long countdown = desData.countDown;
                if (countdown > 0) {
                    startCountdown(helper, countdown);
                }
            }else if (desData.titleType == 2) {
                helper.setGone(R.id.abu, false);
                helper.setText(R.id.a5a, R.string.k3);
            }else if (desData.titleType == 3) {
                helper.setGone(R.id.abu, false);
                helper.setText(R.id.a5a, R.string.mv);
            }

            // The description row is hidden when des is null or empty.
            if (TextUtils.isEmpty(desData.des)) {
                helper.setGone(R.id.a51, true);
            } else {
                helper.setText(R.id.a51, desData.des);
                helper.setVisible(R.id.a51, true);
            }

        } else if (helper.getItemViewType() == 2) { // 推荐有奖
            AttendanceInviteData inviteData = (AttendanceInviteData)item;
            // Appending "" turns the count into a String, so the text overload of setText is used
            // and not the resource-id one.
            helper.setText(R.id.a7g, inviteData.count + "");
            // An empty perCur hides the whole pf container, not just the a7l text.
            if (TextUtils.isEmpty(inviteData.perCur)) {
                helper.setGone(R.id.pf, true);
            } else {
                helper.setText(R.id.a7l, inviteData.perCur);
                helper.setGone(R.id.pf, false);
            }

            // The banner is center-cropped first and then gets 6 dp corners converted to pixels.
            glideManager.load(inviteData.bannerUrl)
                    .apply(new RequestOptions()
                            .transform(new CenterCrop(), new RoundedCorners(SizeUtils.dp2px(6.0F))))
                    .into((ImageView) helper.getView(R.id.n1));
            helper.setText(R.id.a7j, inviteData.earnDes);

            // Set on every bind, so a recycled view replaces its old listener.
            helper.getView(R.id.en).setOnClickListener(this::onInviteClicked);

        } else { // 任务列表
            // Any item that is not type 1 or 2 is cast here, so a mismatched item throws
            // ClassCastException.
            final MissionResponse.MissionData missionData = (MissionResponse.MissionData) item;
            bindMission(helper, missionData);
            bindFooter(helper);
        }
    }

    public final void bindMission(@NonNull BaseViewHolder helper, MissionResponse.MissionData missionData) {
        glideManager.load(missionData.logo).apply(new RequestOptions()
                .placeholder(R.mipmap.bc)
                .circleCrop())
                .into((ImageView) helper.getView(R.id.lu));

        // Progress shows only for multi-step missions; e.g. title "Watch", progress 2, maxProgress
        // 5 gives "Watch (2/5)".
        if (missionData.maxProgress <= 1) {
            helper.setText(R.id.a57, missionData.title);
        } else {
            helper.setText(R.id.a57, String.format("%s (%s/%s)", missionData.title, missionData.progress, missionData.maxProgress));
        }

        if (TextUtils.isEmpty(missionData.summary)) {
            helper.setGone(R.id.a58, true);
        } else {
            helper.setText(R.id.a58, missionData.summary);
            helper.setVisible(R.id.a58, true);
        }

        // A null or empty amount array hides both the amount text and its icon.
        if (ObjectUtils.isEmpty(missionData.amount)) {
            helper.setGone(R.id.a55, true);
            helper.setGone(R.id.lt, true);
        } else {
            // The length check comes first, so a one-element array never reads amount[1]. [10, 10]
            // shows "10" and [10, 50] shows "10~50".
            if (missionData.amount.length == 1 ||
                    missionData.amount[0] == missionData.amount[1]) {
                helper.setText(R.id.a55, String.valueOf(missionData.amount[0]));
            } else {
                helper.setText(R.id.a55, String.format("%s~%s", missionData.amount[0], missionData.amount[1]));
            }
            helper.setVisible(R.id.a55, true);
            helper.setVisible(R.id.lt, true);
        }

        // Status 2 disables the button with one style, zero or below enables it with another, and
        // 1 enables it with a third. A status above 2 sets nothing, so a recycled view keeps the
        // previous row's style.
        if (missionData.status == 2) {
            helper.setBackgroundResource(R.id.a54, R.drawable.kr);
            helper.setTextColor(R.id.a54, AppContext.getApplication().getResources().getColor(R.color.t2));
            helper.getView(R.id.p4).setEnabled(false);
            helper.setText(R.id.a54, R.string.k9);
        } else if (missionData.status <= 0) {
            helper.setBackgroundResource(R.id.a54, R.drawable.kc);
            helper.setTextColor(R.id.a54, AppContext.getApplication().getResources().getColor(R.color.uu));
            helper.getView(R.id.p4).setEnabled(true);
            helper.setText(R.id.a54, R.string.n4);
        } else if (missionData.status == 1) {
            helper.setBackgroundResource(R.id.a54, R.drawable.lu);
            helper.setTextColor(R.id.a54, AppContext.getApplication().getResources().getColor(R.color.v8));
            helper.getView(R.id.p4).setEnabled(true);
            helper.setText(R.id.a54, R.string.kt);
        }

        // Applovin，倒计时
        if (missionData.status <= 0 && "applovin".equalsIgnoreCase(missionData.thirdName)) {
            // nextRewardTs is in epoch seconds. While it is in the future the button is disabled
            // and its text cleared until the first tick, which the zero-delay interval sends at
            // once. The timer fields are shared by the whole adapter, so only one mission row can
            // run this wait at a time.
            long nextRewardBetweenSeconds = secondsUntil(missionData.nextRewardTs); // 秒
            if (nextRewardBetweenSeconds > 0) {
                helper.setBackgroundResource(R.id.a54, R.drawable.kr);
                helper.setTextColor(R.id.a54, AppContext.getApplication().getResources().getColor(R.color.t2));
                helper.getView(R.id.p4).setEnabled(false);
                helper.setText(R.id.a54, "");
                startNextRewardCountdown(helper, nextRewardBetweenSeconds);
            } else {
                // Once the time has passed, any running wait is stopped and its saved seconds
                // cleared, so a later wait starts from fresh data.
                disposeNextReward();
                nextRewardObservable = null;
                nextRewardRemaining = -1;
            }
        }

        // The lambda captures this item and holder, so the click acts on what was bound most
        // recently.
        helper.getView(R.id.p4).setOnClickListener(v -> onMissionClicked(missionData, helper, v));
    }

    public final void bindFooter(@NonNull BaseViewHolder helper) {
        try {
            // The last row shows ab6 and hides ab5, and every other row does the opposite. Any
            // exception is only printed, so the footer views keep their old state.
            if (helper.getAdapterPosition() == getItemCount() - 1) {
                helper.setGone(R.id.ab5, true);
                helper.setVisible(R.id.ab6, true);
            } else {
                helper.setVisible(R.id.ab5, true);
                helper.setGone(R.id.ab6, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * After this both timers start from the values in the data instead of resuming.
     */
    public void reset() {
        disposeCountdown();
        countdownRemaining = -1;

        disposeNextReward();
        nextRewardRemaining = -1;
    }

    /**
     * Disposes only a live subscription, but always drops the observable.
     */
    public final void disposeCountdown() {
        if (countdownDisposable != null && !countdownDisposable.isDisposed()) {
            countdownDisposable.dispose();
        }
        countdownObservable = null;
    }

    public final void disposeNextReward() {
        if (nextRewardDisposable != null && !nextRewardDisposable.isDisposed()) {
            nextRewardDisposable.dispose();
        }
        nextRewardObservable = null;
    }

    /**
     * 开始倒计时
     */
    public final void startCountdown(BaseViewHolder helper, long countdown) {
        if (AppLog.isEnabled()) {
            AppLog.debug("mCountdownSeconds: " + countdown + ", " + countdownRemaining);
        }

        // Resume rule: e.g. a first bind with countdown 100 that has ticked 30 times leaves
        // countdownRemaining at 70, so a rebind that passes 100 restarts at 70. The old
        // subscription is disposed before the new one so two timers never write the same views.
        final long startDownSeconds = countdownRemaining >= 0 ? countdownRemaining : countdown;
        disposeCountdown();

        helper.setVisible(R.id.pl, true);
        // With zero delay, interval emits 0, 1, 2, and so on; take(n + 1) with the map turns these
        // into n down to 0, e.g. n = 3 gives 3, 2, 1, 0 and then completes. The map runs before
        // the switch to the main scheduler, and onNext runs after it.
        countdownObservable = Observable2.interval(0, 1, TimeUnit.SECONDS)
                .take(startDownSeconds + 1) // 多发1个
                .map(aLong -> {
                    countdownRemaining = startDownSeconds - aLong;
                    return countdownRemaining;
                })
                .subscribeOn(Schedulers.computation())
                .observeOn(MainScheduler.getMainScheduler());

        countdownObservable.subscribe(new Observer2<Long>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {
                // The handle is saved so disposeCountdown() can cancel this run later.
                countdownDisposable = d;
            }

            @Override
            public void onNext(@NonNull Long aLong) {
                // The formatted text is split on ":" into day, hour, minute and second cells.
                // Three parts fill "0d" for days, two parts also fill "00" for hours, and any
                // other count leaves the cells unchanged.
                String countdown = DisplayUtils.formatCountdown(aLong);
                String[] timeStr = countdown.split(":");
                if (timeStr.length == 4) {
                    helper.setText(R.id.a7z, timeStr[0]);
                    helper.setText(R.id.a81, timeStr[1]);
                    helper.setText(R.id.a83, timeStr[2]);
                    helper.setText(R.id.a85, timeStr[3]);
                } else if (timeStr.length == 3) {
                    helper.setText(R.id.a7z, "0d");
                    helper.setText(R.id.a81, timeStr[0]);
                    helper.setText(R.id.a83, timeStr[1]);
                    helper.setText(R.id.a85, timeStr[2]);
                }

                if (timeStr.length == 2) {
                    helper.setText(R.id.a7z, "0d");
                    helper.setText(R.id.a81, "00");
                    helper.setText(R.id.a83, timeStr[0]);
                    helper.setText(R.id.a85, timeStr[1]);
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {
                if (AppLog.isEnabled()) {
                    AppLog.debug("mObservable: " + e);
                }
            }

            @Override
            public void onComplete() {
                if (AppLog.isEnabled()) {
                    AppLog.debug("mObservable: complete");
                }

                // countdownRemaining is left at 0 here, so without reset() a later startCountdown
                // resumes from 0.
                helper.setGone(R.id.pl, true);

                disposeCountdown();

                EventBus.getDefault().post(new TaskRefreshEvent("task"));
            }
        });
    }

    /**
     * 下一次领取倒计时
     */
    public final void startNextRewardCountdown(BaseViewHolder helper, long nextRewardBetweenSeconds) {
        if (AppLog.isEnabled()) {
            AppLog.debug("mCountdownSeconds: " + nextRewardBetweenSeconds + ", " + nextRewardRemaining);
        }

        // This follows the same resume rule as startCountdown. The remaining time goes back to -1
        // on completion, on reset(), or when the timestamp has passed.
        final long startDownSeconds = nextRewardRemaining >= 0 ? nextRewardRemaining : nextRewardBetweenSeconds;
        disposeNextReward();

        // Same timing as the title countdown, but each tick's formatted text goes straight into
        // the mission button.
        nextRewardObservable = Observable2.interval(0, 1, TimeUnit.SECONDS)
                .take(startDownSeconds + 1) // 多发1个
                .map(aLong -> {
                    nextRewardRemaining = startDownSeconds - aLong;
                    return nextRewardRemaining;
                })
                .subscribeOn(Schedulers.computation())
                .observeOn(MainScheduler.getMainScheduler());

        nextRewardObservable.subscribe(new Observer2<Long>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {
                nextRewardDisposable = d;
            }

            @Override
            public void onNext(@NonNull Long aLong) {
                String countdown = DisplayUtils.formatCountdown(aLong);
                helper.setText(R.id.a54, countdown);
            }

            @Override
            public void onError(@NonNull Throwable e) {
                if (AppLog.isEnabled()) {
                    AppLog.debug("mObservable: " + e);
                }
            }

            @Override
            public void onComplete() {
                if (AppLog.isEnabled()) {
                    AppLog.debug("mObservable: complete");
                }

                // Restores the enabled look that bindMission gives a status of zero or below.
                helper.getView(R.id.p4).setEnabled(true);
                helper.setText(R.id.a54, R.string.n4);
                helper.setBackgroundResource(R.id.a54, R.drawable.kc);
                helper.setTextColor(R.id.a54, AppContext.getApplication().getResources().getColor(R.color.uu));

                disposeNextReward();
                nextRewardRemaining = -1;
            }
        });
    }

    @SensorsDataInstrumented
    private void onMissionClicked(final MissionResponse.MissionData missionData, BaseViewHolder helper, View v) {
        // Status 2 clicks are only tracked, and the listener is not called.
        if (missionData.status == 2) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }

        // The listener gets the mission and its amount icon view.
        if (ObjectUtils.isNotEmpty(listener)) {
            listener.onMissionClick(missionData, (ImageView) helper.getView(R.id.lt));
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onInviteClicked(View v) {
        if (ObjectUtils.isNotEmpty(listener)) {
            listener.onInviteClick();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Implemented by the host that reacts to mission and invite taps; it is registered through
     * setListener.
     */
    public interface OnActionListener {

        void onMissionClick(final MissionResponse.MissionData missionData, ImageView imageView);

        void onInviteClick();
    }
}
