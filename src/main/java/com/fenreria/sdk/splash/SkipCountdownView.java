/*
 * Lays out a vertical, centered pair of white labels: a number set through setCountdown, above a
 * fixed skip label taken from resources. The views are built in the constructor, so setCountdown
 * can be called right after construction.
 */
package com.fenreria.sdk.splash;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenreria.sdk.R;

public class SkipCountdownView extends LinearLayout {

    public TextView countdownText;

    public SkipCountdownView(Context context) {
        this(context, null);
    }

    public SkipCountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public final void initViews() {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);

        countdownText = new TextView(getContext());
        countdownText.setTextSize(13f);  // Single unit: sp
        countdownText.setTextColor(0xFFFFFFFF);
        countdownText.setGravity(Gravity.CENTER_HORIZONTAL);
        addView(countdownText);

        TextView skipText = new TextView(getContext());
        skipText.setTextSize(9f);  // Single unit: sp
        skipText.setTextColor(0xFFFFFFFF);
        skipText.setGravity(Gravity.CENTER_HORIZONTAL);
        addView(skipText);

        skipText.setText(R.string.fenreria_guide_skip);
    }

    /**
     * Shows the value exactly as given; the caller works out the remaining seconds.
     */
    public void setCountdown(int seconds) {
        countdownText.setText(String.valueOf(seconds));
    }

}
