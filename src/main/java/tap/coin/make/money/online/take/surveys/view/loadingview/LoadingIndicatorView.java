/*
 * Draws a 270-degree white arc whose start angle a ValueAnimator turns from 0 to 360 once a
 * second, repeating forever, and redraws on each frame. playLoading cancels any running animator
 * before it starts a new one; stopLoading and detaching from the window both cancel it.
 */
package tap.coin.make.money.online.take.surveys.view.loadingview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/** A spinning arc shown while a request runs: playLoading starts it, stopLoading stops it. */
public class LoadingIndicatorView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;
    private float angle;

    public LoadingIndicatorView(Context context) {
        this(context, null);
    }

    public LoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        // A 6 px stroke, also used as the inset in onDraw.
        paint.setStrokeWidth(6f);
        paint.setColor(Color.WHITE);
    }

    public void playLoading() {
        // Cancels any running spin first, so two animators never update the angle at once.
        stopLoading();
        animator = ValueAnimator.ofFloat(0f, 360f);
        animator.setDuration(1000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        // Each frame stores the angle and asks for a redraw; LinearInterpolator keeps the speed at
        // a steady 360 degrees per second.
        animator.addUpdateListener(a -> {
            angle = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    public void stopLoading() {
        if (animator != null) {
            animator.cancel();
            // Cancelling leaves the angle where it was, so the arc stays frozen in its last
            // position.
            animator = null;
        }
    }


    @Override
    protected void onDetachedFromWindow() {
        // Stops the infinite animator so it does not keep running after the view leaves the
        // window.
        stopLoading();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = paint.getStrokeWidth();
        // The stroke-width inset keeps the stroke inside the view's bounds; the 90-degree gap
        // makes the rotation visible.
        canvas.drawArc(inset, inset, getWidth() - inset, getHeight() - inset, angle, 270f, false, paint);
    }
}
