/*
 * Mutable settings holder for the stack view whose public fields start at defaults: three visible
 * items stacked from the bottom, horizontal directions, automatic swiping, and both swipe and loop
 * enabled. The constructor fills both animation settings from their builders' defaults, so neither
 * starts out null.
 */
package view.stack;

import android.view.animation.LinearInterpolator;

import java.util.List;

import setting.StackSettings;
import setting.SwipeAnimationSetting;
import tap.coin.make.money.online.take.surveys.view.stack.outernal.Direction;
import tap.coin.make.money.online.take.surveys.view.stack.outernal.StackFrom;
import tap.coin.make.money.online.take.surveys.view.stack.outernal.SwipeableMethod;

public class StackConfig {


    public SwipeAnimationSetting swipeAnimation;


    public StackSettings overlayAnimation;


    public StackFrom stackFrom = StackFrom.Bottom;


    public int visibleCount = 3;


    public float rotation = 21.0f;


    public float scaleFactor = 0.95f;


    public float offsetRatio = 0.3f;


    public float offset = 20f;


    public List<Direction> directions = Direction.HORIZONTAL;


    public boolean swipeEnabled = true;


    public boolean loopEnabled = true;


    public SwipeableMethod swipeMethod = SwipeableMethod.Automatic;

    public StackConfig() {

        this.overlayAnimation = new StackSettings.Builder().build();

        this.swipeAnimation = new SwipeAnimationSetting.Builder().build();

        new LinearInterpolator();
    }
}
