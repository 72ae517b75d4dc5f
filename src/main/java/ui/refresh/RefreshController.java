/*
 * Lets a component drive its refresh layout: reading the host, resetting or setting state,
 * animating to a value and setting the header or its height. The state and header methods return
 * RefreshController, so calls can be chained.
 */
package ui.refresh;

import android.animation.ValueAnimator;

import androidx.annotation.NonNull;

import com.scwang.smart.refresh.layout.constant.RefreshState;

public interface RefreshController {

    @NonNull
    LayoutHost getLayoutHost();

    RefreshController resetState();

    RefreshController setState(@NonNull RefreshState state);

    ValueAnimator animateTo(int value);

    RefreshController setRefreshStateHeight(int offset, boolean smooth);

    RefreshController setRefreshHeader(@NonNull RefreshComponent header, int extendHeight);
}
