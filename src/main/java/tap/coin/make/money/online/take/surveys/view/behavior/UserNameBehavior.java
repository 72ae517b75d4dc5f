/*
 * Moves a TextView child up and sideways and scales its text from 22dp to 14dp as the Y of any
 * TextView sibling changes. The start positions are set on the first callback from measured sizes
 * and the parent's fourth child. The ratio reaches 1 when the dependency's Y is about two thirds
 * of its height (0.8/1.2).
 */
package tap.coin.make.money.online.take.surveys.view.behavior;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import tap.coin.make.money.online.take.surveys.utils.DisplayUtils;

public class UserNameBehavior extends CoordinatorLayout.Behavior<TextView> {

    public int startX = 0,startY = 0,shiftY = 0,shiftX = 0, rtlOffset = 0;
    public final boolean isRtl;

    public UserNameBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        isRtl = DisplayUtils.isRtl(context);
    }

    @Override
    public boolean layoutDependsOn(@NonNull CoordinatorLayout parent, @NonNull TextView child, @NonNull View dependency) {
        return dependency instanceof TextView;
    }

    @Override
    public boolean onDependentViewChanged(@NonNull CoordinatorLayout parent, @NonNull TextView child, @NonNull View dependency) {
        // Runs while either start value is zero, so the widths it reads are those of the first
        // pass, before the text shrinks.
        if (0 == startX || 0 == startY) {
            if (isRtl) {
                startX = parent.getMeasuredWidth() - child.getMeasuredWidth() - DisplayUtils.dp2px(parent.getContext(), 71);
                // Stored so that each callback can recompute shiftX from the current width.
                rtlOffset = -child.getMeasuredWidth() - DisplayUtils.dp2px(parent.getContext(), 24);
            } else {
                startX = DisplayUtils.dp2px(parent.getContext(), 71);
                shiftX = DisplayUtils.dp2px(parent.getContext(), 24);
            }
            startY = parent.getChildAt(3).getHeight() + DisplayUtils.dp2px(parent.getContext(), 13);
            shiftY = DisplayUtils.dp2px(parent.getContext(), 49);
        }

        // shiftX becomes -24dp plus the change in width since the first pass: an initial width of
        // 200, a current width of 150 and 24dp = 63 px give -113, moving X right as the text
        // narrows.
        if (isRtl) shiftX = rtlOffset + child.getMeasuredWidth();

        float scare = dependency.getY() / (dependency.getHeight() * 0.8f);  // 1 - the distance ratio of header

        float jasmine = 1.2f;  // the ratio of dissolve
        scare = jasmine * scare;
        scare = scare >= 1 ? 1 : scare;

        child.setX(startX - shiftX * scare);
        child.setY(startY - shiftY * scare);

        // Text size goes from 22dp at ratio 0 to 14dp at ratio 1.
        child.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22 - 8 * scare);

        return true;
    }
}
