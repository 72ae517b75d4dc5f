/*
 * Shows items as a stack of cards: the view accepts only a StackLayoutManager and attaches a snap
 * helper so scrolling settles on a card. When the adapter changes, it moves one shared observer
 * from the old adapter to the new one. Touch-down coordinates are passed to the layout manager
 * before normal interception, and scrollToNextCard() smooth-scrolls to one past the manager's top
 * position.
 */
package tap.coin.make.money.online.take.surveys.view.stack;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import view.stack.StackAdapterObserver;

import tap.coin.make.money.online.take.surveys.view.stack.internal.StackSnapHelper;

public class StackRecycleView extends RecyclerView {

    /**
     * One observer for the view's lifetime; setAdapter() moves it between adapters, so it listens
     * to at most one adapter at a time.
     */
    public final StackAdapterObserver dataObserver = new StackAdapterObserver(this);

    public StackRecycleView(Context context) {
        this(context, null);
    }

    public StackRecycleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StackRecycleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        attachSnapHelper();
    }

    public final void attachSnapHelper() {
        StackSnapHelper mStackSnapHelper = new StackSnapHelper();
        mStackSnapHelper.attachToRecyclerView(this);
        setOverScrollMode(View.OVER_SCROLL_NEVER);
    }


    public void scrollToNextCard() {
        if (getLayoutManager() instanceof StackLayoutManager) {
            // Does nothing unless a StackLayoutManager is set; with top position 3 it scrolls to
            // position 4.
            smoothScrollToPosition(((StackLayoutManager) getLayoutManager()).getTopPosition() + 1);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            // The cast cannot meet another type, since setLayoutManager() throws for any other
            // manager; only null is checked here.
            StackLayoutManager staggeredGridLayoutManager = (StackLayoutManager) getLayoutManager();

            if (staggeredGridLayoutManager != null) {
                staggeredGridLayoutManager.setTouchPoint(e.getX(), e.getY());
            }
        }
        return super.onInterceptTouchEvent(e);
    }

    /**
     * 替换Adapter时，将数据监听从原有的Adapter移到新的Adapter上。
     *
     * @param adapter 新的adapter
     */
    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        // A default StackLayoutManager is installed first, so an adapter set before any manager
        // still gets the stack layout.
        if (getLayoutManager() == null) {
            setLayoutManager(new StackLayoutManager());
        }
        if (getAdapter() != null) {
            getAdapter().
                    unregisterAdapterDataObserver(dataObserver);

            getAdapter().onDetachedFromRecyclerView(this);
        }
        if (adapter != null) {
            adapter.registerAdapterDataObserver(dataObserver);
        }
        super.setAdapter(adapter);
    }

    @Override
    public void setLayoutManager(@Nullable LayoutManager layout) {
        // Null also fails instanceof, so passing null throws as well.
        if (!(layout instanceof StackLayoutManager)) {
            throw new IllegalArgumentException(
                    "StackView must be set StackLayoutManager."
            );
        }
        super.setLayoutManager(layout);
    }
}
