/*
 * Stores the views of one inflated layout as final public fields for screen code to use directly.
 * The abstract class holds references only and leaves finding the views to a concrete subclass,
 * which passes them up through the single constructor. The header views, the scroll container and
 * the text views are all set once and never reassigned afterwards.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import tap.coin.make.money.online.take.surveys.view.titlebar.CommonTitleBar;

/**
 * Base for the share detail screen: a collapsing header over a scrolling page of rules, with a
 * share button.
 */
public abstract class BaseScrollToolbarBinding extends ViewDataBinding {
    @NonNull public final AppBarLayout appBarLayout;
    @NonNull public final CollapsingToolbarLayout collapsingToolbar;
    @NonNull public final FrameLayout headerLayout;
    @NonNull public final ImageView ivLogo;
    /**
     * ivBack is an ImageButton while the other images are ImageViews, so it is focusable and
     * clickable by default without extra setup.
     */
    @NonNull public final ImageButton ivBack;
    @NonNull public final ImageView ivHeader;
    @NonNull public final ImageView ivBackground;
    @NonNull public final NestedScrollView scrollView;
    /**
     * Same CommonTitleBar type as the title bar held by the base network frame, so code written
     * against that type works on either.
     */
    @NonNull public final CommonTitleBar titleBar;
    @NonNull public final Toolbar toolbar;
    /**
     * btnShare is a TextView rather than a Button, so clicks are handled through a listener set on
     * it like on any view.
     */
    @NonNull public final TextView btnShare;
    @NonNull public final TextView tvPayout;
    @NonNull public final TextView tvRewardRules;
    @NonNull public final TextView tvTaskRules;
    @NonNull public final TextView tvTeaser;
    @NonNull public final TextView tvTitle;

    /**
     * Positional: a subclass must hand the views over in exactly this order; ivHeader and
     * ivBackground are adjacent ImageViews and the last six parameters are all TextViews, so a
     * swap there compiles and wires the wrong view.
     */
    public BaseScrollToolbarBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                    AppBarLayout appBarLayout, CollapsingToolbarLayout collapsingToolbar,
                                    FrameLayout headerLayout, ImageView ivLogo, ImageButton ivBack, ImageView ivHeader,
                                    ImageView ivBackground, NestedScrollView scrollView, CommonTitleBar titleBar,
                                    Toolbar toolbar, TextView btnShare, TextView tvPayout, TextView tvRewardRules,
                                    TextView tvTaskRules, TextView tvTeaser, TextView tvTitle) {
        // The base call must come first; it records the root view and local field count before the
        // view fields are set.
        super(_bindingComponent, _root, _localFieldCount);
        this.appBarLayout = appBarLayout;
        this.collapsingToolbar = collapsingToolbar;
        this.headerLayout = headerLayout;
        this.ivLogo = ivLogo;
        this.ivBack = ivBack;
        this.ivHeader = ivHeader;
        this.ivBackground = ivBackground;
        this.scrollView = scrollView;
        this.titleBar = titleBar;
        this.toolbar = toolbar;
        this.btnShare = btnShare;
        this.tvPayout = tvPayout;
        this.tvRewardRules = tvRewardRules;
        this.tvTaskRules = tvTaskRules;
        this.tvTeaser = tvTeaser;
        this.tvTitle = tvTitle;
    }
}
