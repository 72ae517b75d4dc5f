/*
 * Fixed values with no state: every instance reports the same direction and duration, and its
 * Builder has nothing to set.
 */
package setting;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;

import tap.coin.make.money.online.take.surveys.view.stack.outernal.Direction;
import tap.coin.make.money.online.take.surveys.view.stack.outernal.Duration;
import view.stack.SwipeAnimationConfig;

/** The stack's default swipe: to the right, at normal speed. */
public class SwipeAnimationSetting implements SwipeAnimationConfig {
    @Override
    public Direction getDirection() {
        return Direction.Right;
    }

    @Override
    public int getDuration() {
        return Duration.Normal.duration;
    }

    @Override
    public Interpolator getInterpolator() {
        // A new interpolator on each call, so no two callers share one.
        return new AccelerateInterpolator();
    }

    public static class Builder {
        public SwipeAnimationSetting build() {
            return new SwipeAnimationSetting();
        }
    }
}
