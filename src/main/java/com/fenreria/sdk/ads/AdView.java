/*
 * Wraps a banner or MREC ad controller in a view and reloads it on a 30-second timer while it is
 * visible. The visible flag is set by u and cleared by t. Together with autoRefresh, it decides
 * whether refreshRunnable is queued on the main-thread handler and whether it acts when it fires.
 */
package com.fenreria.sdk.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.ads.BannerAd;
import app.ads.BannerAdView;
import app.ads.MrecAdView;

import com.fenreria.sdk.nativead.BaseNativeAdView;

import fenreria.base.AdListener;

public class AdView extends BaseNativeAdView {

    public final BannerAd adController;
    public final Handler handler;

    public boolean autoRefresh = true;
    public boolean visible;

    /**
     * If the view was marked not visible after this was queued, it does nothing and queues nothing
     * further.
     */
    public final Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            if (visible) {
                refresh();
            }
        }
    };

    public AdView(Context context, String placementId, AdType type) {
        super(context);
        handler = new Handler(Looper.getMainLooper());
        // Any other type, NATIVE included, throws, so the final adController is set whenever
        // construction succeeds.
        if (AdType.BANNER == type) {
            adController = new BannerAdView(this, placementId);
        } else if (AdType.MREC == type) {
            adController = new MrecAdView(this, placementId);
        } else {
            throw new IllegalArgumentException("Unsuppored type");
        }
    }

    public void loadAd() {
        adController.load();
    }

    public void setAdListener(AdListener listener) {
        adController.setListener(listener);
    }

    public void setAutoRefresh(boolean refresh) {
        if (refresh) {
            // Only a switch from off to on while visible restarts the timer; switching on when
            // already on leaves any queued refresh alone.
            if (!autoRefresh && visible) {
                // Not visible should not restart the timer
                handler.removeCallbacks(refreshRunnable);
                handler.postDelayed(refreshRunnable, 30_000);
            }
        } else {
            handler.removeCallbacks(refreshRunnable);
        }
        autoRefresh = refresh;

    }

    @Override
    public void t(float percent, long time) {
        super.t(percent, time);
        visible = false;
        handler.removeCallbacks(refreshRunnable);
    }

    @Override
    public void u() {
        super.u();
        visible = true;
        if (autoRefresh) {
            handler.removeCallbacks(refreshRunnable);
            // Delay counts from the last load: 12 s ago gives 18 s, 29 s ago gives max(2, 1) = 2
            // s, and no load time or one under a second old gives 30 s.
            long loadTime = adController.getLoadTime();
            int pass = (int) ((System.currentTimeMillis() - loadTime) / 1000);
            int nextTime;
            if (loadTime <= 0 || pass <= 0) {
                nextTime = 30;
            } else {
                nextTime = Math.max(2, 30 - pass);
            }
            handler.postDelayed(refreshRunnable, nextTime * 1000);
        }
    }

    public void destroyAd() {
        adController.destroy();
    }

    public final void refresh() {
        // Loads only when the controller reports ready; the timer is re-armed either way while
        // auto-refresh is on.
        if (hasAdReady()) {
            adController.load();
        }

        if (autoRefresh) {
            handler.removeCallbacks(refreshRunnable);
            handler.postDelayed(refreshRunnable, 30_000);
        }
    }
    /** return ad availables*/
    public boolean hasAdReady() {
        return adController.isReady();
    }
}
