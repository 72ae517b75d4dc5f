/*
 * Draws a square ring or arc progress indicator with a background track and a progress arc,
 * optionally animating to a target value. Styling comes from XML attributes read in the
 * constructor and from setters that update the two paints. setProgress works out maxProgress from
 * the type and angles, then either sets progress and redraws or starts a ValueAnimator that feeds
 * progress frame by frame and reports it as a percent of maxProgress to a ProgressListener.
 * Measuring keeps the smaller side, and onDraw maps progress 0 to 100 onto a 0 to 360 degree sweep
 * from startAngle.
 */
package tap.coin.make.money.online.take.surveys.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import tap.coin.make.money.online.take.surveys.utils.DisplayUtils;
import tap.play.game.earn.rewards.R;

public class CircleProgressView extends View {
    /**
     * The progress value that counts as 100 percent for the listener: 100 for type 0, and the
     * arc's share of a full turn for type 1.
     */
    public float maxProgress;

    public float progress;

    public int strokeWidth;
    public int measuredSize;

    public int progressColor;
    public int backgroundColor;

    public Paint progressPaint;
    public Paint backgroundPaint;

    public int startAngle;
    public int endAngle;
    public int progressType;

    public boolean animated;
    public int duration;

    /**
     * Target of the animated run; the animator always starts from 0.
     */
    public float animatedTargetProgress;

    /**
     * Built lazily from measuredSize on the first draw and rebuilt only after setProgressWidth
     * clears it.
     */
    public RectF arcBounds;
    public ValueAnimator progressAnimator;

    /**
     * Field initializers run after the View constructor, so getContext() is already set here.
     */
    public final int defaultStrokeWidth = DisplayUtils.dp2px(getContext(), 3.5f);

    public ProgressListener progressListener;

    public CircleProgressView(Context context) {
        this(context, null);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initPaints();

        TypedArray ta = getContext().obtainStyledAttributes(attrs,
                tap.coin.make.money.online.take.surveys.R.styleable.CircleProgressView, defStyleAttr, 0);

        // The numeric indexes are positions in the CircleProgressView styleable: 0 animated, 1
        // cap, 2 duration, 3 end angle, 4 background color, 5 progress color, 6 stroke width, 7
        // start angle; a change to the attribute declaration can shift them.
        strokeWidth = (int) ta.getDimension(6, defaultStrokeWidth);
        progressColor = ta.getColor(5, ContextCompat.getColor(getContext(), R.color.vn));

        startAngle = ta.getInt(7, -90);
        endAngle = ta.getInt(3, 360);

        backgroundColor = ta.getColor(4, Color.parseColor("#0F000000"));

        animated = ta.getBoolean(0, false);
        duration = ta.getInt(2, 3000);

        // Cap 0 gives round ends and any other value gives flat ends.
        int cap = ta.getInt(1, 0);
        ta.recycle();

        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setColor(progressColor);
        progressPaint.setStrokeCap(cap == 0 ? Paint.Cap.ROUND : Paint.Cap.BUTT);

        backgroundPaint.setStrokeWidth(strokeWidth);
        backgroundPaint.setColor(backgroundColor);
        backgroundPaint.setStrokeCap(cap == 0 ? Paint.Cap.ROUND : Paint.Cap.BUTT);
    }

    public static int getScreenHeight(@NonNull Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    public static int getScreenWidth(@NonNull Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    private void onAnimatedValue(ValueAnimator animation) {
        // Called on each frame; the listener gets percent of maxProgress, so progress 75 with
        // maxProgress 75 reports 100.
        progress = (float) animation.getAnimatedValue();
        if (progressListener != null) {
            progressListener.onProgressChanged((progress * 100) / maxProgress);
        }

        invalidate();
    }

    public final void initPaints() {
        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setStyle(Paint.Style.STROKE);

        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setStyle(Paint.Style.STROKE);
    }

    public final int measureHeight(int heightMeasureSpec) {
        int measureSize = MeasureSpec.getSize(heightMeasureSpec);
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        switch (mode) {
            case MeasureSpec.EXACTLY:
                // An exact size is kept but never smaller than one stroke; wrap_content ignores
                // the offered size and uses twice defaultStrokeWidth; unspecified uses the full
                // screen dimension.
                measureSize = Math.max(measureSize, strokeWidth);
                break;
            case MeasureSpec.AT_MOST:
                measureSize = defaultStrokeWidth * 2;
                break;
            case MeasureSpec.UNSPECIFIED:
                measureSize = getScreenHeight(getContext());
                break;
            default:
                break;
        }

        return measureSize;
    }

    public final int measureWidth(int widthMeasureSpec) {
        int measureSize = MeasureSpec.getSize(widthMeasureSpec);
        int mode = MeasureSpec.getMode(widthMeasureSpec);
        switch (mode) {
            case MeasureSpec.EXACTLY:
                measureSize = Math.max(measureSize, strokeWidth);
                break;
            case MeasureSpec.AT_MOST:
                measureSize = defaultStrokeWidth * 2;
                break;
            case MeasureSpec.UNSPECIFIED:
                measureSize = getScreenWidth(getContext());
                break;
            default:
                break;
        }

        return measureSize;
    }

    public void pauseAnimator() {
        if (!animated) {
            return;
        }

        // Only acts in animated mode; pausing keeps the current progress on screen.
        if (progressAnimator != null && !progressAnimator.isPaused()) {
            progressAnimator.pause();
        }
    }

    public void resumeAnimator() {
        if (!animated) {
            return;
        }

        // With no animator or a finished one, a fresh run starts from 0; a paused one is resumed
        // where it stopped instead.
        if (progressAnimator == null || !progressAnimator.isRunning()) {
            startAnimator();
        }

        if (progressAnimator != null && progressAnimator.isPaused()) {
            progressAnimator.resume();
        }
    }

    public void setProgress(@FloatRange(from = 0, to = 100) float progress, boolean animated) {
        this.animated = animated;
        if (this.progressType == 1) {
           // The type and angles are read here, so setProgressType, setStartAngle and setEndAngle
           // must come before this call. Example: start 135 and end 405 give (int)(100 * 270 /
           // 360) = 75, and progress 75 then sweeps 270 degrees, filling the arc.
           this.maxProgress = (int) (100 * (endAngle - startAngle) / 360f);
        } else {
            this.maxProgress = 100f;
        }

        // A running animation is cancelled so that it cannot overwrite the new value.
        if (progressAnimator != null && progressAnimator.isRunning()) {
            progressAnimator.cancel();
        }

        if (this.animated) {
            this.animatedTargetProgress = progress;
            startAnimator();

        } else {
            this.progress = progress;
            invalidate();
        }
    }

    public final void startAnimator() {
        if (!animated) {
            return;
        }

        // Keeps the listener's division away from zero, as with type 1 and equal start and end
        // angles.
        if (maxProgress <= 0) {
            maxProgress = 100f;
        }

        // With a single value the animator runs from 0 to the target over duration ms at constant
        // speed.
        progressAnimator = ValueAnimator.ofFloat(animatedTargetProgress);
        progressAnimator.setDuration(duration);
        progressAnimator.setInterpolator(new LinearInterpolator());
        progressAnimator.addUpdateListener(this::onAnimatedValue);

        progressAnimator.start();
    }

    public void cancelAnimator() {
        if (progressAnimator != null && progressAnimator.isRunning()) {
            progressAnimator.cancel();
        }

        // Dropping the reference makes resumeAnimator start a fresh run.
        progressAnimator = null;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Inset by half the stroke so the stroked arc stays inside the square view.
        if (arcBounds == null) {
            arcBounds = new RectF(strokeWidth / 2f, strokeWidth / 2f,
                    measuredSize - strokeWidth / 2f, measuredSize - strokeWidth / 2f);
        }

        // Type 0 draws a full background circle and type 1 only the arc from startAngle to
        // endAngle; both use the same 360 degrees per 100 progress for the progress arc.
        if (progressType == 0) {
            canvas.drawCircle(measuredSize / 2f, measuredSize / 2f,
                    measuredSize / 2f - strokeWidth / 2f, backgroundPaint);
            canvas.drawArc(arcBounds, startAngle, 360f * progress / 100f, false, progressPaint);

        } else if (progressType == 1) {
            canvas.drawArc(arcBounds, startAngle, endAngle - startAngle, false,
                    backgroundPaint);
            canvas.drawArc(arcBounds, startAngle, 360f * progress / 100f, false, progressPaint);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int measuredW = measureWidth(widthMeasureSpec);
        int measuredH = measureHeight(heightMeasureSpec);
        // The smaller side wins so the view is always square; 300 by 200 measures as 200 by 200.
        this.measuredSize = Math.min(measuredW, measuredH);
        setMeasuredDimension(this.measuredSize, this.measuredSize);
    }

    public void setBackgroundCircleColor(int color) {
        this.backgroundColor = color;
        backgroundPaint.setColor(color);
        invalidate();
    }

    public void setCap(Paint.Cap cap) {
        progressPaint.setStrokeCap(cap);
        backgroundPaint.setStrokeCap(cap);
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    /**
     * Takes effect at the next setProgress and draw; nothing is redrawn here.
     */
    public void setEndAngle(int endAngle) {
        this.endAngle = endAngle;
    }

    public void setOnProgressChangedListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    /**
     * The new color appears at the next redraw; no invalidate is requested.
     */
    public void setProgressColor(int color) {
        this.progressColor = color;
        this.progressPaint.setColor(color);
    }

    /**
     * 进度条类型： 0 完成是一个完整的圆
     *            1 完成是从起始角到结束角的圆弧
     */
    public void setProgressType(int type) {
        this.progressType = type;
    }

    public void setProgressWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
        backgroundPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStrokeWidth(strokeWidth);
        // Cleared so the next draw rebuilds the bounds with the new inset; no redraw or relayout
        // is requested.
        arcBounds = null;
    }

    public void setStartAngle(int startAngle) {
        this.startAngle = startAngle;
    }

    /**
     * Receives progress as a percent of maxProgress on each animation frame; it is not called for
     * a non-animated setProgress.
     */
    public interface ProgressListener {
        void onProgressChanged(float progress);
    }
}
