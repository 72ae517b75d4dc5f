/*
 * Holds the views of one inflated layout as final public fields, so screen code reaches them
 * without lookups. The abstract class draws nothing and finds nothing itself: it only stores what
 * a concrete subclass resolves and passes up through the constructor. OfferWallDetailBinding in
 * this document holds one of these as its layoutTasks child binding, so these fields are also
 * reached through that object.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Base for the offer's task block: three tabs (normal, advanced and rank tasks) over their lists,
 * with the loading and error states.
 */
public abstract class BaseRecyclerListBinding extends ViewDataBinding {
    @NonNull public final ConstraintLayout layoutTabContent;
    @NonNull public final ConstraintLayout rootLayout;
    @NonNull public final FrameLayout layoutCpl;
    @NonNull public final ImageView ivLoading;
    @NonNull public final LinearLayout layoutTabs;
    /**
     * The three lists are separate RecyclerViews, so each keeps its own adapter and scroll
     * position independently of the others.
     */
    @NonNull public final RecyclerView rvNormal;
    @NonNull public final RecyclerView rvAdvanced;
    @NonNull public final RecyclerView rvRank;
    @NonNull public final TextView tvTabFirst;
    @NonNull public final TextView tvTabSecond;
    @NonNull public final TextView tvTabThird;
    @NonNull public final TextView tvLoadError;
    @NonNull public final TextView tvExpiredDays;
    @NonNull public final TextView tvTakeTime;
    @NonNull public final TextView tvRankTime;
    /**
     * Typed as plain View, so only generic View calls such as visibility or layout changes work
     * without a cast.
     */
    @NonNull public final View viewSlide;
    @NonNull public final View layoutRank;
    @NonNull public final View layoutTakeTime;

    /**
     * Takes the views as one positional list, and a subclass must pass them in exactly this order;
     * neighbours of one type, three RecyclerViews and then seven TextViews, would still compile if
     * swapped and wire the wrong view.
     */
    public BaseRecyclerListBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                   ConstraintLayout layoutTabContent, ConstraintLayout rootLayout, FrameLayout layoutCpl,
                                   ImageView ivLoading, LinearLayout layoutTabs, RecyclerView rvNormal,
                                   RecyclerView rvAdvanced, RecyclerView rvRank, TextView tvTabFirst,
                                   TextView tvTabSecond, TextView tvTabThird, TextView tvLoadError,
                                   TextView tvExpiredDays, TextView tvTakeTime, TextView tvRankTime, View viewSlide,
                                   View layoutRank, View layoutTakeTime) {
        // The base call must come first; it records the root view and local field count before any
        // field here is assigned.
        super(_bindingComponent, _root, _localFieldCount);
        this.layoutTabContent = layoutTabContent;
        this.rootLayout = rootLayout;
        this.layoutCpl = layoutCpl;
        this.ivLoading = ivLoading;
        this.layoutTabs = layoutTabs;
        this.rvNormal = rvNormal;
        this.rvAdvanced = rvAdvanced;
        this.rvRank = rvRank;
        this.tvTabFirst = tvTabFirst;
        this.tvTabSecond = tvTabSecond;
        this.tvTabThird = tvTabThird;
        this.tvLoadError = tvLoadError;
        this.tvExpiredDays = tvExpiredDays;
        this.tvTakeTime = tvTakeTime;
        this.tvRankTime = tvRankTime;
        this.viewSlide = viewSlide;
        this.layoutRank = layoutRank;
        this.layoutTakeTime = layoutTakeTime;
    }
}
