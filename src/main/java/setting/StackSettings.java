/*
 * Builder starts from the same defaults as SwipeAnimationSetting: rightward, normal duration and
 * an accelerate interpolator. build freezes them into an immutable StackSettings. The constructor
 * is package-private, so other packages must go through Builder.
 */
package setting;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;

import tap.coin.make.money.online.take.surveys.view.stack.outernal.Direction;
import tap.coin.make.money.online.take.surveys.view.stack.outernal.Duration;
import view.stack.SwipeAnimationConfig;

/** How the top card leaves the stack: direction, duration and interpolator. */
public class StackSettings implements SwipeAnimationConfig {
    private final Direction direction;
    private final int duration;
    private final Interpolator interpolator;

    StackSettings(Direction direction, int duration, Interpolator interpolator) {
        this.direction = direction;
        this.duration = duration;
        this.interpolator = interpolator;
    }

    @Override
    public Direction getDirection() {
        return direction;
    }

    @Override
    public int getDuration() {
        return duration;
    }

    @Override
    public Interpolator getInterpolator() {
        return interpolator;
    }

    public static class Builder {
        private Direction direction = Direction.Right;
        private int duration = Duration.Normal.duration;
        /**
         * Each Builder makes one interpolator, and every StackSettings it builds shares that
         * instance unless setInterpolator replaces it.
         */
        private Interpolator interpolator = new AccelerateInterpolator();

        public Builder setDirection(Direction direction) {
            this.direction = direction;
            return this;
        }

        public Builder setDuration(int duration) {
            this.duration = duration;
            return this;
        }

        public Builder setInterpolator(Interpolator interpolator) {
            this.interpolator = interpolator;
            return this;
        }

        /**
         * Calling build again gives a separate object with the current values; later setter calls
         * don't change objects built earlier.
         */
        public StackSettings build() {
            return new StackSettings(direction, duration, interpolator);
        }
    }
}
