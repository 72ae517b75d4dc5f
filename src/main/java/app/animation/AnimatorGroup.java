/*
 * Drives an AnimatorSet of ValueAnimatorHelper children back and forth: start and reverse
 * alternate, each flipping every child's value array when the reversed flag calls for it and then
 * starting the set. The needsStart and reversed flags let each method act only once per turn, so a
 * second start in a row does nothing. A fresh group given start first only flips the children,
 * because needsStart is still true.
 */
package app.animation;

import android.animation.AnimatorSet;

import app.base.AppLog;

import java.util.ArrayList;
import java.util.List;

public class AnimatorGroup extends AnimatorHelper {
    public final AnimatorSet animatorSet;
    public boolean needsStart = true;
    public boolean reversed = false;
    public final List<AnimatorHelper> children = new ArrayList<>();

    public AnimatorGroup() {
        super();
        animatorSet = new AnimatorSet();
        animator = animatorSet;
    }

    @Override
    public void start() {
        if (animatorSet.isRunning()) return;

        if (AppLog.isEnabled()) {
            AppLog.log("floatWindow: " + reversed + ", " + needsStart);
        }

        if (!reversed) {
            for (AnimatorHelper child : children) {
                child.start();
            }
            reversed = true;
        }

        if (!needsStart) {
            animatorSet.start();
            needsStart = true;
        }
    }

    /**
     * A new child gets the listener bridge and the default RESTART repeat mode. Its value must
     * still be set, or the flip in start or reverse throws IllegalArgumentException.
     */
    public ValueAnimatorHelper createChild() {
        ValueAnimatorHelper child = new ValueAnimatorHelper();
        child.attachListener();
        child.applyRepeatMode();
        children.add(child);
        return child;
    }

    public void cancel() {
        animatorSet.cancel();
    }

    public AnimatorHelper getChild(int index) {
        if (index >= children.size()) return null;
        return children.get(index);
    }

    public void reverse() {
        if (animatorSet.isRunning()) return;

        if (AppLog.isEnabled()) {
            AppLog.log("floatWindow: " + reversed + ", " + needsStart);
        }

        if (reversed) {
            for (AnimatorHelper child : children) {
                child.start();
            }
            reversed = false;
        }

        if (children.size() == 1) {
            // Only a lone child's animator is added to the set here.
            animatorSet.play(children.get(0).animator);
        }

        if (needsStart) {
            animatorSet.start();
            needsStart = false;
        }
    }
}
