/*
 * Sizes a native ad's main image. The frame holds one NativeAdImageView that fills it, and
 * setImage passes the image down to it. Unless fit-parent is set, onMeasure replaces the height
 * spec with one derived from the given width and the image's aspect ratio.
 */
package com.fenreria.sdk.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.fenreria.sdk.AdAsset;

/**
 * Shows a native ad's main image; with fit-parent it fills its frame, else it keeps the image's
 * ratio to its width.
 */
public class MediaView extends FrameLayout {
    public final NativeAdImageView imageView;
    public boolean fitParent;
    public AdAsset.Image image;

    public MediaView(Context context) {
        this(context, null);
    }

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new NativeAdImageView(context);
        // The child fills the frame, so whatever height onMeasure settles on is the image's height
        // too.
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setFitParent(boolean fitParent) {
        this.fitParent = fitParent;
        // A layout pass reruns onMeasure so the new mode takes effect.
        requestLayout();
    }

    public void setImage(AdAsset.Image image) {
        this.image = image;
        imageView.setImage(image);
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Skipped when fit-parent is on, when either image dimension is zero (avoiding a divide by
        // zero), or when the width is unspecified and so has no usable size.
        if (!fitParent && image != null && image.getWidth() > 0 && image.getHeight() > 0
                && MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // For example, a width of 360 and a 1200x628 image give 360*628/1200, which integer
            // division truncates to 188.
            int height = width * image.getHeight() / image.getWidth();
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
