/*
 * A ViewPager whose swiping can be switched off with setNoScroll; when off it neither intercepts
 * nor handles touches, which leaves them to child and parent views, while setCurrentItem still
 * changes pages from code.
 */
package tap.coin.make.money.online.take.surveys.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class ControlScrollViewPage extends ViewPager {

    /**
     * Starts false, so swipe paging is on until setNoScroll(true).
     */
    public boolean noScroll = false;

    public ControlScrollViewPage(Context context) {
        super(context);
    }

    public ControlScrollViewPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * When scrolling is disabled, touch events are not intercepted.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (noScroll)
            return false;
        else
            return super.onInterceptTouchEvent(ev);
    }

    /**
     * When scrolling is disabled, touch events are not consumed.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (noScroll)
            return false;
        else
            return super.onTouchEvent(ev);
    }

    @Override
    public void setCurrentItem(int item) {
        // Plain delegate; noScroll is not consulted here.
        super.setCurrentItem(item);
    }

    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

}
