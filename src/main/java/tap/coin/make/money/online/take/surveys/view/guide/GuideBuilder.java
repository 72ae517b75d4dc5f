/*
 * Collects the settings of one tutorial overlay through chainable setters and hands itself to a
 * GuideController in build(). The fields are package-private, and the controller keeps this object
 * and reads target, padding, alpha, corners and flags each time it draws or handles a touch.
 * Settings changed after build() therefore still take effect. build() also fills in the target
 * from the anchor when none was set and attaches every highlight to the anchor's context.
 */
package tap.coin.make.money.online.take.surveys.view.guide;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

import highlight.GuideHighlight;

/**
 * Describes a tutorial overlay: the view it points at, how the dim layer and the cut-out around
 * that view look, and what a tap on the cut-out does. build() makes its GuideController.
 */
public class GuideBuilder {
    /**
     * The controller calls these after the overlay is added and after it is removed.
     */
    public interface OnVisibilityListener {
        void onShown();

        void onDismiss();
    }

    /**
     * Called on a tap inside the cut-out, and only when clickable is set.
     */
    public interface OnNextClickListener {
        void onNext();
    }

    View targetView;
    /**
     * Alpha of the black dim layer, from 0 to 255; 150 is about 59 percent opacity.
     */
    int alpha = 150;
    /**
     * Pixels added around the target on each side to widen the cut-out.
     */
    int paddingLeft, paddingTop, paddingRight, paddingBottom;
    /**
     * Corner radius, used only when cornerRadius is 0 or less.
     */
    int radius;
    int cornerRadius;
    /**
     * When false, a tap in the cut-out still closes the guide if autoDismiss is on, but onNext is
     * not called.
     */
    boolean clickable;
    boolean fullscreen;
    /**
     * Defaults to true, so a tap inside the cut-out closes the guide.
     */
    boolean autoDismiss = true;
    boolean overlayDismiss;
    /**
     * Shifts only the rectangle passed to the highlights; the drawn cut-out stays where it is.
     */
    int tipMarginX;
    OnVisibilityListener visibilityListener;
    OnNextClickListener nextClickListener;
    /**
     * Tips placed around the cut-out; each is attached in build() and placed when the guide is
     * shown.
     */
    final List<GuideHighlight> highlights = new ArrayList<>();

    public GuideBuilder setTargetView(View targetView) {
        this.targetView = targetView;
        return this;
    }

    public GuideBuilder setAlpha(int alpha) {
        this.alpha = alpha;
        return this;
    }

    public GuideBuilder setPaddingLeft(int padding) {
        this.paddingLeft = padding;
        return this;
    }

    public GuideBuilder setPaddingTop(int padding) {
        this.paddingTop = padding;
        return this;
    }

    public GuideBuilder setPaddingRight(int padding) {
        this.paddingRight = padding;
        return this;
    }

    public GuideBuilder setPaddingBottom(int padding) {
        this.paddingBottom = padding;
        return this;
    }

    /**
     * Sets left and right together; a later setPaddingLeft or setPaddingRight overrides just that
     * side.
     */
    public GuideBuilder setPaddingX(int padding) {
        this.paddingLeft = padding;
        this.paddingRight = padding;
        return this;
    }

    public GuideBuilder setPaddingY(int padding) {
        this.paddingTop = padding;
        this.paddingBottom = padding;
        return this;
    }

    /** A tap outside the cut-out closes the guide. */
    public GuideBuilder setOverlayDismiss(boolean overlayDismiss) {
        this.overlayDismiss = overlayDismiss;
        return this;
    }

    /** Moves the tips below the cut-out sideways by this many pixels. */
    public GuideBuilder setTipMarginX(int tipMarginX) {
        this.tipMarginX = tipMarginX;
        return this;
    }

    public GuideBuilder setRadius(int radius) {
        this.radius = radius;
        return this;
    }

    public GuideBuilder setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
        return this;
    }

    public GuideBuilder setClickable(boolean clickable) {
        this.clickable = clickable;
        return this;
    }

    public GuideBuilder setFullscreen(boolean fullscreen) {
        this.fullscreen = fullscreen;
        return this;
    }

    public GuideBuilder setAutoDismiss(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
        return this;
    }

    public GuideBuilder setOnVisibilityChangedListener(OnVisibilityListener listener) {
        this.visibilityListener = listener;
        return this;
    }

    public GuideBuilder setOnNextClickListener(OnNextClickListener listener) {
        this.nextClickListener = listener;
        return this;
    }

    public GuideBuilder addHighlight(GuideHighlight highlight) {
        highlights.add(highlight);
        return this;
    }

    public GuideController build(View anchor) {
        // Without a target, the cut-out surrounds the anchor view.
        if (targetView == null)
            targetView = anchor;
        // Each highlight gets the anchor's context before the controller can place it.
        for (GuideHighlight highlight : highlights)
            highlight.attach(anchor.getContext());
        return new GuideController(this);
    }
}
