/*
 * Moves and shrinks a ConstraintLayout child, and resizes its first three children, as the Y of
 * any ConstraintLayout sibling changes. The first callback caches the original sizes and the start
 * and shift positions; each later callback turns the dependency's Y into a ratio from 0 to 1 and
 * applies it linearly to position and size. All sizes are worked out from the cached originals, so
 * repeated callbacks do not compound the shrinking.
 */
package tap.coin.make.money.online.take.surveys.view.behavior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import tap.coin.make.money.online.take.surveys.utils.DisplayUtils;

public class UserIconBehavior extends CoordinatorLayout.Behavior<ConstraintLayout> {

    public int startX = 0, shiftX = 0, maxShrink = 0, startY = 0, shiftY = 0;
    public int selfWidth = 0, selfHeight = 0, icon0Width = 0, icon1Width = 0, icon2Width = 0;
    public ViewGroup.LayoutParams selfParams, icon0Params, icon1Params, icon2Params;
    public final boolean isRtl;

    public UserIconBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        isRtl = DisplayUtils.isRtl(context);
    }

    @Override
    public boolean layoutDependsOn(@NonNull CoordinatorLayout parent, @NonNull ConstraintLayout child, @NonNull View dependency) {
        return dependency instanceof ConstraintLayout;
    }

    @Override
    public boolean onDependentViewChanged(@NonNull CoordinatorLayout parent, @NonNull ConstraintLayout child, @NonNull View dependency) {
        // The block runs while either start value is zero; the sizes read here must be the
        // unshrunk ones, because later passes subtract from them.
        if (0 == startX || 0 == startY) {
            selfWidth = child.getWidth();
            selfHeight = child.getHeight();
            // A child 100 px tall ends 65 px tall and 35 px narrower at full collapse.
            maxShrink = (int) (0.35 * selfHeight);
            if (isRtl) {
                startX = parent.getMeasuredWidth() - selfWidth - DisplayUtils.dp2px(parent.getContext(), 12);
                // In RTL, X grows by the same amount the width shrinks, so the right edge stays at
                // startX + selfWidth.
                shiftX = -maxShrink;
            } else {
                startX = DisplayUtils.dp2px(parent.getContext(), 12);
                shiftX = 0;
            }
            startY = parent.getChildAt(3).getHeight() + DisplayUtils.dp2px(parent.getContext(), 6);
            shiftY = DisplayUtils.dp2px(parent.getContext(), 44);
            icon0Width = child.getChildAt(0).getWidth();
            icon1Width = child.getChildAt(1).getWidth();
            icon2Width = child.getChildAt(2).getWidth();
        }

        // With the 1.23 factor, the ratio reaches 1 when the dependency's Y is about 65% of its
        // height (0.8/1.23).
        float scare = dependency.getY() / (dependency.getHeight() * 0.8f);
        scare = 1.23f * scare;
        scare = scare >= 1 ? 1 : scare;

        child.setX(startX - shiftX * scare);
        child.setY(startY - shiftY * scare);

        selfParams = child.getLayoutParams();
        if (null != selfParams) {
            // Width and height each lose the same number of pixels; the amount does not scale with
            // either size.
            selfParams.width = (int) (selfWidth - maxShrink * scare);
            selfParams.height = (int) (selfHeight - maxShrink * scare);
            child.setLayoutParams(selfParams);
        }

        icon0Params = child.getChildAt(0).getLayoutParams();
        if (null != icon0Params) {
            // Both dimensions come from the icon's original width, so the icon becomes square. The
            // first icon loses the full maxShrink, the second 45% of it and the third 12.5%; with
            // maxShrink 35 that is 35, about 15 and about 4 px.
            icon0Params.width = (int) (icon0Width - maxShrink * scare);
            icon0Params.height = (int) (icon0Width - maxShrink * scare);
            child.getChildAt(0).setLayoutParams(icon0Params);
        }

        icon1Params = child.getChildAt(1).getLayoutParams();
        if (null != icon1Params) {
            icon1Params.width = (int) (icon1Width - maxShrink * scare * 0.45);
            icon1Params.height = (int) (icon1Width - maxShrink * scare * 0.45);
            child.getChildAt(1).setLayoutParams(icon1Params);
        }

        icon2Params = child.getChildAt(2).getLayoutParams();
        if (null != icon2Params) {
            icon2Params.width = (int) (icon2Width - maxShrink * scare * .125);
            icon2Params.height = (int) (icon2Width - maxShrink * scare * .125);
            child.getChildAt(2).setLayoutParams(icon2Params);
        }

        return true;
    }
}
