/*
 * Contract for a header or footer view inside a refresh layout. It supplies its view and spinner
 * style, and it receives calls as it moves, is released, animates and ends a refresh.
 * onInitialized passes the RefreshController it can use to change state, and the animator and end
 * hooks pass the LayoutHost. The RestrictTo methods are meant to be called by the library and
 * subclasses, not by application code.
 */
package ui.refresh;

import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import o4.h_2;

public interface RefreshComponent extends h_2 {
    @RestrictTo({
            RestrictTo.Scope.LIBRARY,
            RestrictTo.Scope.LIBRARY_GROUP,
            RestrictTo.Scope.SUBCLASSES
    })
    int onRefreshEnd(@NonNull LayoutHost parent, boolean success);

    @NonNull
    View getView();

    @NonNull
    com.scwang.smart.refresh.layout.constant.SpinnerStyle getSpinnerStyle();

    @RestrictTo({
            RestrictTo.Scope.LIBRARY,
            RestrictTo.Scope.LIBRARY_GROUP,
            RestrictTo.Scope.SUBCLASSES
    })
    void onMove(
            float percent,
            int offset, int height);

    @RestrictTo({
            RestrictTo.Scope.LIBRARY,
            RestrictTo.Scope.LIBRARY_GROUP,
            RestrictTo.Scope.SUBCLASSES
    })
    void onInitialized(
            @NonNull RefreshController parent, int offset,
            int maxDrag);

    @RestrictTo({
            RestrictTo.Scope.LIBRARY,
            RestrictTo.Scope.LIBRARY_GROUP,
            RestrictTo.Scope.SUBCLASSES
    })
    void onReleased(
            boolean success,
            float percent, int offset,
            int height, int maxDrag);

    @RestrictTo({
            RestrictTo.Scope.LIBRARY,
            RestrictTo.Scope.LIBRARY_GROUP,
            RestrictTo.Scope.SUBCLASSES
    })
    void onStartAnimator(
            @NonNull LayoutHost parent,
            int height, int maxDrag);

    @RestrictTo({
            RestrictTo.Scope.LIBRARY,
            RestrictTo.Scope.LIBRARY_GROUP,
            RestrictTo.Scope.SUBCLASSES
    })
    void onEndAnimator(
            @NonNull LayoutHost parent,
            int height, int maxDrag);

    /**
     * Takes any number of color ints, so zero, one or several colors may arrive.
     */
    @RestrictTo({
            RestrictTo.Scope.LIBRARY,
            RestrictTo.Scope.LIBRARY_GROUP,
            RestrictTo.Scope.SUBCLASSES
    })
    void setPrimaryColors(@ColorInt int... colors);

    /**
     * Tells the layout whether horizontal drags are handled by this component.
     */
    boolean isSupportHorizontalDrag();
}
