/*
 * Describes one swipe animation: its direction, duration and interpolator.
 */
package view.stack;

import android.view.animation.Interpolator;

import tap.coin.make.money.online.take.surveys.view.stack.outernal.Direction;

public interface SwipeAnimationConfig {
    Direction getDirection();
    int getDuration();
    Interpolator getInterpolator();
}
