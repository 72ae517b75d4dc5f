/*
 * Shows a rotating list of key/value announcements on two stacked cards that trade places every
 * five seconds. setAnnouncementData fills both cards and starts a main-thread Handler loop, and
 * each message starts a 600 ms animator. Its updates slide the active card into the upper slot and
 * send the inactive card up, out and back in from below into the lower slot. When the animation
 * ends, swapLayouts makes the move permanent by swapping the cards' margins, resetting
 * translations, flipping which card is active and, with more than two items, loading the next item
 * into the card now in the upper slot. Attaching and detaching start and stop the loop.
 */
package tap.coin.make.money.online.take.surveys.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.ArrayMap;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import tap.play.game.earn.rewards.R;

public class AnnouncementView extends FrameLayout implements Animator.AnimatorListener,
        ValueAnimator.AnimatorUpdateListener {
    /**
     * Text views for the B pair, which setAnnouncementData fills with item 1 and swapLayouts
     * refills whenever the second card becomes inactive.
     */
    public TextView keyTextB;
    public TextView valueTextB;
    public ConstraintLayout firstLayout;

    /**
     * Text views for the A pair, filled with item 0 at first and refilled whenever the first card
     * becomes inactive.
     */
    public TextView keyTextA;
    public TextView valueTextA;
    public ConstraintLayout secondLayout;

    /**
     * The inflated root, looked up lazily as child 0; both cards' layout params are updated
     * through it.
     */
    public FrameLayout parentLayout;

    public FrameLayout.LayoutParams layoutParamsA;
    public FrameLayout.LayoutParams layoutParamsB;
    /**
     * Records that layoutParamsA and layoutParamsB have been read, so ensureLayoutParams reads
     * them only once.
     */
    public boolean layoutParamsReady;


    /**
     * The active card sits in the lower slot (bottom margin 0) and the inactive one in the upper
     * slot; swapLayouts flips the two after each animation.
     */
    public ConstraintLayout activeLayout;
    public ConstraintLayout inactiveLayout;
    /**
     * Mirrors the animator's raw value, 0 at the start and 1 at the end.
     */
    public float animationProgress = 1f;
    public Interpolator slideInterpolator;
    public ValueAnimator slideAnimator;
    /**
     * Set in pixels by computeDimensions; these three distances drive the per-frame transforms.
     */
    public float slideDistance;
    public float horizontalOffset;
    public float verticalOffset;
    /**
     * Number of announcements; below 2 no rotation loop is started. currentIndex is the item most
     * recently loaded into a card.
     */
    public int itemCount;
    public int currentIndex;


    public ArrayMap<String, String> announcements = new ArrayMap<>();


    public AnnouncementView(@NonNull Context context) {
        this(context, null);
    }

    public AnnouncementView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnnouncementView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Converts with the system display density and rounds to nearest; for example 18 dp at density
     * 2.75 is 49.5 + 0.5 = 50 px.
     */
    public static int dpToPx(float dp) {
        DisplayMetrics m = Resources.getSystem().getDisplayMetrics();
        int val = (int) ((dp * m.density) + 0.5f);
        return val;
    }

    /**
     * The view listens to its own animator: updates move the cards and the end callback swaps
     * them. The 600 ms run fits well inside the 5 s message interval.
     */
    public final void initAnimator() {
        this.slideInterpolator = new LinearInterpolator();
        this.slideAnimator = ValueAnimator.ofFloat(0, 1).setDuration(600);
        this.slideAnimator.setInterpolator(slideInterpolator);
        this.slideAnimator.addUpdateListener(this);
        this.slideAnimator.addListener(this);
    }

    /**
     * Runs at the end of each animation before swapLayouts, which needs the parent and both params
     * non-null.
     */
    public final void ensureLayoutParams() {
        if (parentLayout == null) {
            parentLayout = (FrameLayout) getChildAt(0);
        }

        if (layoutParamsA == null || layoutParamsB == null) {
            layoutParamsReady = false;
        }

        if (!layoutParamsReady) {
            // The cast requires the cards' params to be FrameLayout params. If a card has none,
            // params for its starting slot are built: the lower slot for the first card, the upper
            // slot for the second.
            layoutParamsA = (FrameLayout.LayoutParams) firstLayout.getLayoutParams();
            if (layoutParamsA == null) {
                layoutParamsA = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                layoutParamsA.gravity = Gravity.BOTTOM;
                layoutParamsA.leftMargin = dpToPx(18);
                layoutParamsA.rightMargin = dpToPx(14);
                layoutParamsA.bottomMargin = dpToPx(0);
                layoutParamsA.height = dpToPx(58);
            }

            layoutParamsB = (FrameLayout.LayoutParams) secondLayout.getLayoutParams();
            if (layoutParamsB == null) {
                layoutParamsB = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                layoutParamsB.gravity = Gravity.BOTTOM;
                layoutParamsB.leftMargin = dpToPx(13);
                layoutParamsB.rightMargin = dpToPx(19);
                layoutParamsB.bottomMargin = dpToPx(8);
                layoutParamsB.height = dpToPx(58);
            }

            layoutParamsReady = true;
        }
    }

    @SuppressLint("InflateParams")
    public final void initViews(Context context) {
        FrameLayout rootView = (FrameLayout) LayoutInflater.from(context)
                .inflate(R.layout.gy, null);

        // The first card starts active and the second inactive, matching the margins
        // ensureLayoutParams falls back to.
        this.secondLayout = this.inactiveLayout = rootView.findViewById(R.id.el);
        this.firstLayout = this.activeLayout = rootView.findViewById(R.id.ek);

        keyTextB = rootView.findViewById(R.id.a4r);
        keyTextA = rootView.findViewById(R.id.a4s);

        valueTextB = rootView.findViewById(R.id.a6b);
        valueTextA = rootView.findViewById(R.id.a6c);

        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(rootView, params);
        // Distances are fixed once here, since the update callback needs them from the first slide
        // on.
        computeDimensions();
        initAnimator();
    }

    @Override
    public void onAnimationStart(Animator animation) {
        animationProgress = 0;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Exceptions from the swap are printed and dropped so that none escapes the animator
        // callback.
        animationProgress = 1;
        ensureLayoutParams();

        try {
            swapLayouts();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void swapLayouts() {
        if (parentLayout == null || layoutParamsA == null || layoutParamsB == null) {
            return;
        }

        // The margins swap so each card ends in the slot it was animated into; translations are
        // then reset, so the last frame and the new layout look the same.
        if (activeLayout == firstLayout) {
            layoutParamsA.leftMargin = dpToPx(13);
            layoutParamsA.rightMargin = dpToPx(19);
            layoutParamsA.bottomMargin = dpToPx(8);

            layoutParamsB.leftMargin = dpToPx(18);
            layoutParamsB.rightMargin = dpToPx(14);
            layoutParamsB.bottomMargin = dpToPx(0);

            activeLayout = secondLayout;
            inactiveLayout = firstLayout;

            // With exactly two items both cards already hold their texts and only trade places.
            // Example with 3 items, starting from currentIndex 1: the first swap loads item 2 into
            // the A texts, the second wraps to 0 and loads item 0 into the B texts, and the third
            // loads item 1 into A.
            if (itemCount > 2) {
                currentIndex++;
                if (currentIndex >= itemCount) {
                    currentIndex = 0;
                }

                try {
                    keyTextA.setText(announcements.keyAt(currentIndex));
                    valueTextA.setText(announcements.valueAt(currentIndex));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

        } else {
            layoutParamsA.leftMargin = dpToPx(18);
            layoutParamsA.rightMargin = dpToPx(14);
            layoutParamsA.bottomMargin = dpToPx(0);

            layoutParamsB.leftMargin = dpToPx(13);
            layoutParamsB.rightMargin = dpToPx(19);
            layoutParamsB.bottomMargin = dpToPx(8);

            activeLayout = firstLayout;
            inactiveLayout = secondLayout;

            if (itemCount > 2) {
                currentIndex++;
                if (currentIndex >= itemCount) {
                    currentIndex = 0;
                }

                try {
                    keyTextB.setText(announcements.keyAt(currentIndex));
                    valueTextB.setText(announcements.valueAt(currentIndex));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        // updateViewLayout needs both cards to be direct children of parentLayout.
        parentLayout.updateViewLayout(firstLayout, layoutParamsA);
        parentLayout.updateViewLayout(secondLayout, layoutParamsB);

        firstLayout.setTranslationX(0);
        firstLayout.setTranslationY(0);

        secondLayout.setTranslationX(0);
        secondLayout.setTranslationY(0);
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

    @Override
    public void onAnimationUpdate(@NonNull ValueAnimator animation) {
        // Linear interpolation leaves the value unchanged; the same t drives both cards, so they
        // cross at the midpoint.
        float value = (float) animation.getAnimatedValue();
        animationProgress = value;
        if (slideInterpolator != null) {
            value = slideInterpolator.getInterpolation(value);
        }

        applyBackwardTransform(activeLayout, value);
        applyForwardTransform(inactiveLayout, value);
    }

    public final void computeDimensions() {
        slideDistance = dpToPx(42) * 2f;
        horizontalOffset = dpToPx(5);
        verticalOffset = dpToPx(8);
    }

    public final void applyForwardTransform(View view, float t) {
        // The inactive card rises and shrinks for the first half, then reappears below and grows
        // back. With slideDistance 84 dp, t=0.25 gives y -21 dp and scale 0.875 by 0.75; at t=0.5
        // it jumps to y = 8 + 42 = 50 dp at scale 0.75 by 0.5; t=1 ends at x 5 dp, y 8 dp and
        // scale 1, the lower slot's offset from the upper one.
        if (t < 0.5) {
            //往上展示过渡
            view.setTranslationY(-slideDistance * t);
            view.setScaleY(1f - t);
            view.setScaleX(1f - t * 0.5f);

        } else {
            //展示底部过渡
            view.setTranslationY(verticalOffset + (slideDistance * (1f - t)));
            view.setScaleY(t);
            view.setScaleX(0.5f + (t * 0.5f));
        }

        view.setTranslationX(t * horizontalOffset);
    }

    public final void applyBackwardTransform(View view, float t) {
        // At t=1 this shifts the active card 5 dp left and 8 dp up, exactly the margin difference
        // to the upper slot.
        view.setTranslationX(-horizontalOffset * t);
        view.setTranslationY(-verticalOffset * t);
        // Past the midpoint the moving active card is raised above its sibling in drawing order.
        if (t > 0.5) {
            view.bringToFront();
        }
    }

    private void triggerSlide() {
        startSlideAnimation();
    }

    public final void startSlideAnimation() {
        if (slideAnimator == null) {
            slideAnimator = ValueAnimator.ofFloat(0, 1).setDuration(1000);
        }

        slideAnimator.start();
    }

    /**
     * Each message starts one slide and posts itself again 5 s later, forming a loop on the main
     * thread until message 0 is removed.
     */
    public final Handler messageHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            triggerSlide();
            messageHandler.sendEmptyMessageDelayed(0, 5000);
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts the loop when the view returns to a window, skipping this if a message is
        // already queued so that two loops never run.
        if (itemCount > 1 && !messageHandler.hasMessages(0)) {
            messageHandler.sendEmptyMessageDelayed(0, 5000);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the loop so no pending message is left for a detached view.
        messageHandler.removeMessages(0);
        super.onDetachedFromWindow();
    }

    public void setAnnouncementData(ArrayMap<String, String> data) {
        if (data == null) {
            return;
        }

        // Clears any pending message first, so replacing the data never leaves two loops running.
        messageHandler.removeMessages(0);

        this.announcements = data;

        this.itemCount = data.size();
        // One item is shown statically on the A texts; an empty map changes nothing and starts no
        // loop.
        if (itemCount == 1) {
            keyTextA.setText(this.announcements.keyAt(0));
            valueTextA.setText(this.announcements.valueAt(0));

        } else if (itemCount > 1) {
            // currentIndex 1 marks item 1 as the last one loaded, so with 3 or more items the
            // first swap loads item 2.
            currentIndex = 1;
            keyTextA.setText(this.announcements.keyAt(0));
            valueTextA.setText(this.announcements.valueAt(0));
            keyTextB.setText(this.announcements.keyAt(1));
            valueTextB.setText(this.announcements.valueAt(1));
            messageHandler.sendEmptyMessageDelayed(0, 5000);
        }
    }
}
