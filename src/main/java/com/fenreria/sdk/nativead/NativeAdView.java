package com.fenreria.sdk.nativead;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The frame of a native ad's views: once it comes into view it tells its ad (an impression).
 */
public class NativeAdView extends BaseNativeAdView {
    public Runnable onShown;

    public NativeAdView(Context context) {
        super(context);
    }

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnShown(Runnable onShown) {
        this.onShown = onShown;
    }

    @Override
    public void u() {
        super.u();
        if (onShown != null) {
            onShown.run();
        }
    }
}
