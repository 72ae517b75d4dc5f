package com.fenreria.sdk.nativead;

import android.content.Context;
import android.graphics.Rect;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A native ad's frame that watches how much of it is on screen while attached: u() when it comes
 * into view, s(ratio, ms in view) on each check while in view, t(ratio, ms in view) when it goes
 * out of view. p() starts watching afresh, q() stops.
 */
public class BaseNativeAdView extends FrameLayout {
    public static final long CHECK_MS = 200;

    public boolean watching = true;
    public boolean inView;
    public long inViewSince;

    public final Runnable check = new Runnable() {
        @Override
        public void run() {
            checkExposure();
            if (watching && isAttachedToWindow()) {
                postDelayed(this, CHECK_MS);
            }
        }
    };

    public BaseNativeAdView(Context context) {
        super(context);
    }

    public BaseNativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void p() {
        watching = true;
        inView = false;
        removeCallbacks(check);
        if (isAttachedToWindow()) {
            post(check);
        }
    }

    public void q() {
        watching = false;
        removeCallbacks(check);
        inView = false;
    }

    public void s(float viewRatio, long elapsed) {
    }

    public void t(float progress, long currentPosition) {
    }

    public void u() {
    }

    public float visibleRatio() {
        int area = getWidth() * getHeight();
        Rect r = new Rect();
        if (area <= 0 || !isShown() || !getGlobalVisibleRect(r)) {
            return 0f;
        }
        return Math.min(1f, (float) (r.width() * r.height()) / area);
    }

    public void checkExposure() {
        float ratio = visibleRatio();
        long now = SystemClock.uptimeMillis();
        if (ratio > 0f) {
            if (!inView) {
                inView = true;
                inViewSince = now;
                u();
            }
            s(ratio, now - inViewSince);
        } else if (inView) {
            inView = false;
            t(ratio, now - inViewSince);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (watching) {
            removeCallbacks(check);
            post(check);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(check);
        inView = false;
    }
}
