/*
 * Draws a loading spinner of twelve capsule-shaped bars around the centre of its bounds. While it
 * runs, an infinite ValueAnimator calls onAnimationUpdate, which snaps the value to a 30-degree
 * step in rotationAngle and invalidates. draw then repaints the ring turned by that angle. The bar
 * path is rebuilt only when the bounds size changes.
 */
package app.ui;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

public class SpinnerDrawable extends Drawable implements Animatable, ValueAnimator.AnimatorUpdateListener {
    public int lastWidth = 0;
    public int lastHeight = 0;
    public int rotationAngle = 0;
    public Path circlePath = new Path();
    public ValueAnimator animator;
    public Paint paint = new Paint();

    public SpinnerDrawable() {
        // Ten full turns per cycle
        animator = ValueAnimator.ofInt(30, 360 * 10);
        animator.setDuration(10000);
        // A null interpolator means linear timing: 3570 degrees over 10000 ms, about 357 degrees
        // per second.
        animator.setInterpolator(null);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        initPaint();
    }

    public final void initPaint() {
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setColor(0xffAAAAAA);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        Rect bounds = getBounds();
        int width = bounds.width();
        int height = bounds.height();
        // unit is a 22nd of the width, at least 1px; at width 44 it is 2, so the bar spans x 32 to
        // 44 and is 4px tall at mid-height.
        float unit = Math.max(1f, width / 22f);
        // 0×0 bounds match the initial lastWidth and lastHeight, so the path stays empty and
        // nothing is drawn.
        if (lastWidth != width || lastHeight != height) {
            circlePath.reset();
            // Right most circle
            circlePath.addCircle(width - unit, height / 2f, unit, Path.Direction.CW);
            // Rect
            circlePath.addRect(width - unit * 5, height / 2f - unit, width - unit, height / 2f + unit, Path.Direction.CW);
            // Circle at the back of rect
            circlePath.addCircle(width - unit * 5, height / 2f, unit, Path.Direction.CW);
            lastWidth = width;
            lastHeight = height;
        }
        canvas.save();
        canvas.rotate(rotationAngle, width / 2f, height / 2f);
        for (int i = 0; i < 12; i++) {
            // Alpha starts at 85 for the first bar and rises by 17 per bar up to 255, so the
            // brightness fades around the ring.
            paint.setAlpha(Math.min(255, (i + 5) * 17));
            canvas.rotate(30, width / 2f, height / 2f);
            canvas.drawPath(circlePath, paint);
        }
        canvas.restore();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void start() {
        if (!animator.isRunning()) {
            // The listener is added only on a real start, and stop removes the update listeners
            // when it cancels, so start/stop cycles do not stack duplicate callbacks.
            animator.addUpdateListener(this);
            animator.start();
        }
    }

    @Override
    public void stop() {
        if (animator.isRunning()) {
            animator.removeAllListeners();
            animator.removeAllUpdateListeners();
            animator.cancel();
        }
    }

    @Override
    public boolean isRunning() {
        return animator.isRunning();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Integer division floors to a multiple of 30: 347 gives 330, so the ring jumps one bar
        // spacing at a time.
        rotationAngle = ((int) animation.getAnimatedValue()) / 30 * 30;
        invalidateSelf();
    }
}
