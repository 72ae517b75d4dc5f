/*
 * Keeps the views of one inflated screen layout as final public fields, together with two child
 * bindings for included layouts. The abstract class only stores them; OfferDetailBinding in this
 * document resolves each one from the tree and passes it up. Because content and media are
 * bindings rather than views, their own views are reached through them, and their rebinds are
 * driven by that subclass.
 */
package app.databinding;

import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import tap.coin.make.money.online.take.surveys.view.titlebar.CommonTitleBar;

/**
 * Base for the offer detail screen: title bar, the scrolling content with its media header, the bonus and bottom bars, and the empty, error and loading states.
 */
public abstract class OfferDetailBaseBinding extends ViewDataBinding {
    @NonNull public final CommonTitleBar titleBar;
    @NonNull public final NestedScrollView scrollView;
    @NonNull public final LinearLayout mainLayout;
    /**
     * content and media are ViewDataBinding objects of included layouts, not views; their root
     * views come from getRoot on each.
     */
    @NonNull public final OfferContentBgBinding content;
    @NonNull public final BaseSurfaceBinding media;
    @NonNull public final LinearLayout bonusLayout;
    @NonNull public final TextView bonusText;
    @NonNull public final ConstraintLayout bottomLayout;
    /**
     * A plain View, so only generic View calls such as visibility work without a cast.
     */
    @NonNull public final View bottomShadow;
    @NonNull public final TextView receiveButton;
    @NonNull public final ImageView shareButton;
    @NonNull public final ImageView moreButton;
    @NonNull public final ImageView soundButton;
    @NonNull public final TextView expiredText;
    @NonNull public final LinearLayout emptyLayout;
    @NonNull public final LinearLayout errorLayout;
    @NonNull public final FrameLayout loadingLayout;
    @NonNull public final WebView webView;

    /**
     * OfferDetailBinding passes its slots in this parameter order; adjacent ImageViews
     * (shareButton, moreButton, soundButton) and LinearLayouts (emptyLayout, errorLayout) would
     * swap silently if one side were reordered.
     */
    public OfferDetailBaseBinding(Object _bindingComponent, View _root, int _localFieldCount, CommonTitleBar titleBar, NestedScrollView scrollView, LinearLayout mainLayout, OfferContentBgBinding content, BaseSurfaceBinding media, LinearLayout bonusLayout, TextView bonusText, ConstraintLayout bottomLayout, View bottomShadow, TextView receiveButton, ImageView shareButton, ImageView moreButton, ImageView soundButton, TextView expiredText, LinearLayout emptyLayout, LinearLayout errorLayout, FrameLayout loadingLayout, WebView webView) {
        // The base call must come first; it records the root and the local field count, for which
        // the subclass passes 2.
        super(_bindingComponent, _root, _localFieldCount);
        this.titleBar = titleBar;
        this.scrollView = scrollView;
        this.mainLayout = mainLayout;
        this.content = content;
        this.media = media;
        this.bonusLayout = bonusLayout;
        this.bonusText = bonusText;
        this.bottomLayout = bottomLayout;
        this.bottomShadow = bottomShadow;
        this.receiveButton = receiveButton;
        this.shareButton = shareButton;
        this.moreButton = moreButton;
        this.soundButton = soundButton;
        this.expiredText = expiredText;
        this.emptyLayout = emptyLayout;
        this.errorLayout = errorLayout;
        this.loadingLayout = loadingLayout;
        this.webView = webView;
    }
}
