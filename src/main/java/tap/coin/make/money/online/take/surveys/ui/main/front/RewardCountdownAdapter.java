/*
 * Binds home entries into one row, splitting the usable screen width among up to five items. The
 * "rewarded_video" entry also shows a seconds countdown or a "+N" reward badge. setReward stores
 * the reward state and redraws. bindCountdown picks badge or countdown and drives the countdown
 * with an Rx interval on the main scheduler. remainingSeconds carries the last tick across rebinds
 * so the countdown resumes rather than restarts.
 */
package tap.coin.make.money.online.take.surveys.ui.main.front;

import android.annotation.SuppressLint;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import app.base.AppContext;
import app.base.AppLog;

import com.blankj.utilcode.util.ScreenUtils;
import com.bumptech.glide.RequestManager;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import app.scheduler2.MainScheduler;

import rx.Observable2;
import rx.Observer2;

import response.HomeEntryResponse;

import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import tap.coin.make.money.online.take.surveys.utils.DisplayUtils;
import tap.play.game.earn.rewards.R;

public class RewardCountdownAdapter extends BaseQuickAdapter<HomeEntryResponse.HomeEntry, BaseViewHolder> {
    public Disposable countdownDisposable;
    public Observable2<Long> countdownObservable;
    /**
     * -1 means no countdown is running; otherwise it holds the last value the countdown emitted.
     */
    public long remainingSeconds = -1;
    public boolean rewardPending = false;
    /**
     * Seconds left until the reward, computed by setReward from an epoch-seconds end time. It is
     * not an absolute time, and a value of 0 or less means the time has passed.
     */
    public long endTimeSeconds = -1;
    /**
     * A value of 0 or less means no badge is shown.
     */
    public int rewardAmount = -1;
    public final RequestManager requestManager;
    public final int itemWidth;
    public final int itemHeight;
    public ViewGroup.LayoutParams layoutParams;

    public RewardCountdownAdapter(RequestManager glideRequestManager) {
        super(R.layout.bm);
        this.requestManager = glideRequestManager;
        // The total row width is the screen width minus 24 dp, and applyItemLayout divides it
        // among the visible items.
        this.itemWidth = ScreenUtils.getScreenWidth() - DisplayUtils.dp2px(AppContext.getApplication(), 24.0F);
        this.itemHeight = DisplayUtils.dp2px(AppContext.getApplication(), 63.0F);
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, HomeEntryResponse.HomeEntry item) {
        applyItemLayout(helper);
        // The badge view starts hidden for every item. Only the rewarded-video path may show it
        // again, so recycled views do not keep another item's badge.
        helper.setGone(R.id.pg, true);
        requestManager.load(item.image).placeholder(R.color.ut).into((ImageView) helper.getView(R.id.ly));
        helper.setText(R.id.a8_, item.title);
        // The type is compared case-insensitively, and any other type gets no countdown or badge.
        if ("rewarded_video".equalsIgnoreCase(item.type)) {
            bindCountdown(helper);
        }
    }

    public final void bindCountdown(BaseViewHolder helper) {
        if (AppLog.isDebug()){
            AppLog.debug("mCountdown: " + endTimeSeconds + ", " + remainingSeconds + ", " + rewardPending);
        }
        // A pending reward cancels any countdown and shows the "+N" badge. With no positive amount
        // it leaves the badge hidden.
        if (rewardPending) {
            stopCountdown();
            remainingSeconds = -1;
            if (rewardAmount <= 0) {
                return;
            }

            helper.setImageResource(R.id.mt, R.mipmap.bk);
            helper.setText(R.id.a7_, String.format("+%s", rewardAmount));
            helper.setVisible(R.id.pg, true);
        } else {
            // A running countdown's last tick overrides setReward's value, so a rebind continues
            // from where it was.
            if (remainingSeconds >= 0) {
                endTimeSeconds = remainingSeconds;
            }
            stopCountdown();
            // Once the end time has passed, the reward badge is shown instead of a countdown, if
            // there is an amount.
            if (endTimeSeconds <= 0) {
                if (rewardAmount <= 0) {
                    return;
                }
                helper.setImageResource(R.id.mt, R.mipmap.bk);
                helper.setText(R.id.a7_, String.format("+%s", rewardAmount));
                helper.setVisible(R.id.pg, true);
            } else {
                helper.setImageResource(R.id.mt, R.mipmap.b5);
                
                final long countdownEnd = endTimeSeconds;
                // Emits one value per second starting now. For example, with endTimeSeconds at 3,
                // take(4) lets ticks 0 to 3 through, map turns them into 3, 2, 1, 0, and then the
                // stream completes.
                countdownObservable = Observable2.interval(0, 1, TimeUnit.SECONDS)
                        .take(countdownEnd + 1)
                        .map(aLong -> {
                            return countdownEnd - aLong;
                        })
                        .subscribeOn(Schedulers.computation())
                        .observeOn(MainScheduler.getMainScheduler());
                
                countdownObservable.subscribe(new Observer2<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // The disposable is kept so that stopCountdown can cancel this
                        // subscription on the next bind or reset.
                        countdownDisposable = d;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        // Saving each tick is what lets a rebind resume from here.
                        remainingSeconds = aLong;
                        helper.setText(R.id.a7_, DisplayUtils.formatCountdown(aLong));
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (AppLog.isDebug()){
                            AppLog.debug("mObservable: " + e);
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (AppLog.isDebug()){
                            AppLog.debug("mObservable: complete");
                        }
                        // On completion, both counters are cleared, and the view switches to the
                        // reward badge or hides it when there is no amount.
                        stopCountdown();
                        remainingSeconds = -1;
                        endTimeSeconds = -1;
                        if (rewardAmount <= 0) {
                            helper.setGone(R.id.pg, true);
                        } else {
                            helper.setImageResource(R.id.mt, R.mipmap.bk);
                            helper.setText(R.id.a7_, String.format("+%s", rewardAmount));
                        }
                    }
                });
                
                helper.setVisible(R.id.pg, true);
            }
        }
    }

    /**
     * Clears the end time, the amount and the progress, so the next bind shows neither countdown
     * nor badge until setReward is called again.
     */
    public void resetCountdown() {
        stopCountdown();
        endTimeSeconds = -1;
        rewardAmount = -1;
        remainingSeconds = -1;
    }

    /**
     * Cancels the current interval if it is still live and drops the observable. Calling it when
     * nothing is running does nothing.
     */
    public final void stopCountdown() {
        if (countdownDisposable != null && !countdownDisposable.isDisposed()) {
            countdownDisposable.dispose();
        }
        countdownObservable = null;
    }

    /**
     * Maps the -1 "no countdown" value to 0.
     */
    public long getRemainingSeconds() {
        return remainingSeconds >= 0 ? remainingSeconds : 0;
    }

    /**
     * Takes an epoch-seconds timestamp and returns the seconds left. For example, time 1000 with
     * the clock at 940 s gives 60, and a past time gives a negative value.
     */
    public final long secondsUntil(long time) {
        return time - new Date().getTime() / 1000;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setReward(boolean isReward, long endTime, int rewardCoins) {
        this.rewardPending = isReward;
        this.endTimeSeconds = secondsUntil(endTime);
        this.rewardAmount = rewardCoins;
        if (remainingSeconds < 0) {
            notifyDataSetChanged();
        }
    }

    public final void applyItemLayout(@NonNull BaseViewHolder helper) {
        // Up to five items share the row. For example, with 3 items each one gets itemWidth / 3,
        // and with 8 items each one gets itemWidth / 5.
        int visibleItemCount = Math.min(getItemCount(), 5);
        layoutParams = helper.getView(R.id.f5).getLayoutParams();
        // If the view has no layout params yet, default ones are created so that width and height
        // can still be set.
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        layoutParams.width = itemWidth / visibleItemCount;
        layoutParams.height = itemHeight;

        helper.getView(R.id.f5).setLayoutParams(layoutParams);
    }
}
