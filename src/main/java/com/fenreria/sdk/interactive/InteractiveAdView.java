/*
 * Hosts an interactive icon ad inside an inflated layout and hands loading to one of two
 * presenters, chosen by randomIconMode. A load runs loadDefault or loadWithSize and then loadAd.
 * If the SDK is not yet initialized, loadWithSize stores its arguments and registers retryListener
 * with the SDK, whose timeout replays them unless the view has left its window. loadAd checks the
 * unit id against the ad config, replaces the presenter when its type no longer fits the mode, and
 * starts the load. Visibility changes of the view or its window switch the presenter's auto
 * rotation.
 */
package com.fenreria.sdk.interactive;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fenreria.sdk.R;

import fenreria.base.Ad;
import fenreria.base.AdConfig;
import fenreria.base.AdError;
import fenreria.base.FenreRiaSdk;
import fenreria.base.AdLog;
import fenreria.base.TimeoutTask;

import interactive.AdErrorCode;
import interactive.AdPresenter;
import interactive.BasicIconPresenter;
import interactive.InteractiveAdCallback;
import interactive.RandomIconPresenter;

/**
 * Hosts an interactive icon ad; loads wait until the SDK is initialized, and callbacks are posted
 * to the main thread's handler.
 */
public class InteractiveAdView extends FrameLayout implements Ad {
    
    public ImageView iconView;
    public ImageView closeView;
    public FrameLayout adContainer;
    /**
     * Set on detach and cleared on attach; the retry callback checks it so a view that is no
     * longer in a window does not start a load.
     */
    public boolean detached;
    /**
     * These four fields hold the arguments loadWithSize received while the SDK was not
     * initialized, and retryListener replays them later.
     */
    public int width;
    public int height;
    public boolean trusted;
    public String pendingUnitId;
    public InteractiveAdCallback adListener;
    public AdPresenter adLoader;
    /**
     * Recorded only once a load gets past the initialization check, so it stays unset while a load
     * is still waiting.
     */
    public String unitId;
    /**
     * Picks the presenter type for the next loadAd. It is true by default, so RandomIconPresenter
     * is used unless setRandomIconMode(false) is called first.
     */
    public boolean randomIconMode = true;

    public final TimeoutTask retryListener = new TimeoutTask() {
        @Override
        public void onTimeout() {
            if (isDetached()) {
                return;
            }
            loadWithSize(width, height, trusted, pendingUnitId);
        }
    };

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Relays presenter callbacks through the main thread's handler, reporting this view rather than the
     * inner ad; each is dropped if no listener is set when it fires.
     */
    public final InteractiveAdCallback mainThreadListener = new InteractiveAdCallback() {
        // The presenter's setListener callback goes out through notifyLoaded as setListener on the
        // outer listener, with this view passed in place of the inner ad.
        @Override
        public void setListener(Ad ad) {
            if (adListener != null) {
                mainHandler.post(() -> notifyLoaded());
            }
        }

        @Override
        public void onAdLoadFailure(Ad ad, AdError error) {
            if (adListener != null) {
                mainHandler.post(() -> notifyLoadFailed(error));
            }
        }

        @Override
        public void onAdImpression(Ad ad) {
            if (adListener != null) {
                mainHandler.post(() -> notifyShown());
            }
        }

        @Override
        public void onAdClicked(Ad ad) {
            if (adListener != null) {
                mainHandler.post(() -> notifyClicked());
            }
        }

        @Override
        public void onAdClosed(Ad ad) {
            if (adListener != null) {
                mainHandler.post(() -> notifyClosed());
            }
        }

        @Override
        public void onError(Ad ad, AdError error) {
            if (adListener != null) {
                mainHandler.post(() -> notifyShowFailed(error));
            }
        }

        private void notifyLoaded() {
            adListener.setListener(InteractiveAdView.this);
        }

        private void notifyLoadFailed(AdError error) {
            adListener.onAdLoadFailure(InteractiveAdView.this, error);
        }

        private void notifyShown() {
            adListener.onAdImpression(InteractiveAdView.this);
        }

        private void notifyClicked() {
            adListener.onAdClicked(InteractiveAdView.this);
        }

        private void notifyClosed() {
            adListener.onAdClosed(InteractiveAdView.this);
        }

        private void notifyShowFailed(AdError error) {
            adListener.onError(InteractiveAdView.this, error);
        }
    };

    public InteractiveAdView(@NonNull Context context) {
        super(context);
        initViews(context);
    }

    public InteractiveAdView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public InteractiveAdView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Called from every constructor. It inflates the layout into this view and starts the close
     * button hidden.
     */
    public final void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.interactivead_layout, this);
        iconView = findViewById(R.id.interactive_icon);
        closeView = findViewById(R.id.close_img);
        adContainer = findViewById(R.id.fl_parent);
        closeView.setVisibility(GONE);
    }

    /**
     * When a config exists and rejects the unit id, this only logs and returns. With no config
     * loaded, every unit id is allowed through.
     */
    public final void loadAd(Context context, boolean isTrusted, String adUnitId) {
        if (AdConfig.getInstance().config != null && !AdConfig.getInstance().config.isAllowed(adUnitId)) {
            AdLog.log("Interactive", "loadAd fail: " + AdErrorCode.INVALID_UNIT_ID);
            return;
        }

        // Example: with randomIconMode false and a RandomIconPresenter left from an earlier load,
        // the old presenter is destroyed, and a new BasicIconPresenter is created and given
        // mainThreadListener.
        if (adLoader != null &&
            ((randomIconMode && !(adLoader instanceof RandomIconPresenter)) ||
             (!randomIconMode && !(adLoader instanceof BasicIconPresenter)))) {
            adLoader.destroy();
            adLoader = null;
        }

        if (adLoader == null) {
            adLoader = randomIconMode ? new RandomIconPresenter(this) : new BasicIconPresenter(this);
            adLoader.setCallback(mainThreadListener);
        }

        adLoader.load(context, isTrusted, adUnitId);
    }

    public boolean isDetached() {
        return detached;
    }

    /**
     * Width and height are applied to adContainer only when both are positive, so passing 0, as
     * loadDefault does, keeps the layout's own size.
     */
    public void loadWithSize(int width, int height, boolean isTrusted, String adUnitId) {
        if (!FenreRiaSdk.isInitialized()) {
            this.width = width;
            this.height = height;
            this.trusted = isTrusted;
            this.pendingUnitId = adUnitId;
            FenreRiaSdk.getInstance().addTimeoutListener(retryListener);
            return;
        }

        this.unitId = adUnitId;

        // Once the SDK is ready, the pending retry is no longer needed, so it is removed before
        // the load starts.
        FenreRiaSdk.getInstance().removeTimeoutListener(retryListener);
        if (width > 0 && height > 0) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
            adContainer.setLayoutParams(params);
        }
        loadAd(getContext(), isTrusted, adUnitId);
    }

    public View getCloseView() {
        return closeView;
    }

    public ImageView getIconView() {
        return iconView;
    }

    public String getUnitId() {
        return unitId;
    }

    public void loadDefault(boolean isTrusted, String adUnitId) {
        loadWithSize(0, 0, isTrusted, adUnitId);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        detached = false;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        detached = true;
        // Removing the retry listener on detach keeps the SDK from replaying a stored load into a
        // view that has left its window.
        FenreRiaSdk.getInstance().removeTimeoutListener(retryListener);
    }

    /**
     * Both visibility hooks pass 0 to setAutoRotate only when the view and its window are both
     * visible, and 8 in every other case. Both do nothing until a presenter exists.
     */
    @Override
    public void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (getWindowVisibility() == VISIBLE && visibility == VISIBLE) {
            if (adLoader == null) {
                return;
            }
            adLoader.setAutoRotate(0);
        } else {
            if (adLoader == null) {
                return;
            }
            adLoader.setAutoRotate(8);
        }
    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == VISIBLE && getVisibility() == VISIBLE) {
            if (adLoader == null) {
                return;
            }
            adLoader.setAutoRotate(0);
        } else {
            if (adLoader == null) {
                return;
            }
            adLoader.setAutoRotate(8);
        }
    }

    /**
     * Read by mainThreadListener each time a presenter callback arrives, so it can be set before
     * or after a load starts.
     */
    public void setAdListener(InteractiveAdCallback adListener) {
        this.adListener = adListener;
    }

    /**
     * Takes effect at the next loadAd, which replaces the presenter if its type no longer matches.
     */
    public void setRandomIconMode(boolean enabled) {
        this.randomIconMode = enabled;
    }
}
