/*
 * Keeps the views of one inflated offer detail layout as final public fields, plus two child
 * bindings for included blocks. The abstract class holds references only and leaves finding them
 * to a concrete subclass, which passes them up. Its one constructor takes 41 references in a fixed
 * order and assigns each to the field of the same name, so a subclass's slot mapping and this
 * parameter order have to change together.
 */
package app.databinding;

import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.core.widget.NestedScrollView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import tap.coin.make.money.online.take.surveys.view.titlebar.CommonTitleBar;

/**
 * Base for the first offer detail screen: offer info, activation and progress, instructions, the task list and retention blocks, the bottom receive bar, and the empty, error and loading states.
 */
public abstract class OfferWallDetailBinding extends ViewDataBinding {
    @NonNull public final CommonTitleBar titleBar;
    @NonNull public final NestedScrollView scrollView;
    @NonNull public final LinearLayout layoutMain;
    /**
     * layoutTasks is a BaseRecyclerListBinding from this document, so its lists and tabs are
     * reached as layoutTasks.rvNormal, layoutTasks.tvTabFirst and so on, and the block's own view
     * through getRoot.
     */
    @NonNull public final BaseRecyclerListBinding layoutTasks;
    /**
     * Also a binding, not a view: its views are reached through it, and its root view through
     * getRoot.
     */
    @NonNull public final RetentionBaseBinding layoutRetention;
    @NonNull public final ImageView ivLogo;
    @NonNull public final TextView tvTitle;
    @NonNull public final TextView tvStatus;
    @NonNull public final TextView tvRemain;
    @NonNull public final LinearLayout layoutOfferInfo;
    @NonNull public final LinearLayout layoutCoin;
    @NonNull public final TextView tvCoin;
    @NonNull public final LinearLayout layoutActivation;
    @NonNull public final ImageView ivActivationCoin;
    @NonNull public final TextView tvActivationCoin;
    @NonNull public final TextView tvActivationCurrency;
    @NonNull public final TextView tvActivationRewardLabel;
    /**
     * A plain View, so only generic View calls such as visibility work on it without a cast.
     */
    @NonNull public final View viewActivationDivider;
    @NonNull public final LinearLayout layoutProgress;
    @NonNull public final ProgressBar progressActivation;
    @NonNull public final TextView tvStage;
    @NonNull public final TextView tvFarmingSteps;
    @NonNull public final LinearLayout layoutInstructions;
    @NonNull public final ImageView ivInstructions;
    @NonNull public final LinearLayout layoutStepDesc;
    @NonNull public final TextView tvStepDesc;
    @NonNull public final TextView tvCheckAll;
    @NonNull public final TextView tvFeedback;
    @NonNull public final LinearLayout layoutLevelBonus;
    @NonNull public final TextView tvLevelBonus;
    @NonNull public final LinearLayout layoutExpired;
    @NonNull public final TextView tvExpired;
    @NonNull public final ImageView ivMore;
    @NonNull public final ImageView ivRefresh;
    /**
     * The empty, error and loading containers are three separate views, each with its own
     * visibility, so making one visible does not hide the others by itself.
     */
    @NonNull public final LinearLayout layoutEmpty;
    @NonNull public final LinearLayout layoutError;
    @NonNull public final FrameLayout layoutLoading;
    @NonNull public final WebView webView;
    @NonNull public final LinearLayout layoutReceive;
    @NonNull public final TextView tvReceive;
    @NonNull public final ImageView ivShare;

    /**
     * The 41 parameters repeat the field order exactly; runs of one type, such as
     * tvActivationCoin, tvActivationCurrency and tvActivationRewardLabel, or tvStepDesc,
     * tvCheckAll and tvFeedback, would still compile if swapped and silently bind the wrong view.
     */
    public OfferWallDetailBinding(Object _bindingComponent, View _root, int _localFieldCount, CommonTitleBar titleBar, NestedScrollView scrollView, LinearLayout layoutMain, BaseRecyclerListBinding layoutTasks, RetentionBaseBinding layoutRetention, ImageView ivLogo, TextView tvTitle, TextView tvStatus, TextView tvRemain, LinearLayout layoutOfferInfo, LinearLayout layoutCoin, TextView tvCoin, LinearLayout layoutActivation, ImageView ivActivationCoin, TextView tvActivationCoin, TextView tvActivationCurrency, TextView tvActivationRewardLabel, View viewActivationDivider, LinearLayout layoutProgress, ProgressBar progressActivation, TextView tvStage, TextView tvFarmingSteps, LinearLayout layoutInstructions, ImageView ivInstructions, LinearLayout layoutStepDesc, TextView tvStepDesc, TextView tvCheckAll, TextView tvFeedback, LinearLayout layoutLevelBonus, TextView tvLevelBonus, LinearLayout layoutExpired, TextView tvExpired, ImageView ivMore, ImageView ivRefresh, LinearLayout layoutEmpty, LinearLayout layoutError, FrameLayout layoutLoading, WebView webView, LinearLayout layoutReceive, TextView tvReceive, ImageView ivShare) {
        // The base constructor must run first; it records the root view and local field count
        // before any field is set.
        super(_bindingComponent, _root, _localFieldCount);
        this.titleBar = titleBar;
        this.scrollView = scrollView;
        this.layoutMain = layoutMain;
        // Storing a child binding here does not attach it to this binding; attaching is done with
        // setContainedBinding, which OfferDetailBinding in this document calls for its own
        // children after its base constructor returns.
        this.layoutTasks = layoutTasks;
        this.layoutRetention = layoutRetention;
        this.ivLogo = ivLogo;
        this.tvTitle = tvTitle;
        this.tvStatus = tvStatus;
        this.tvRemain = tvRemain;
        this.layoutOfferInfo = layoutOfferInfo;
        this.layoutCoin = layoutCoin;
        this.tvCoin = tvCoin;
        this.layoutActivation = layoutActivation;
        this.ivActivationCoin = ivActivationCoin;
        this.tvActivationCoin = tvActivationCoin;
        this.tvActivationCurrency = tvActivationCurrency;
        this.tvActivationRewardLabel = tvActivationRewardLabel;
        this.viewActivationDivider = viewActivationDivider;
        this.layoutProgress = layoutProgress;
        this.progressActivation = progressActivation;
        this.tvStage = tvStage;
        this.tvFarmingSteps = tvFarmingSteps;
        this.layoutInstructions = layoutInstructions;
        this.ivInstructions = ivInstructions;
        this.layoutStepDesc = layoutStepDesc;
        this.tvStepDesc = tvStepDesc;
        this.tvCheckAll = tvCheckAll;
        this.tvFeedback = tvFeedback;
        this.layoutLevelBonus = layoutLevelBonus;
        this.tvLevelBonus = tvLevelBonus;
        this.layoutExpired = layoutExpired;
        this.tvExpired = tvExpired;
        this.ivMore = ivMore;
        this.ivRefresh = ivRefresh;
        this.layoutEmpty = layoutEmpty;
        this.layoutError = layoutError;
        this.layoutLoading = layoutLoading;
        this.webView = webView;
        this.layoutReceive = layoutReceive;
        this.tvReceive = tvReceive;
        this.ivShare = ivShare;
    }
}
