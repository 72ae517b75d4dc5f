/*
 * A container that plays a press animation on touch down and a release animation when the finger
 * lifts, the gesture is cancelled, or the touch leaves the view's bounds. A click goes to
 * ClickListener only for a lift within 800 ms of the press. actionDone makes the release animation
 * play at most once per press, whichever of move-out, up or cancel comes first. onMeasure keeps
 * the size used for the bounds test.
 */
package tap.coin.make.money.online.take.surveys.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import tap.play.game.earn.rewards.R;

public class ScaleView extends ConstraintLayout {

    public int viewWidth;
    public int viewHeight;

    /**
     * False from ACTION_DOWN until the release for that press has been handled.
     */
    public boolean actionDone;
    public ClickListener clickListener;
    public long pressTime = 0L;

    public ScaleView(Context context) {
        this(context, null);
    }


    public ScaleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScaleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public final boolean isInside(float x, float y) {
        // Strict comparisons, so a touch exactly on an edge such as x == 0 or x == viewWidth
        // counts as outside.
        return x > 0 && x < viewWidth && y > 0 && y < viewHeight;
    }

    public final void playReleaseAnimation() {
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.g);
        // Clearing first makes a release replace an unfinished press animation instead of running
        // over it.
        clearAnimation();
        this.startAnimation(animation);
    }

    public final void playPressAnimation() {
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.h);
        clearAnimation();
        this.startAnimation(animation);

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                playPressAnimation();
                pressTime = System.currentTimeMillis();
                actionDone = false;
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // A move out of bounds already set actionDone, so a later lift plays nothing and
                // fires no click.
                if (!actionDone) {
                    actionDone = true;
                    playReleaseAnimation();
                    // A click fires only within 800 ms of the press. It fires on
                    // ACTION_UP only, never on ACTION_CANCEL.
                    if (clickListener != null && event.getAction() == MotionEvent.ACTION_UP
                            && System.currentTimeMillis() - pressTime <= 800) {
                        clickListener.onClick();
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!isInside(event.getX(), event.getY())) {
                    if (!actionDone) {
                        actionDone = true;
                        playReleaseAnimation();
                    }
                }
                break;
        }

        // Returning true for every event keeps this view receiving the whole gesture after
        // ACTION_DOWN.
        return true;
    }

    public interface ClickListener {
        void onClick();
    }

    /**
     * Replaces any earlier listener; null turns clicks off.
     */
    public void setClick(ClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
