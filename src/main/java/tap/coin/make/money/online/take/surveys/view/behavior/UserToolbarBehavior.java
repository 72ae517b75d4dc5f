/*
 * Switches a Toolbar's background between transparent and an image resource as any sibling moves
 * down. The dependency's Y is divided by twice the toolbar's bottom, and the image is shown from
 * 60% of that distance on.
 */
package tap.coin.make.money.online.take.surveys.view.behavior;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import tap.play.game.earn.rewards.R;

public class UserToolbarBehavior extends CoordinatorLayout.Behavior<Toolbar> {

    public int maxScrollY = 0;

    public UserToolbarBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean layoutDependsOn(@NonNull CoordinatorLayout parent, @NonNull Toolbar child, @NonNull View dependency) {

        // Depends on every sibling, so the ratio uses whichever sibling triggered the callback.
        return true;
    }

    @Override
    public boolean onDependentViewChanged(@NonNull CoordinatorLayout parent, @NonNull Toolbar child, @NonNull View dependency) {
        if ( 0 == maxScrollY ){
            // Set once, on the first callback, from the toolbar's bottom at that time.
            maxScrollY = child.getBottom() * 2;
        }

        float scare = (dependency.getY() / maxScrollY);  // 1 - the distance ratio of header

        scare = scare >= 1 ? 1 : scare;

        // A toolbar bottom of 100 gives maxScrollY 200, so the image appears once the Y reaches
        // 120; with alpha 0 the RGB values have no visible effect.
        if (scare < 0.6) {
            child.setBackgroundColor(Color.argb(0, 24, 194, 232));
        } else {
            child.setBackgroundResource(R.mipmap.al);
        }

        return true;
    }
}
