package tap.coin.make.money.online.take.surveys.view.stack;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import setting.StackSettings;
import tap.coin.make.money.online.take.surveys.view.stack.outernal.Direction;
import tap.coin.make.money.online.take.surveys.view.stack.outernal.StackFrom;
import view.stack.StackConfig;
import view.stack.SwipeAnimationConfig;

/**
 * Lays the adapter's items out as a stack of cards: the top card in front, the next ones behind it,
 * smaller and shifted toward the stack's edge. Scrolling to a later position swipes the top card
 * out in the swipe setting's direction, and the next card comes to the front.
 */
public class StackLayoutManager extends RecyclerView.LayoutManager {
    private final StackConfig config = new StackConfig();
    private int topPosition;
    private float touchY;

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT);
    }

    /** In a wrap_content view the stack takes the height its cards are laid out in. */
    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        int count = state.getItemCount();
        if (count == 0) {
            return;
        }
        if (topPosition >= count) {
            topPosition = count - 1;
        }
        int last = Math.min(count, topPosition + config.visibleCount) - 1;
        for (int position = last; position >= topPosition; position--) {
            View child = recycler.getViewForPosition(position);
            addView(child);
            measureChildWithMargins(child, 0, 0);
            layoutDecoratedWithMargins(child, getPaddingLeft(), getPaddingTop(),
                    getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
            int depth = position - topPosition;
            float scale = (float) Math.pow(config.scaleFactor, depth);
            child.setTranslationX(0f);
            child.setRotation(0f);
            child.setAlpha(1f);
            child.setScaleX(scale);
            child.setScaleY(scale);
            float shift = config.stackFrom == StackFrom.Bottom ? config.offset * depth
                    : config.stackFrom == StackFrom.Top ? -config.offset * depth : 0f;
            child.setTranslationY(shift);
        }
    }

    @Override
    public void scrollToPosition(int position) {
        topPosition = Math.max(0, position);
        requestLayout();
    }

    /** Swipes the top card out and brings the card at position to the front. */
    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        View top = getTopView();
        if (top == null || position <= topPosition || position >= getItemCount()) {
            scrollToPosition(position);
            return;
        }
        SwipeAnimationConfig swipe = config.overlayAnimation;
        Direction direction = swipe.getDirection();
        float distance = direction == Direction.Left || direction == Direction.Top ? -getWidth() : getWidth();
        boolean vertical = direction == Direction.Top || direction == Direction.Bottom;
        top.animate()
                .translationX(vertical ? 0f : distance)
                .translationY(vertical ? (direction == Direction.Top ? -getHeight() : getHeight()) : 0f)
                .rotation(vertical ? 0f : Math.signum(distance) * (touchY > getHeight() / 2f ? -config.rotation : config.rotation))
                .setDuration(swipe.getDuration())
                .setInterpolator(swipe.getInterpolator())
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        top.animate().setListener(null);
                        scrollToPosition(position);
                    }
                })
                .start();
    }

    /** The front card, or null when the stack is empty. */
    public View getTopView() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    public int getTopPosition() {
        return topPosition;
    }

    public void setTopPosition(int topPosition) {
        this.topPosition = topPosition;
        requestLayout();
    }

    public void setVisibleCount(int visibleCount) {
        config.visibleCount = Math.max(1, visibleCount);
        requestLayout();
    }

    public void setSwipeSetting(StackSettings setting) {
        config.overlayAnimation = setting;
    }

    /** Where the user last touched the stack: a card grabbed low turns the other way as it leaves. */
    public void setTouchPoint(float x, float y) {
        touchY = y;
    }
}
