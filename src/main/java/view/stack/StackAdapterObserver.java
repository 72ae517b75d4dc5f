/*
 * Keeps a StackLayoutManager's top position in step with adapter changes on the watched
 * RecyclerView. Each callback that acts fetches the manager through getStackManager, which throws
 * IllegalStateException if any other layout manager is set. A full data change resets the top to
 * 0, removals adjust it, moves clear all laid-out views, and inserts and range changes do nothing.
 */
package view.stack;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import tap.coin.make.money.online.take.surveys.view.stack.StackLayoutManager;

public class StackAdapterObserver extends RecyclerView.AdapterDataObserver {

    public final RecyclerView recyclerView;

    public StackAdapterObserver(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public final StackLayoutManager getStackManager() {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (!(layoutManager instanceof StackLayoutManager)) {
            throw new IllegalStateException("StackView must be set StackLayoutManager.");
        }

        return (StackLayoutManager) layoutManager;
    }

    @Override
    public void onChanged() {
        getStackManager().setTopPosition(0);
    }

    @Override
    public void onItemRangeInserted(int positionStart, int itemCount) {
    }

    @Override
    public void onItemRangeChanged(int positionStart, int itemCount) {
    }

    @Override
    public void onItemRangeChanged(int positionStart, int itemCount, @Nullable Object payload) {
    }

    @Override
    public void onItemRangeRemoved(int positionStart, int itemCount) {
        StackLayoutManager stackManager = getStackManager();
        int topPosition = stackManager.getTopPosition();
        // An empty adapter resets the top to 0 rather than letting the cap below produce -1.
        if (stackManager.getItemCount() == 0) {
            stackManager.setTopPosition(0);
        } else if (positionStart < topPosition) {
            // The expression reduces to positionStart, capped at the last index: top 5 and a
            // removal from 2 with 8 items left gives min(2, 7) = 2. A removal at or after the top
            // leaves the top unchanged.
            int newTopPosition = Math.min(topPosition - (topPosition - positionStart), stackManager.getItemCount() - 1);
            stackManager.setTopPosition(newTopPosition);
        }
    }

    @Override
    public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
        getStackManager().removeAllViews();
    }
}
