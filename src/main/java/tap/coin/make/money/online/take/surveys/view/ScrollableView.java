/*
 * Lets the user drag this frame vertically by moving its own layout bounds with the finger.
 * onMeasure caches the measured size, and onTouchEvent uses it to rebuild the left, top, right and
 * bottom edges on each move. Travel is held so the top goes no higher than half the height above
 * zero and the bottom no lower than one and a half heights.
 */
package tap.coin.make.money.online.take.surveys.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ScreenUtils;

public class ScrollableView extends FrameLayout {

    /**
     * Cached in onMeasure so that each move event can rebuild the bounds at the same size.
     */
    public int measuredWidth, measuredHeight;
    public float touchDownY = 0f;

    public ScrollableView(Context context) {
        this(context, null);
    }

    public ScrollableView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollableView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ScreenUtils.getScreenWidth();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measuredWidth = getMeasuredWidth();
        measuredHeight = getMeasuredHeight();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // event.getY() is relative to this view, and the view moves on every step, so the
                // difference is the offset since the last layout; shifting by it keeps the pressed
                // point under the finger.
                int moveY = (int) (event.getY() - touchDownY);
                int l = getLeft();
                int r = l + measuredWidth;
                int t = getTop() + moveY;
                int b = t + measuredHeight;
                // With measuredHeight 400, the top is held at -200 at most, and the bottom at 600,
                // which gives a top of 200.
                if (t < -measuredHeight / 2) { // 向上最大拉 一半的高度
                    t = -measuredHeight / 2;
                    b = t + measuredHeight;
                } else if (b > measuredHeight * 3 / 2) { // 向下最大拉 一半的高度
                    b = measuredHeight * 3 / 2;
                    t = b - measuredHeight;
                }
                layout(l, t, r, b);
                break;
            case MotionEvent.ACTION_UP:
                break;
            default:
                break;
        }

        // Returning true for every action, ACTION_DOWN included, keeps the rest of the gesture's
        // events coming to this view.
        return true;
    }
}
