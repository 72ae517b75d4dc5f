/*
 * Holds the splash creative in one container: either an image from the first listed size or an
 * InteractiveVideoView. The container's height is set from the ad's aspect ratio and the current
 * width. bindAd fills the container, but adds a video only if visible is already true; otherwise u
 * adds it later. t pauses and u resumes every video or image child. setOnClickListener stores the
 * listener and routes clicks to it through dispatchClick.
 */
package com.fenreria.sdk.splash;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import ads.splash.SplashAdAspect;
import ads.splash.SplashAdController;

import com.fenreria.sdk.AdAsset;
import com.fenreria.sdk.nativead.BaseNativeAdView;
import com.fenreria.sdk.nativead.NativeAdImageView;

import layout.AspectRatio;

public class SplashContentView extends BaseNativeAdView {

    public FrameLayout container;
    public View.OnClickListener clickListener;
    public SplashAdController ad;
    public int screenWidth;
    /**
     * Stays false until u runs; bindAd checks it to decide whether to add the video at once.
     */
    public boolean visible = false;

    public SplashContentView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        // Starts from the display width; onLayout replaces it with the laid-out width.
        screenWidth = getResources().getDisplayMetrics().widthPixels;

        container = new FrameLayout(getContext());
        addView(container, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void dispatchClick(View v) {
        if (clickListener != null) {
            clickListener.onClick(v);
        }
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // The height is recomputed only when the width changes, so repeated layouts don't rewrite
        // the params; the new height takes effect in the layout it requests.
        if (screenWidth != r - l) {
            screenWidth = r - l;
            updateHeight();
            container.requestLayout();
        }
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        clickListener = l;
        // The superclass always gets dispatchClick, so the view stays clickable even when l is
        // null, and clicks then do nothing.
        super.setOnClickListener(this::dispatchClick);
    }

    @Override
    public void t(float progress, long currentPosition) {
        super.t(progress, currentPosition);
        visible = false;
        for (int i = 0; i < container.getChildCount(); ++i) {
            View child = container.getChildAt(i);
            if (child instanceof InteractiveVideoView) {
                ((InteractiveVideoView) child).pause();
            } else if (child instanceof NativeAdImageView) {
                ((NativeAdImageView) child).pause();
            }
        }
    }

    @Override
    public void u() {
        super.u();
        visible = true;
        if (ad != null) {
            AspectRatio ratio = ad.getRatio();
            // hasVideoView stops repeated u calls from adding a second video. updateHeight runs
            // afterwards because it does nothing while the container is empty.
            if (ratio != null && ratio.isVideo() && !hasVideoView()) {
                addVideoView();
                updateHeight();
            }
        }
        for (int i = 0; i < container.getChildCount(); ++i) {
            View child = container.getChildAt(i);
            if (child instanceof InteractiveVideoView) {
                ((InteractiveVideoView) child).resume();
            } else if (child instanceof NativeAdImageView) {
                ((NativeAdImageView) child).resume();
            }
        }
    }

    public void bindAd(SplashAdController splashAd) {
        ad = splashAd;
        q();
        // Clears the previous creative before binding the new one.
        container.removeAllViews();

        AspectRatio ratio = splashAd.getRatio();
        // Only a SplashAdAspect carries assets; any other ratio leaves the container empty and the
        // height unchanged.
        if (!(ratio instanceof SplashAdAspect)) {
            // nothing need to display
            return;
        }
        SplashAdAspect asp = (SplashAdAspect) ratio;
        // A video asset takes priority over images; addVideoView reads the same getAdData value.
        if (asp.getAdData() != null) {
            if (visible) {
                addVideoView();
            }
        } else {
            AdAsset.Image[] sizes = asp.getSizes();
            // With no sizes, the container stays empty and updateHeight is skipped.
            if (sizes == null || sizes.length < 1) {
                p();
                return;
            }
            // Only the first listed size is shown.
            AdAsset.Image img = sizes[0];
            NativeAdImageView imageView = new NativeAdImageView(getContext());
            imageView.setImage(img);
            container.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        updateHeight();
        p();
    }

    public final boolean hasVideoView() {
        for (int i = 0; i < container.getChildCount(); ++i) {
            View child = container.getChildAt(i);
            if (child instanceof InteractiveVideoView) {
                return true;
            }
        }
        return false;
    }

    public final void addVideoView() {
        // Reads the ratio from ad again, so ad must already be set by bindAd.
        AspectRatio ratio = ad.getRatio();
        if (!(ratio instanceof SplashAdAspect)) {
            return;
        }
        SplashAdAspect asp = (SplashAdAspect) ratio;
        AdAsset.Video videoAsset = asp.getAdData();
        if (videoAsset == null) {
            return;
        }

        InteractiveVideoView videoView = new InteractiveVideoView(getContext(), videoAsset);
        container.addView(videoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Example: with screenWidth 1080 and a ratio of 0.5625, the height is 1080 / 0.5625 = 1920. A
     * ratio of 0 or a null AspectRatio gives MATCH_PARENT. The ratio is therefore width over
     * height.
     */
    public final void updateHeight() {
        if (ad == null) {
            return;
        }
        // An empty container is left at its current height.
        if (container.getChildCount() == 0) {
            return;
        }
        float ratio = 0f;
        AspectRatio r = ad.getRatio();
        if (r != null) {
            ratio = r.value();
        }

        if (ratio == 0f) {
            container.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            int height = (int) (screenWidth / ratio);
            container.getLayoutParams().height = height;
        }
    }
}
