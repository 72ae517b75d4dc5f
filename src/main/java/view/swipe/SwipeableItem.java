/*
 * Tracks a draggable item's position, velocities and limits, and draws it clipped to a bounding
 * rectangle through the onDraw that subclasses supply. Touch input must arrive in the order
 * onDragStart, onDragMove, onDragEnd. Start records the grab offset and obtains a VelocityTracker,
 * move updates the finger position and velocity, and end stores the release point and fling
 * velocity, recycles the tracker and reruns setBounds. setBounds derives the times until each
 * velocity limit is reached and until the item leaves the bounds on each axis, and keeps the
 * smallest as maxTime.
 */
package view.swipe;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.VelocityTracker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Base for an item that can be dragged, flung and drawn inside its bounds.
 */
public abstract class SwipeableItem {


    public float left;
    public float top;

    public float offsetX;
    public float offsetY;
    public float touchDownX;
    public float touchDownY;


    public float velocityX;
    public float velocityY;
    public float flingVelocityX;
    public float flingVelocityY;


    public float accelX;
    public float accelY;
    public Float decayBound;
    public float decayRate;
    public float decayVelocity;
    public float scale;
    public float rotation;
    public int alpha;
    public VelocityTracker velocityTracker;
    public boolean visible;
    public boolean released;
    public boolean dragging;

    public Rect bounds;
    /**
     * A null limit makes computeDecayTime return null, so that axis falls back to plain fling
     * velocity.
     */
    public Float limitX;
    public Float limitY;
    public Long timeToLimitX;
    public Long timeToLimitY;
    public float maxTime;
    public long maxDuration;

    public float currentX;
    public float currentY;

    public final Matrix matrix = new Matrix();

    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);


    public abstract int getWidth();

    public abstract int getHeight();

    public abstract void onDraw(@NonNull Canvas canvas, @NonNull Matrix matrix, @NonNull Paint paint, float left, float top, float scale, float rotation);

    public void applyAlpha(@NonNull Paint paint) {
        paint.setAlpha(alpha);
    }

    // Time until a position starting at v0 leaves [min, max]; Long.MAX_VALUE if it never does.
    public static long computeFlingTime(float v0, float v, float a, @Nullable Long timeToLimit, @Nullable Float limitV, int min, int max) {


        // With acceleration, solves b = v0 + v*t + a*t*t/2 for the first positive t over both edges.
        // With a limit time, b is max when a is positive, otherwise min.
        if (a != 0) {

            int b = (a > 0) ? max : min;

            if (timeToLimit != null && timeToLimit >= 0) {
                // Treats the item as following the accelerated path until timeToLimit and then
                // moving at limitV. For example, v0 0, v 0, a 2, T 1, limitV 2 and b 10 give (10 -
                // 1 + 2) / 2 = 5.5, truncated to 5. limitV is non-null whenever timeToLimit is,
                // because computeDecayTime returns a time only for a non-null bound.
                double t = (b - v0 - v * timeToLimit - 0.5 * a * timeToLimit * timeToLimit + limitV * timeToLimit) / limitV;
                return (t > 0) ? ((long) t) : Long.MAX_VALUE;
            }


            return Math.min(firstCrossing(v0, v, a, max), firstCrossing(v0, v, a, min));


        } else {

            // Once a limit time exists, limitV replaces the fling velocity. For example, v0 100,
            // velocity 2 and max 500 give (500 - 100) / 2 = 200.
            float velocity = (timeToLimit != null) ? limitV : v;
            int b = (velocity > 0) ? max : min;

            if (velocity != 0) {
                double t = (b - v0) / velocity;
                return (t > 0) ? ((long) t) : Long.MAX_VALUE;
            }

            return Long.MAX_VALUE;
        }
    }

    // Smallest positive t with b = v0 + v*t + a*t*t/2; Long.MAX_VALUE if there is none.
    private static long firstCrossing(float v0, float v, float a, int b) {
        // A negative discriminant makes sqrt return NaN; every comparison with NaN is false, so
        // the result is Long.MAX_VALUE. With v0 0, v 0, a 2 and b 100, d is 20 and t is 10.
        double d = Math.sqrt(2 * a * b - 2 * a * v0 + v * v);
        double t1 = Math.min((-d - v) / a, (d - v) / a);
        double t2 = Math.max((-d - v) / a, (d - v) / a);
        if (t1 > 0) return (long) t1;
        if (t2 > 0) return (long) t2;
        return Long.MAX_VALUE;
    }

    // Time until the velocity reaches the bound; null if it never does.
    public static Long computeDecayTime(Float bound, float v0, float decayRate) {


        if (bound != null && decayRate != 0) {
            // For example, bound 5, v0 1 and rate 2 give 2; a negative result is clamped to 0,
            // meaning the bound is already passed.
            long t = (long) ((bound - v0) / decayRate);
            return (t > 0) ? t : 0;
        } else if (bound != null) {
            return (bound < v0) ? 0L : null;
        } else {
            return null;
        }
    }

    public final boolean contains(float x, float y) {
        // The test is inclusive on all four edges and uses the resting left and top, not the
        // dragged position.
        return left <= x && x <= left + getWidth()
                && top <= y && y <= top + getHeight();
    }

    public void draw(Canvas canvas) {

        if (dragging) {
            // onDragMove overwrites touchDownX/Y with the latest finger position, so adding the
            // grab offset keeps the item under the finger. For example, left 100 grabbed at x 130
            // gives offset -30, and a finger at 200 draws it at 170.
            drawWithMatrix(canvas, touchDownX + offsetX, touchDownY + offsetY, scale, rotation);
        } else if (visible && !released) {
            drawWithMatrix(canvas, left, top, scale, rotation);
        }
    }

    public final void drawWithMatrix(Canvas canvas, float left, float top, float scale, float rotation) {
        canvas.save();
        // save and restore undo both the clip and any canvas changes onDraw makes, and resetting
        // the matrix keeps transforms from building up across frames.
        canvas.clipRect(bounds);
        matrix.reset();
        paint.setAlpha(alpha);
        onDraw(canvas, matrix, paint, left, top, scale, rotation);
        canvas.restore();
    }

    public boolean onDragStart(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        if (contains(x, y)) {
            dragging = true;
            touchDownX = x;
            touchDownY = y;
            offsetX = left - x;
            offsetY = top - y;
            // Each drag gets a fresh tracker that onDragEnd recycles, so move and end may follow
            // only a start that returned true; otherwise velocityTracker is null.
            velocityTracker = VelocityTracker.obtain();
            velocityTracker.addMovement(event);
            return true;
        } else {
            return false;
        }
    }

    public void onDragMove(MotionEvent event) {
        touchDownX = event.getX();
        touchDownY = event.getY();
        velocityTracker.addMovement(event);
        // A unit of 1 yields pixels per millisecond, so the times that setBounds derives from
        // these velocities come out in milliseconds.
        velocityTracker.computeCurrentVelocity(1);
        velocityX = velocityTracker.getXVelocity();
        velocityY = velocityTracker.getYVelocity();
    }

    public void onDragEnd(MotionEvent event) {

        velocityTracker.addMovement(event);
        velocityTracker.computeCurrentVelocity(1);
        // The release point plus the grab offset is the item's top-left corner at the moment of
        // release.
        currentX = event.getX() + offsetX;
        currentY = event.getY() + offsetY;
        flingVelocityX = velocityTracker.getXVelocity();
        flingVelocityY = velocityTracker.getYVelocity();

        velocityTracker.recycle();
        velocityTracker = null;


        // Reruns the limit and time calculations with the new fling values; bounds must already
        // have been set, or bounds.left fails.
        setBounds(bounds);


        dragging = false;
    }

    public void setBounds(@NonNull Rect bounds) {

        this.bounds = bounds;

        timeToLimitX = computeDecayTime(limitX, flingVelocityX, accelX);
        timeToLimitY = computeDecayTime(limitY, flingVelocityY, accelY);
        computeDecayTime(decayBound, decayVelocity, decayRate);

        // A negative maxDuration means no cap, leaving Long.MAX_VALUE as a float.
        maxTime = maxDuration >= 0 ? maxDuration : (float) Long.MAX_VALUE;
        // The item counts as gone once it lies fully outside the bounds, left of bounds.left minus
        // its width or right of bounds.right. For example, bounds 0 to 1000, currentX 500,
        // velocity 2 and no acceleration give 250.
        maxTime = Math.min(computeFlingTime(currentX, flingVelocityX, accelX, timeToLimitX, limitX, bounds.left - getWidth(), bounds.right), maxTime);
        maxTime = Math.min(computeFlingTime(currentY, flingVelocityY, accelY, timeToLimitY, limitY, bounds.top - getHeight(), bounds.bottom), maxTime);


        applyAlpha(paint);
    }
}
