/*
 * A RecyclerView that intercepts a move only when the drag passes the touch slop along an axis the
 * layout manager can scroll and is larger than the drag on the other axis. It remembers the start
 * point and pointer id of the latest down or pointer-down and measures each move against them. It
 * hands the event to RecyclerView's own interception only when that test passes or a drag is
 * already running. touchSlop is set in every constructor and kept in step with
 * setScrollingTouchSlop.
 */
package tap.coin.make.money.online.take.surveys.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.base.AppLog;

public class HorRecyclerView extends RecyclerView {

    // For use when intercepting and handling touch events. See
    // {@link onInterceptTouchEvent}.
    public int initialTouchX;
    public int initialTouchY;
    /**
     * Minimum distance in pixels a move must cover on one axis before interception; defaults to
     * the scaled system slop.
     */
    public int touchSlop;

    // The pointer we are following, determined by the most recent
    // MotionEvent.ACTION_DOWN or MotionEvent.ACTION_POINTER_DOWN.
    public int activePointerId;

    public HorRecyclerView(@NonNull Context context) {
        super(context);
        initTouchSlop();
    }

    public HorRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initTouchSlop();
    }

    public HorRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTouchSlop();
    }


    public final void initTouchSlop() {
        Context mContext = getContext();
        touchSlop = ViewConfiguration.get(mContext).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // Without a layout manager no axis can scroll, so the default behavior is kept.
        if (getLayoutManager() == null) {
            return super.onInterceptTouchEvent(e);
        }
        boolean canX = getLayoutManager().canScrollHorizontally();
        boolean canY = getLayoutManager().canScrollVertically();
        final int action = e.getActionMasked();
        final int actionIndex = e.getActionIndex();
        boolean startScroll = false;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                activePointerId = e.getPointerId(0);
                // Adding 0.5 then truncating rounds non-negative coordinates to the nearest pixel,
                // e.g. 12.6 becomes 13.
                initialTouchX = (int) (e.getX() + 0.5f);
                initialTouchY = (int) (e.getY() + 0.5f);
                return super.onInterceptTouchEvent(e);
            case MotionEvent.ACTION_POINTER_DOWN:
                // A new finger becomes the tracked pointer and resets the start point, so dx and
                // dy are measured from where it landed.
                activePointerId = e.getPointerId(actionIndex);
                initialTouchX = (int) (e.getX(actionIndex) + 0.5f);
                initialTouchY = (int) (e.getY(actionIndex) + 0.5f);
                return super.onInterceptTouchEvent(e);
            case MotionEvent.ACTION_MOVE:

                final int index = e.findPointerIndex(activePointerId);
                // The tracked pointer is absent from this event, so interception is refused
                // instead of reading with a bad index.
                if (index < 0) {
                    if (AppLog.isLoggable()) {
                        AppLog.logError("Error processing scroll; pointer index for id "
                                + activePointerId + " not found. Did any MotionEvents get skipped?");
                    }
                    return false;
                }
                final int x = (int) (e.getX(index) + 0.5f);
                final int y = (int) (e.getY(index) + 0.5f);
                // Once RecyclerView is already dragging, its own logic decides and the slop test
                // is skipped.
                if (getScrollState() == SCROLL_STATE_DRAGGING) {
                    return super.onInterceptTouchEvent(e);
                }
                final int dx = x - initialTouchX;
                final int dy = y - initialTouchY;

                // With slop 8 on a horizontal list, dx 20 and dy 5 starts scrolling; dx 6 does
                // not; dx 20 with dy 25 does not unless the list also scrolls vertically.
                startScroll = canX && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy);
                if (canY && Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(dx)) {
                    startScroll = true;
                }
                if (AppLog.isLoggable()) {
                    AppLog.log("canX: " + canX + "--canY: " + canY + "--dx: " + dx + "--dy: " + dy + "--startScroll: " + startScroll + "--mTouchSlop: " + touchSlop);
                }
                if (startScroll) {
                    return super.onInterceptTouchEvent(e);
                }
                // Not intercepting lets child views keep the gesture.
                return false;
            default:
                return super.onInterceptTouchEvent(e);
        }
    }

    @Override
    public void setScrollingTouchSlop(int slopConstant) {
        final ViewConfiguration vc = ViewConfiguration.get(getContext());
        // Mirrors RecyclerView's slop choice so the local test uses the same distance; an unknown
        // constant only logs and leaves touchSlop unchanged.
        switch (slopConstant) {
            case TOUCH_SLOP_DEFAULT:
                touchSlop = vc.getScaledTouchSlop();
                break;
            case TOUCH_SLOP_PAGING:
                touchSlop = vc.getScaledPagingTouchSlop();
                break;
            default:
                if (AppLog.isLoggable()) {
                    AppLog.log("setScrollingTouchSlop(): bad argument constant "
                            + slopConstant + "; using default value");
                }
        }
        super.setScrollingTouchSlop(slopConstant);
    }
}
