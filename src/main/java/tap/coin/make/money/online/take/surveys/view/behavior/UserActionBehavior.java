/*
 * Fades and slides a RelativeLayout child in a CoordinatorLayout by tracking the Y of any
 * RelativeLayout sibling. As that Y nears the child's height, alpha falls to 0 and the child
 * becomes GONE. Separately, the child's Y moves from maxOffset to 0 as the dependency's Y reaches
 * 60% of the dependency's own height.
 */
package tap.coin.make.money.online.take.surveys.view.behavior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import tap.coin.make.money.online.take.surveys.utils.DisplayUtils;

public class UserActionBehavior extends CoordinatorLayout.Behavior<RelativeLayout> {

    public int maxOffset = 0;

    public UserActionBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean layoutDependsOn(@NonNull CoordinatorLayout parent, @NonNull RelativeLayout child, @NonNull View dependency) {
        return dependency instanceof RelativeLayout;
    }

    @Override
    public boolean onDependentViewChanged(@NonNull CoordinatorLayout parent, @NonNull RelativeLayout child, @NonNull View dependency) {
        // Zero marks the offset as not yet computed; it is filled on the first callback, where a
        // context is available.
        if (0 == maxOffset) {
            maxOffset = DisplayUtils.dp2px(parent.getContext(), 143);
        }
        float scare = (dependency.getY() / (child.getHeight() * 1F));

        scare = scare >= 1 ? 1 : scare;
        // Scaling by 1.1 completes the fade at about 91% of the child's height: a child 200 px
        // tall is fully faded once the dependency's Y reaches about 182.
        scare = 1.1f * scare;
        scare = scare > 1 ? 1 : scare;
        child.setAlpha(1 - scare);
        if (scare == 1) {
            if (child.getVisibility() != View.GONE)
                child.setVisibility(View.GONE);
        } else {
            if (child.getVisibility() != View.VISIBLE)
                child.setVisibility(View.VISIBLE);
        }
        scare = dependency.getY() / (dependency.getHeight() * .6f);
        scare = scare >= 1 ? 1 : scare;
        // A dependency 500 px tall at Y 150 gives a ratio of 0.5 and a Y of maxOffset/2; the ratio
        // has no lower limit, so a negative Y pushes the child below maxOffset.
        float ySize = maxOffset - maxOffset * scare;
        child.setY(ySize);
        return true;
    }
}
