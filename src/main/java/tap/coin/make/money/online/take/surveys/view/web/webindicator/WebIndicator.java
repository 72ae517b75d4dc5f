/*
 * Draws a thin bar filled from the left to progress percent of the view width and animates that
 * value. show() starts a slow two-stage run toward 95, a setProgress() of 95 or more starts a
 * finishing run to 100 that also fades the view out, and onFinish() marks the load done. The runs
 * share progress, state and currentAnimator through updateListener and endListener. The bar hides
 * itself only if onFinish() is called before the finishing run ends and progress has reached 100.
 */
package tap.coin.make.money.online.take.surveys.view.web.webindicator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import androidx.annotation.Nullable;

import app.base.AppLog;

public class WebIndicator extends BaseIndicatorView {

    /**
     * Kept in step with paint by setColor(); initPaint() sets its default.
     */
    public int color;

    public Paint paint;

    private static final int STATE_INITIAL = 0;

    private static final int STATE_STARTED = 1;

    private static final int STATE_FINISHED = 2;

    /**
     * Starts as the screen width and becomes the laid-out width in onSizeChanged().
     */
    public int measuredWidth = 0;

    /**
     * Durations in milliseconds, rescaled by onSizeChanged() in proportion to the view width.
     */
    public int maxUniformSpeedDuration = 8000;

    public int decelerateDuration = 450;

    public int fadeDuration = 600;

    /**
     * Set to STARTED by every startAnimation(), to FINISHED only by onFinish(), and back to
     * INITIAL by hideIfFinished().
     */
    public int state = STATE_INITIAL;

    /**
     * Percent from 0 to 100 that dispatchDraw() uses as the filled share of the width.
     */
    public float progress = 0;

    /**
     * Height in pixels that onMeasure() caps an AT_MOST height at; initPaint() sets it to 2dp.
     */
    public int strokeWidth = 2;
    /**
     * The last animator started, kept so a new run, reset() or detaching can cancel it first.
     */
    public Animator currentAnimator;

    /**
     * Shared by every progress animator: copies the animated value into progress and redraws.
     */
    public final ValueAnimator.AnimatorUpdateListener updateListener = animation -> {
        progress = (float) animation.getAnimatedValue();
        invalidate();
    };

    /**
     * Attached only to finishing runs; Android also calls onAnimationEnd after cancel(), so a
     * cancelled finishing run still reaches hideIfFinished().
     */
    public final AnimatorListenerAdapter endListener = new AnimatorListenerAdapter() {
        @Override public void onAnimationEnd(Animator animation) {
            hideIfFinished();
        }
    };

    public WebIndicator(Context context) {
        this(context, null);
    }

    public WebIndicator(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WebIndicator(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint(context);
    }

    public void setColor(int color) {
        this.color = color;
        paint.setColor(color);
    }

    /**
     * Color.parseColor() throws IllegalArgumentException on a string it cannot parse.
     */
    public void setColor(String color) {
        setColor(Color.parseColor(color));
    }

    public static int dpToPx(Context context, float dp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Rounds to the nearest pixel: 2dp at density 2.75 gives 5.5, plus 0.5, truncated to 6.
        return (int) (dp * metrics.density + 0.5f);
    }

    public final void initPaint(Context context) {
        paint = new Paint();
        color = Color.parseColor("#40B8B8B8");
        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setDither(true);
        paint.setStrokeCap(Paint.Cap.SQUARE);
        // Screen width serves until onSizeChanged() supplies the laid-out width.
        measuredWidth = context.getResources().getDisplayMetrics().widthPixels;
        strokeWidth = dpToPx(context, 2);
    }

    public final void startAnimation(boolean isFinished) {
        // Non-finishing runs aim at 95; finishing runs end at 100.
        float targetProgress = isFinished ? 100 : 95;
        Animator animatorSet;
        // Cancel the previous run so two animators do not write progress at once.
        if (currentAnimator != null && currentAnimator.isStarted()) {
            currentAnimator.cancel();
        }
        progress = progress == 0 ? 0.00000001f : progress;

        if (AppLog.isLoggable()) {
            AppLog.log("WebProgress", "isFinished: " + isFinished);
        }
        if (!isFinished) {
            animatorSet = new AnimatorSet();
            ValueAnimator toPoint1 = ValueAnimator.ofFloat(progress, 60 * targetProgress / 100);
            ValueAnimator toPoint2 = ValueAnimator.ofFloat(60 * targetProgress / 100, targetProgress);
            // Time left scales with the unfilled share: from progress 0 it is 8000 * 0.95 = 7600
            // ms, so the bar reaches 57 in 3040 ms and 95 in a further 4560 ms.
            long remainDuration = (long) (maxUniformSpeedDuration * (1 - progress / 100 - 0.05f));
            toPoint1.setInterpolator(new LinearInterpolator());
            toPoint1.setDuration((long) (remainDuration * 0.4f));
            toPoint1.addUpdateListener(updateListener);

            toPoint2.setInterpolator(new LinearInterpolator());
            toPoint2.setDuration((long) (remainDuration * 0.6f));
            toPoint2.addUpdateListener(updateListener);

            ((AnimatorSet) animatorSet).play(toPoint2).after(toPoint1);
            animatorSet.start();
            currentAnimator = animatorSet;
        } else {
            ValueAnimator toPoint95 = null;
            // Climb to 95 only when below it; at 95 the decelerate time would be zero. From
            // progress 0 it lasts 450 * 0.95, truncated to 427 ms.
            if (progress < 95) {
                toPoint95 = ValueAnimator.ofFloat(progress, 95);
                toPoint95.setDuration((long) (decelerateDuration * (1 - progress / 100 - 0.05f)));
                toPoint95.setInterpolator(new DecelerateInterpolator());
                toPoint95.addUpdateListener(updateListener);
            }
            // The fade and the fill from 95 to 100 run together over fadeDuration.
            ObjectAnimator fadeOutAnimator = ObjectAnimator.ofFloat(this, "alpha", 1, 0);
            fadeOutAnimator.setDuration(fadeDuration);
            ValueAnimator toPoint100Animator = ValueAnimator.ofFloat(95, 100);
            toPoint100Animator.setDuration(fadeDuration);
            toPoint100Animator.addUpdateListener(updateListener);

            AnimatorSet animator1 = new AnimatorSet();
            animator1.playTogether(fadeOutAnimator, toPoint100Animator);

            // The fade stage waits for the climb to 95 when there is one; endListener goes on the
            // outer set so it fires when the whole sequence ends.
            if (toPoint95 != null) {
                AnimatorSet animator2 = new AnimatorSet();
                animator2.play(animator1).after(toPoint95);
                animator2.addListener(endListener);
                animator2.start();
                animatorSet = animator2;
            } else {
                animator1.addListener(endListener);
                animator1.start();
                animatorSet = animator1;
            }
            currentAnimator = animatorSet;
        }

        // Both branches reach this, so a finishing run leaves state STARTED until onFinish()
        // changes it.
        state = STATE_STARTED;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stop updates to a view that is no longer attached.
        if (currentAnimator != null && currentAnimator.isStarted()) {
            currentAnimator.cancel();
            currentAnimator = null;
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w_mode = MeasureSpec.getMode(widthMeasureSpec);
        int w_width = MeasureSpec.getSize(widthMeasureSpec);
        int h_mode = MeasureSpec.getMode(heightMeasureSpec);
        int h_width = MeasureSpec.getSize(heightMeasureSpec);
        // Under AT_MOST the width is capped at the screen width. The height is capped at the
        // stroke width.
        if (w_mode == MeasureSpec.AT_MOST) {
            w_width = Math.min(w_width, getContext().getResources().getDisplayMetrics().widthPixels);
        }
        if (h_mode == MeasureSpec.AT_MOST) {
            h_width = Math.min(h_width, strokeWidth);
            if (AppLog.isLoggable()) {
                AppLog.log("WebProgress", "h: " + h_width + ", " + strokeWidth);
            }
        }
        // EXACTLY and UNSPECIFIED sizes pass through unchanged.
        setMeasuredDimension(w_width, h_width);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        measuredWidth = getMeasuredWidth();
        int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        // if the width which user provide >= screenWidth
        if (measuredWidth >= screenWidth) {
            // Full width or wider uses a 450 ms fade, while narrower widths scale from a 600 ms
            // base.
            decelerateDuration = 450;
            maxUniformSpeedDuration = 8000;
            fadeDuration = 450;
        } else {
            // Durations shrink with the width so the bar moves at the same pixel speed: a 540 px
            // bar on a 1080 px screen gives factor 0.5, so 4000, 225 and 300 ms.
            float factor = measuredWidth / (float) screenWidth;
            maxUniformSpeedDuration = (int) (8000 * factor);
            decelerateDuration = (int) (450 * factor);
            fadeDuration = (int) (600 * factor);
        }
        if (AppLog.isLoggable()) {
            AppLog.log("WebProgress", "CURRENT_MAX_UNIFORM_SPEED_DURATION: " + maxUniformSpeedDuration);
        }
    }

    @Override
    public void show() {
        // Only a hidden bar restarts from 0; calling show() while visible leaves the running
        // animation alone.
        if (getVisibility() == View.GONE) {
            setVisibility(View.VISIBLE);
            this.progress = 0;
            startAnimation(false);
        }
    }

    @Override
    public void reset() {
        // Clears progress and stops the run but leaves visibility alone; if a finishing run is
        // cancelled, hideIfFinished() sees progress 0, does not hide, and resets state to INITIAL.
        progress = 0;
        if (currentAnimator != null && currentAnimator.isStarted()) {
            currentAnimator.cancel();
        }
    }

    @Override
    public void setProgress(int progress) {
        setProgress(Float.valueOf(progress));
    }

    public void setProgress(float progress) {
        // Any report makes the bar visible, but values below 95 are dropped and the running
        // animation keeps driving the bar.
        if (getVisibility() == View.GONE) {
            setVisibility(View.VISIBLE);
        }
        if (progress < 95) {
            return;
        }
        // Once onFinish() has run, no new finishing run starts.
        if (state != STATE_FINISHED) {
            startAnimation(true);
        }
    }

    @Override
    public void onFinish() {
        // Must be called before the finishing run ends for the bar to hide; if called before any
        // setProgress() of 95 or more, that call starts no finishing run.
        state = STATE_FINISHED;
    }

    public final void hideIfFinished() {
        // Hides, and restores progress and alpha for the next show(), only after a completed
        // finishing run; state is reset either way.
        if (state == STATE_FINISHED && progress == 100.f) {
            setVisibility(GONE);
            progress = 0;
            setAlpha(1.0f);
        }
        state = STATE_INITIAL;
    }

    /**
     * Left empty: drawing happens in dispatchDraw(), which a ViewGroup runs even though it skips
     * onDraw() by default.
     */
    @Override
    public void onDraw(Canvas canvas) {

    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // Does not call super, so child views are not drawn. At width 1080 and progress 57 the
        // rect reaches 615.6 px.
        canvas.drawRect(0, 0, getWidth() * (progress / 100), getHeight(), paint);
    }
}
