/*
 * Base for animation wrappers: a subclass constructor assigns animator, and the shared methods
 * forward duration, interpolator and listener setup to it. attachListener bridges the platform
 * callbacks to the nested AnimatorListener, whose methods carry a 2 suffix. AnimatorAdapter lets
 * callers implement only onAnimationEnd2.
 */
package app.animation;

import android.animation.Animator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

public abstract class AnimatorHelper {
    /**
     * Set by each subclass constructor; setDuration, setInterpolator and attachListener
     * dereference it, so they need a subclass instance.
     */
    public Animator animator;
    public AnimatorListener listener;

    public AnimatorHelper() {
        new LinearInterpolator();
    }

    public void attachListener() {
        // Each callback reads listener when it fires, so setListener works before or after this
        // call, and a null listener simply drops the event.
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animation) {
                if (listener != null) {
                    listener.onAnimationCancel2(animation);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) {
                    listener.onAnimationEnd2(animation);
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                if (listener != null) {
                    listener.onAnimationRepeat2(animation);
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                if (listener != null) {
                    listener.onAnimationStart2(animation);
                }
            }
        });
    }

    public void setDuration(long duration) {
        animator.setDuration(duration);
    }


    public void setInterpolator(Interpolator interpolator) {
        animator.setInterpolator(interpolator);
    }

    public void setListener(AnimatorListener listener) {
        this.listener = listener;
    }

    public abstract void start();

    /**
     * Supplies empty start, cancel and repeat handlers; onAnimationEnd2 stays abstract, so every
     * subclass must implement it.
     */
    public static abstract class AnimatorAdapter implements AnimatorListener {

        @Override
        public void onAnimationStart2(Animator animation) {

        }

        @Override
        public void onAnimationCancel2(Animator animation) {

        }

        @Override
        public void onAnimationRepeat2(Animator animation) {

        }
    }

    public interface AnimatorListener {
        void onAnimationStart2(Animator animation);

        void onAnimationCancel2(Animator animation);

        void onAnimationEnd2(Animator animation);

        void onAnimationRepeat2(Animator animation);
    }
}
