/*
 * Fades a FrameLayout child and shifts it slightly upward, following the Y of any FrameLayout
 * sibling. Its start position is computed once, on the first callback; after that each callback
 * sets X to the start, sets alpha and visibility from the fade ratio, and moves Y up by at most
 * margin.
 */
package tap.coin.make.money.online.take.surveys.view.behavior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import tap.coin.make.money.online.take.surveys.utils.DisplayUtils;

public class UserBehavior extends CoordinatorLayout.Behavior<FrameLayout> {
    public int startX = 0, startY = 0, margin = 0;
    public final boolean isRtl;

    public UserBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        isRtl = DisplayUtils.isRtl(context);
    }

    @Override
    public boolean layoutDependsOn(@NonNull CoordinatorLayout parent, @NonNull FrameLayout child, @NonNull View dependency) {
        return dependency instanceof FrameLayout;
    }

    @Override
    public boolean onDependentViewChanged(@NonNull CoordinatorLayout parent, @NonNull FrameLayout child, @NonNull View dependency) {
        // Zero means not yet initialised; in RTL startX becomes 1, not 0, so this block still runs
        // only once. The parent's fourth child must already have its height by the first callback.
        if (0 == startX) {
            startX = isRtl ? 1 : DisplayUtils.dp2px(parent.getContext(), 71);
            startY = parent.getChildAt(3).getHeight() + DisplayUtils.dp2px(parent.getContext(), 10);
            margin = DisplayUtils.dp2px(parent.getContext(), 10);
        }

        child.setX(startX);

        // The 1.2 factor below ends the fade when the dependency's Y is about 2.375 child heights:
        // a child 40 px tall is fully faded at Y 95.
        float scare = dependency.getY() / (child.getHeight() * 2.85f);
        scare = scare >= 1 ? 1 : scare;

        scare = 1.2f * scare;
        scare = scare > 1 ? 1 : scare;
        child.setAlpha(1 - scare);
        if (scare == 1) {
            if (child.getVisibility() != View.GONE)
                child.setVisibility(View.GONE);
        } else {
            if (child.getVisibility() != View.VISIBLE)
                child.setVisibility(View.VISIBLE);
        }

        // Y falls from startY by up to margin (10dp) as the dependency's Y reaches the
        // dependency's own height.
        scare = (dependency.getY() / dependency.getHeight());
        scare = scare >= 1 ? 1 : scare;
        float yPosition = (float) (startY - margin * scare);

        child.setY(yPosition);

        return true;
    }
}
