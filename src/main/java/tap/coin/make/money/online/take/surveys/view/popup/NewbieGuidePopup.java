/*
 * Shows a dimmed, centered guide popup with a reward title, a header image, a start button and a
 * day/hour/minute/second countdown. The constructor inflates the layout and sets window behaviour,
 * then binds content; binding ends by starting an Rx timer whose ticks reach setCountdownText on
 * the main scheduler. The timer's Disposable is kept in a field so stopTimer can cancel it on
 * restart, on completion and on dismiss. Outside taps and back presses are off, so within this
 * class the popup closes only through the start button, a negative starting time or the countdown
 * reaching zero.
 */
package tap.coin.make.money.online.take.surveys.view.popup;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.base.AppLog;
import app.core.PrefsStore;
import app.core.SensorsTracker;
import event.CountdownExpiredEvent;
import event.GuideClickEvent;
import app.model.ItemCounter;
import app.scheduler2.MainScheduler;

import com.bumptech.glide.Glide;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import rx.Observable2;
import rx.Observer2;

import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

import razerdp.basepopup.BasePopupWindow;

import tap.coin.make.money.online.take.surveys.utils.DisplayUtils;
import tap.coin.make.money.online.take.surveys.utils.SpanUtil;
import tap.play.game.earn.rewards.R;

public class NewbieGuidePopup extends BasePopupWindow {

    public final Context context;
    /**
     * Rebuilt on each startCountdown call and cleared by stopTimer.
     */
    public Observable2<Long> timerObservable;
    /**
     * Set in onSubscribe; it is the handle stopTimer uses to cancel the ticks.
     */
    public Disposable timerDisposable;
    public TextView dayText;
    public TextView hourText;
    public TextView minuteText;
    public TextView secondText;

    public NewbieGuidePopup(Context context, String amount, String currency, long remainSecond) {
        super(context);
        this.context = context;
        setContentView(createPopupById(R.layout.fs));
        initWindowStyle();
        bindContent(amount, currency, remainSecond);
    }

    /**
     * A negative start skips the timer entirely: it posts CountdownExpiredEvent and closes at
     * once. A start of zero still runs one tick showing zero, then completes.
     */
    public final void startCountdown(long remainingSeconds) {
        if (remainingSeconds < 0) {
            EventBus.getDefault().post(new CountdownExpiredEvent());
            dismiss();
            return;
        }

        // Cancels any earlier subscription so two timers never write to the same views.
        stopTimer();
        timerObservable = null;
        // Emits the remaining seconds once per second, down to zero
        timerObservable = Observable2.interval(0, 1, TimeUnit.SECONDS)
                .take(remainingSeconds + 1)
                .map(second -> remainingSeconds - second)
                .subscribeOn(Schedulers.computation())
                .observeOn(MainScheduler.getMainScheduler());
        // With remainingSeconds 3, interval yields 0, 1, 2, 3, take(4) stops there, and map turns
        // them into 3, 2, 1, 0; onComplete fires after the zero tick.
        timerObservable.subscribe(new Observer2<Long>() {

            @Override
            public void onNext(Long time) {
                String timeText = DisplayUtils.formatCountdown(time);
                // Exceptions from updating the views are swallowed so one bad tick does not end
                // the subscription.
                try {
                    setCountdownText(timeText);
                } catch (Exception ignored) {
                }
            }

            @Override
            public void onComplete() {
                if (AppLog.isEnabled()) {
                    AppLog.log("mObservable: complete");
                }
                // The zero value has already been shown by the last onNext, so the handle is
                // cleared and the popup closed.
                stopTimer();
                NewbieGuidePopup.this.dismiss();
            }

            @Override
            public void onError(Throwable exception) {
                // Errors are only logged; the popup stays open and the timer is not restarted.
                if (AppLog.isEnabled()) {
                    AppLog.log("mObservable: " + exception);
                }
            }

            @Override
            public void onSubscribe(Disposable d) {
                // Stored so stopTimer can dispose this subscription later.
                timerDisposable = d;
            }

        });
    }

    public final void stopTimer() {
        if (timerDisposable != null && !timerDisposable.isDisposed()) {
            timerDisposable.dispose();
        }
        timerObservable = null;
    }

    /**
     * Runs from the constructor after setContentView, because every findViewById here needs the
     * inflated layout.
     */
    public final void bindContent(String amount, String currency, long remainSecond) {
        TextView textView_title = findViewById(R.id.a6v);
        // An empty or null amount leaves the title at its layout text.
        if (!TextUtils.isEmpty(amount)) {
            // With amount "$5" and currency "$", value becomes "5"; the formatted title is
            // followed by a "$" span and a "5" span at 50sp, both in color uh.
            String title = context.getString(R.string.kq, amount);
            String value = amount.replace(currency, "");
            SpanUtil.createSpanGroup(new StringBuilder().append(title))
                    .newSpan(currency).setTextColorRes(R.color.uh)
                    .append(value).setTextSizeSp(50).setTextColorRes(R.color.uh)
                    .applyTo(textView_title);
            textView_title.setHighlightColor(context.getResources().getColor(android.R.color.transparent));
        }
        ImageView imageView_head = findViewById(R.id.ms);
        // A failed image load is printed and ignored, so the start button and countdown are still
        // set up.
        try {
            Glide.with((Context) context).load(Integer.valueOf(R.mipmap.at)).into(imageView_head);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        findViewById(R.id.a6x).setOnClickListener(this::onStartClick);
        dayText = findViewById(R.id.a64);
        hourText = findViewById(R.id.a65);
        minuteText = findViewById(R.id.a66);
        secondText = findViewById(R.id.a67);
        // Must stay last: onNext writes to the four text views assigned just above.
        startCountdown(remainSecond);
    }

    @SensorsDataInstrumented
    private void onStartClick(View view) {
        // Saves a flag under "sp_show_guide_front", then posts ItemCounter and GuideClickEvent for
        // EventBus subscribers before closing.
        PrefsStore.rewardsKolPrefs().put("sp_show_guide_front", true);
        EventBus.getDefault().post(new ItemCounter("event"));
        EventBus.getDefault().post(new GuideClickEvent());
        SensorsTracker.trackEvent("tutorial_home_click");
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public final void initWindowStyle() {
        // #80000000 is black at alpha 0x80, about half opacity.
        setBackgroundColor(Color.parseColor("#80000000"));
        setPopupGravity(Gravity.CENTER);
        setOutSideTouchable(false);
        setOutSideDismiss(false);
        setBackPressEnable(false);
    }

    @Override
    public void onDismiss() {
        super.onDismiss();
        // Stops ticks once closed so onNext no longer writes into a dismissed popup.
        stopTimer();
    }

    /**
     * Splits on colons: four parts fill all four views, three parts set days to "0d", and two
     * parts also set hours to "00". Any other count leaves the views as they were. For example
     * "05:30" shows 0d, 00, 05, 30.
     */
    public final void setCountdownText(String countTime) {
        String[] split = countTime.split(":");
        if (split.length == 4) {
            dayText.setText(split[0]);
            hourText.setText(split[1]);
            minuteText.setText(split[2]);
            secondText.setText(split[3]);
            return;
        }
        if (split.length == 3) {
            dayText.setText("0d");
            hourText.setText(split[0]);
            minuteText.setText(split[1]);
            secondText.setText(split[2]);
        }
        if (split.length == 2) {
            dayText.setText("0d");
            hourText.setText("00");
            minuteText.setText(split[0]);
            secondText.setText(split[1]);
        }
    }


}
