/*
 * Shows a splash ad full screen inside a given parent, with a skip button that counts down, and
 * reports clicks, impressions and skips to the ad's listener. show builds the content and the skip
 * button, adds this view to the parent and starts the countdown. When the countdown finishes or
 * skip is tapped, the listener's onSkip fires. s records per-slot exposures, t pauses the
 * countdown and clears exposure state, and u reports a pending impression and restarts an existing
 * countdown. impressionReported is never cleared, so onImpression fires at most once per view.
 */
package com.fenreria.sdk.splash;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import fenreria.core.CountdownTimerHelper;

import com.fenreria.sdk.AdArea;
import com.fenreria.sdk.AdData;
import com.fenreria.sdk.R;
import com.fenreria.sdk.nativead.BaseNativeAdView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import ads.splash.SplashAdController;

import track.AdTracker;
import track.LinkOpener;

import model.AdHolder;

import java.util.Locale;

import common.ExposureTracker;
import common.ImpressionStore;

public class SplashAdView extends BaseNativeAdView {

    public View skipView;
    public SplashAdController ad;
    public boolean impressionReported = false;
    public CountdownTimerHelper countdownTimer;
    public ExposureTracker exposureTracker;
    /**
     * The default of 4 is replaced by the timeout passed to show.
     */
    public int countdownSeconds = 4;

    public SplashAdView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        exposureTracker = new ExposureTracker("normal");
        setOnClickListener(this::onAdClick);
    }

    @SensorsDataInstrumented
    private void onAdClick(View v) {
        // With no ad or holder, only the click tracking runs.
        if (ad == null) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        AdHolder holder = ad.getAd();
        if (holder == null) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        // Only AdData areas open the link and fire the click URLs; the listener's onClick fires
        // for any holder that has a listener.
        AdArea ad = holder.getArea();
        if (ad instanceof AdData) {
            LinkOpener.open(getContext(), ad);
            String[] clickUrls = ad.getClickUrls();
            if (clickUrls != null) {
                AdTracker.getInstance().track(clickUrls);
            }
        }
        if (holder.getListener() != null) {
            holder.getListener().onClick(holder);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void detach() {
        // The countdown is stopped before removal so its timer cannot call onSkip for a removed
        // view.
        stopCountdown();
        ViewParent v = getParent();
        if (v instanceof ViewGroup) {
            ((ViewGroup) v).removeView(this);
        }
    }

    private void onGuideSkipClick(View v) {
        stopCountdown();
        // Assumes ad is non-null; show sets it before attaching this listener.
        AdHolder holder = ad.getAd();
        if (holder != null && holder.getListener() != null) {
            holder.getListener().onSkip(holder);
        }
    }

    public final View createSkipView() {
        View view = new SkipCountdownView(getContext());
        view.setBackgroundResource(R.drawable.fenreria_btn_guide_skip);
        // Makes a 37dp square in the top-right corner with 20dp margins. At density 3.0 that is a
        // 111px button with 60px margins.
        int w = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 37,
                getResources().getDisplayMetrics());
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
                getResources().getDisplayMetrics());
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(w, w);
        lp.gravity = Gravity.TOP | Gravity.RIGHT;
        lp.topMargin = margin;
        lp.rightMargin = margin;
        addView(view, lp);
        return view;
    }

    @Override
    public void onDetachedFromWindow() {
        // Cancels the countdown when the view leaves the window.
        stopCountdown();
        super.onDetachedFromWindow();
    }

    @Override
    public void s(float viewRatio, long elapsed) {
        if (ad == null) {
            return;
        }
        AdHolder holder = ad.getAd();
        if (holder == null) {
            return;
        }
        AdArea area = holder.getArea();
        if (area == null) {
            return;
        }
        // Converts elapsed milliseconds to whole seconds, for example 2500 becomes 2.
        int progressInSeconds = (int) elapsed / 1000;
        AdArea.Slot[] slots = area.getSlots();
        if (slots != null) {
            for (int i = 0; i < slots.length; i++) {
                // The key is the placement id plus the slot index, so ExposureTracker and
                // ImpressionStore can tell the slots of one placement apart.
                String impKey = area.getPlacementId() + ":" + i;
                AdArea.Slot slot = slots[i];
                // ExposureTracker decides from the key, the slot and the visible ratio whether
                // this slot is reported now.
                if (exposureTracker.shouldReport(impKey, slot, viewRatio)) {
                    area.getPlacementId();
                    String.format(Locale.ENGLISH, "ad imp, impTime: %d, impRate: %f, success: %s",
                            progressInSeconds, viewRatio, slot);
                    ImpressionStore.getInstance().record(impKey, slot.getId());
                    AdTracker.getInstance().track(slot.getUrls());
                    // The first reported slot also triggers onImpression. The flag is set even
                    // when there is no listener, so the impression is not retried.
                    if (!impressionReported) {
                        if (holder.getListener() != null) {
                            holder.getListener().onImpression(holder);
                        }
                        impressionReported = true;
                    }
                }
            }
        }

    }

    @Override
    public void t(float progress, long currentPosition) {
        super.t(progress, currentPosition);
        // Pauses the countdown through the helper's reset and clears the exposure tracker's state.
        pauseCountdown();
        exposureTracker.reset();
    }

    @Override
    public void u() {
        super.u();
        exposureTracker.reset();

        // Reports the impression here if s has not done so, but marks it reported only when a
        // listener actually received it.
        if (!impressionReported && ad != null) {
            AdHolder ad = this.ad.getAd();
            if (ad != null && ad.getListener() != null) {
                ad.getListener().onImpression(ad);
                impressionReported = true;
            }
        }

        // Restarts only a countdown that show already created; u never creates one itself.
        if (countdownTimer != null) {
            startCountdown();
        }
    }

    public final void pauseCountdown() {
        if (countdownTimer != null) {
            countdownTimer.reset();
        }
    }

    /**
     * removeAllViews lets a second show replace the old content and skip button. parent.addView
     * throws IllegalStateException if this view already has a parent.
     */
    public void show(SplashAdController splashAd, ViewGroup parent, int timeoutInSeconds) {
        ad = splashAd;
        countdownSeconds = timeoutInSeconds;
        removeAllViews();
        SplashContentView content = new SplashContentView(getContext());
        addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // 添加跳过按钮
        skipView = createSkipView();
        skipView.setOnClickListener(this::onGuideSkipClick);
        parent.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        content.bindAd(splashAd);

        // Cancels any running timer before starting, so two timers never drive the same label.
        stopCountdown();
        startCountdown();
    }

    public final void startCountdown() {
        if (countdownTimer == null) {
            // Created lazily once and reused by later starts, so the duration passed at creation
            // stays with the helper.
            countdownTimer = new CountdownTimerHelper(countdownSeconds, new CountdownTimerHelper.Listener() {
                @Override
                public void onFinish2() {
                    if (ad == null) {
                        return;
                    }
                    AdHolder holder = ad.getAd();
                    if (holder != null && holder.getListener() != null) {
                        holder.getListener().onSkip(holder);
                    }
                }

                @Override
                public void onTick2(int elapsedSeconds) {
                    // Example with countdownSeconds 4: elapsed 1 shows 4, and elapsed 4 shows 1.
                    int remainingTime = countdownSeconds - elapsedSeconds + 1;
                    if (skipView instanceof SkipCountdownView) {
                        ((SkipCountdownView) skipView).setCountdown(remainingTime);
                    }
                }
            });
        }
        countdownTimer.start2();
    }

    public final void stopCountdown() {
        if (countdownTimer != null) {
            // Cancels without discarding the helper, so startCountdown can reuse it.
            countdownTimer.cancelTimer();
        }
    }

}
