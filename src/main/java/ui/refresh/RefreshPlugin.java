/*
 * Wraps the content view of a refresh layout. It exposes the view and its target, is initialized
 * with the controller and the top and bottom views, handles touch and size changes, and reports
 * whether it can be dragged or is active.
 */
package ui.refresh;

import android.animation.ValueAnimator;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;

import o4.i_2;

public interface RefreshPlugin {
    @NonNull View getView();

    @NonNull View getTargetView();

    void setListener(i_2 refreshLayout);

    void initialize(RefreshController layout, View topView, View bottomView);

    ValueAnimator.AnimatorUpdateListener createUpdateListener(int offset);

    void onSizeChanged(int first, int second, int third);

    void handleTouch(MotionEvent event);

    boolean isDraggable();

    boolean isActive();

    void setEnabled(boolean enabled);
}
