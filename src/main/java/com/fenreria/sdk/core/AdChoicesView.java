/*
 * Shows an icon with a text label that slides open when the icon is tapped and closes by itself.
 * Tapping the icon runs showAnimator, which grows the text's layout width from 0 to width over 500
 * ms. When it ends, onAnimationEnd waits 1500 ms and runs hideAnimator back down to 0. Both
 * animators report to this view, which tells them apart by identity, and expanded stays true from
 * the tap until the hide ends. Tapping the text opens the URL held in adInfo.
 */
package com.fenreria.sdk.core;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.fenreria.sdk.AdAsset;
import com.fenreria.sdk.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import track.LinkOpener;

public class AdChoicesView extends LinearLayout implements
        Animator.AnimatorListener, View.OnClickListener {
    public ImageView icon;
    public TextView text;

    /**
     * True from an icon tap until hideAnimator ends; while true, further icon taps only record the
     * click.
     */
    public boolean expanded;
    /**
     * Target text width in pixels, read only when showAnimator is first built, so later changes
     * are not picked up.
     */
    public int width;

    public ValueAnimator showAnimator;
    public ValueAnimator hideAnimator;

    /**
     * Supplies the URL for text taps; while null, tapping the text opens nothing.
     */
    public AdAsset.AdChoices adInfo;

    public AdChoicesView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public AdChoicesView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AdChoicesView(Context context) {
        super(context);
        init(context);
    }

    /**
     * Every constructor ends here; this view becomes the click listener for both children, and
     * onClick tells them apart by id.
     */
    public final void init(Context context) {
        inflate(context, R.layout.fenreria_adchoices_layout, this);
        icon = findViewById(R.id.adchoices_icon);
        text = findViewById(R.id.adchoices_text);

        icon.setOnClickListener(this);
        text.setOnClickListener(this);
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // The end of the hide clears expanded and schedules nothing, so the cycle stops until the
        // icon is tapped again.
        if (animation == hideAnimator) {
            expanded = false;
            return;
        }
        // Reached when the show ends; the hide is queued on a Handler bound to the calling
        // thread's looper, 1.5 s later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Reads the width the show left on the text; with width 90 the hide steps through
                // 90, 60, 30, 0.
                final int width = text.getLayoutParams().width;
                if (text == null || width <= 0) {
                    return;
                }
                // Built once, so its steps stay fixed at the first width seen here.
                if (hideAnimator == null) {
                    hideAnimator = ValueAnimator.ofInt(width < 0 ? 0 : width, width < 0 ? 0 : width * 2 / 3,
                            width < 0 ? 0 : width / 3, 0).setDuration(500L);
                    hideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator valueAnimator) {
                            text.getLayoutParams().width = (int) valueAnimator.getAnimatedValue();
                            text.requestLayout();
                        }
                    });
                    hideAnimator.addListener(AdChoicesView.this);
                }
                hideAnimator.start();
            }
        }, 1500);
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        final int vId = v.getId();
        if (vId == R.id.adchoices_icon) {
            if (expanded) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            if (showAnimator == null) {
                // With width 120 the values are 0, 40, 80, 120, using integer division.
                showAnimator = ValueAnimator.ofInt(0, width / 3, width * 2 / 3, width).setDuration(500L);
                showAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        text.getLayoutParams().width = (int) valueAnimator.getAnimatedValue();
                        text.requestLayout();
                    }
                });
                showAnimator.addListener(this);
            }
            // Set before start so a second tap during the animation takes the early return above.
            expanded = true;
            showAnimator.start();
            // The text is made visible as the width starts growing from 0.
            text.setVisibility(VISIBLE);
        } else if (vId == R.id.adchoices_text) {
            // A missing or empty URL makes the tap do nothing beyond tracking.
            if (adInfo != null && !TextUtils.isEmpty(adInfo.getUrl())) {
                LinkOpener.openWithPackage(getContext(), null, adInfo.getUrl());
            }
        }
        // Each click path reaches exactly one trackViewOnClick call, since the expanded branch
        // returns after its own.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
