/*
 * Makes a RecyclerView's snapping defer to StackLayoutManager. A settled stack rests on its
 * current top card, and a fling never picks a new target.
 */
package tap.coin.make.money.online.take.surveys.view.stack.internal;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import tap.coin.make.money.online.take.surveys.view.stack.StackLayoutManager;

/** Keeps the stack resting on its top card: a fling never moves it by itself. */
public class StackSnapHelper extends SnapHelper {
    @Override
    public int[] calculateDistanceToFinalSnap(@NonNull RecyclerView.LayoutManager layoutManager, @NonNull View targetView) {
        // The distance is a zero {x, y} pair, so snapping never scrolls the stack.
        return new int[2];
    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        if (layoutManager instanceof StackLayoutManager) {
            // The snap view is the front card, which is the child added last.
            return ((StackLayoutManager) layoutManager).getTopView();
        }
        return null;
    }

    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        // With no target position, a fling never starts a smooth scroll to another card.
        return RecyclerView.NO_POSITION;
    }
}
