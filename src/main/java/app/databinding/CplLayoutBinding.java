/*
 * Keeps the views of one inflated layout as final public fields; the abstract class stores
 * references only, and LayoutCpl1Binding in this document resolves each view from the tree and
 * passes it up. Fourteen views cross in one positional constructor, so the parameter order here
 * and the slot order in that subclass must stay in step whenever a view is added or moved.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Base for the offer's task list block: basic and list tabs with an indicator, the task and rank lists, the time range, and the loading and error states.
 */
public abstract class CplLayoutBinding extends ViewDataBinding {
    @NonNull public final TextView basicTab;
    @NonNull public final TextView listTab;
    /**
     * A plain View, so only generic View calls such as visibility work on it without a cast.
     */
    @NonNull public final View tabIndicator;
    @NonNull public final LinearLayout tabBar;
    @NonNull public final ConstraintLayout taskLayout;
    @NonNull public final FrameLayout listContainer;
    /**
     * normalRecycler and rankRecycler are separate RecyclerViews, each holding its own adapter and
     * scroll state.
     */
    @NonNull public final RecyclerView normalRecycler;
    @NonNull public final ConstraintLayout rankLayout;
    @NonNull public final RecyclerView rankRecycler;
    @NonNull public final ConstraintLayout timeLayout;
    @NonNull public final TextView timeRangeText;
    @NonNull public final TextView expiredDaysText;
    @NonNull public final ImageView loadingImage;
    @NonNull public final TextView errorText;

    /**
     * LayoutCpl1Binding passes slots 1 to 14 in this parameter order; basicTab and listTab, and
     * later timeRangeText and expiredDaysText, are adjacent TextViews that would swap without a
     * compile error.
     */
    public CplLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView basicTab, TextView listTab, View tabIndicator, LinearLayout tabBar, ConstraintLayout taskLayout, FrameLayout listContainer, RecyclerView normalRecycler, ConstraintLayout rankLayout, RecyclerView rankRecycler, ConstraintLayout timeLayout, TextView timeRangeText, TextView expiredDaysText, ImageView loadingImage, TextView errorText) {
        // The base call must run first so the root and local field count are recorded before the
        // fields.
        super(_bindingComponent, _root, _localFieldCount);
        this.basicTab = basicTab;
        this.listTab = listTab;
        this.tabIndicator = tabIndicator;
        this.tabBar = tabBar;
        this.taskLayout = taskLayout;
        this.listContainer = listContainer;
        this.normalRecycler = normalRecycler;
        this.rankLayout = rankLayout;
        this.rankRecycler = rankRecycler;
        this.timeLayout = timeLayout;
        this.timeRangeText = timeRangeText;
        this.expiredDaysText = expiredDaysText;
        this.loadingImage = loadingImage;
        this.errorText = errorText;
    }
}
