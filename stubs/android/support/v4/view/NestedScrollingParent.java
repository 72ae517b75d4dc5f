package android.support.v4.view;

import android.view.View;

/**
 * Stand-in for the Android support library's NestedScrollingParent (com.android.support, not
 * served here), which the served SmartRefreshLayout 2.1.0 implements. Every method is one that
 * android.view.ViewGroup already has, so the layout's own overrides do the work.
 */
public interface NestedScrollingParent {
    boolean onStartNestedScroll(View child, View target, int axes);

    void onNestedScrollAccepted(View child, View target, int axes);

    void onStopNestedScroll(View target);

    void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed);

    void onNestedPreScroll(View target, int dx, int dy, int[] consumed);

    boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed);

    boolean onNestedPreFling(View target, float velocityX, float velocityY);

    int getNestedScrollAxes();
}
