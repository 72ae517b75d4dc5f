/*
 * A RecyclerView that decides on each move whether its parent may take the touch stream. It claims
 * the gesture on down, then on each move keeps it only while the list can still scroll in the
 * drag's dominant direction. Up and cancel hand control back to the parent, and every event still
 * goes to RecyclerView's normal dispatch.
 */
package tap.coin.make.money.online.take.surveys.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class NestRecyclerView extends RecyclerView {

    /**
     * Start of the current gesture; each move is compared with it, not with the previous move.
     */
    public int downX;
    public int downY;

    public NestRecyclerView(Context context) {
        super(context);
    }

    public NestRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NestRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        // getAction is not masked, so pointer-down and pointer-up events of extra fingers match no
        // case and only reach normal dispatch.
        int action = e.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) e.getX();
                downY = (int) e.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                int moveX = (int) e.getX();
                int moveY = (int) e.getY();

                if (Math.abs(moveX - downX) > Math.abs(moveY - downY)) { //左右滑动
                    // downX - moveX is positive for a leftward drag, e.g. down 100 and move 60
                    // check canScrollHorizontally(40).
                    if (canScrollHorizontally(downX - moveX)) { //列表是否可以滑动
                        getParent().requestDisallowInterceptTouchEvent(true); //父类不要拦截事件
                    } else {
                        getParent().requestDisallowInterceptTouchEvent(false); //父类拦截事件
                    }
                } else { //上下滑动
                    if (canScrollVertically(downY - moveY)) { //列表是否可以滑动
                        getParent().requestDisallowInterceptTouchEvent(true); //父类不要拦截事件
                    } else {
                        getParent().requestDisallowInterceptTouchEvent(false); //父类拦截事件
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL://Action_canncel 情况
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            case MotionEvent.ACTION_UP:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        return super.dispatchTouchEvent(e);
    }
}
