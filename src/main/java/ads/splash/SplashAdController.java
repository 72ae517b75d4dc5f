/*
 * Drives one splash ad slot. load checks the key against the configured keywords, arms a
 * 120-second timer and asks AdManager to show the key, with fetchCallback receiving the result. An
 * accepted result is stored, wired to showCallback and measured for its aspect ratio, after which
 * show posts a SplashAdView into the caller's container. The loading flag and currentAd are shared
 * by all callbacks: loading gates which fetch results are accepted, and currentAd gates which
 * display events reach the listener. When the SDK is not yet initialized, the load waits on the
 * SDK timeout listener, which calls startLoad again.
 */
package ads.splash;

import android.app.Activity;
import android.view.ViewGroup;

import com.fenreria.sdk.splash.SplashAdView;

import fenreria.base.Ad;
import fenreria.base.AdConfig;
import fenreria.base.AdError;
import fenreria.base.AdLog;
import fenreria.base.FenreRiaSdk;
import fenreria.base.TimeoutTask;

import io.reactivex.disposables.Disposable;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

import layout.AspectRatio;

import loader.LoadedAd;
import loader.SplashCallback;
import loader.SplashEventListener;

import reactive.Timers;

public class SplashAdController implements SplashAd, Ad {
    /**
     * True from startLoad until a fetch result, the timer firing, or destroy; fetch results that
     * arrive while it is false are dropped.
     */
    public boolean loading = false;
    /**
     * Null when no ad is held: before each new load, after a release, after a display error and
     * after destroy.
     */
    public LoadedAd currentAd;
    public SplashAdView splashView;
    public Disposable timeoutTask;
    public AspectRatio ratio;

    public SplashAdCallback listener;

    public final String key;

    public SplashAdController(String key) {
        this.key = key;
    }

    /**
     * A result is accepted only while a load is pending and no ad is held, so results arriving
     * after a timeout or after an earlier success are ignored.
     */
    public final SplashCallback fetchCallback = new SplashCallback() {
        @Override
        public void onSuccess(LoadedAd ad) {
            if (hasAd()) {
                return;
            }
            if (!isLoading()) {
                return;
            }
            loading = false;
            cancelTimer();
            currentAd = ad;
            currentAd.setEventListener(showCallback);

            ratio = new SplashAdAspect(ad.getAd());
            // The SDK listener is only needed while a load waits on initialization, so it is
            // dropped once the load ends.
            FenreRiaSdk.getInstance().removeTimeoutListener(timeoutListener);
            AdManager.get().fetch(key, fetchCallback);

            // A successful load reaches the listener as onAdLoaded.
            notifySuccess();
        }

        @Override
        public void onError(AdError error) {
            if (hasAd()) {
                return;
            }
            if (!isLoading()) {
                return;
            }
            loading = false;

            cancelTimer();
            FenreRiaSdk.getInstance().removeTimeoutListener(timeoutListener);
            AdManager.get().fetch(key, fetchCallback);

            notifyFetchFailed(new SplashAdError(error));
        }
    };

    public AspectRatio getRatio() {
        return ratio;
    }

    public String getKey() {
        return key;
    }

    /**
     * Events are forwarded only for the ad currently held; the identity check drops events from an
     * ad that has since been replaced or cleared.
     */
    public final SplashEventListener showCallback = new SplashEventListener() {
        @Override public void onClicked(LoadedAd ad) {
            if (!hasAd()) {
                return;
            }
            if (currentAd != ad) {
                return;
            }
            if (listener != null) {
                listener.onAdClicked(SplashAdController.this);
            }
        }

        @Override
        public void onReleased(LoadedAd ad) {
            if (!hasAd()) {
                return;
            }
            if (currentAd != ad) {
                return;
            }
            // 已显示的ad进行了释放
            currentAd = null;
            // currentAd is already cleared here, so within onLoaded hasAd is false and a new load
            // can start.
            if (listener != null) {
                listener.onLoaded(SplashAdController.this);
            }
        }

        @Override
        public void onStateChanged(LoadedAd ad) {
            if (!hasAd()) {
                return;
            }
        }

        @Override
        public void onDismissed(LoadedAd ad) {
            if (!hasAd()) {
                return;
            }
            if (currentAd != ad) {
                return;
            }
            notifyDismiss();
        }

        @Override
        public void onError(LoadedAd ad, AdError error) {
            if (!hasAd()) {
                return;
            }
            if (currentAd != ad) {
                return;
            }
            Objects.toString(error);

            // Clearing first means that inside the error handler isReady is false and show reports
            // the ad as not loaded.
            currentAd = null;
            notifyError(new SplashAdError(error));
        }
    };

    /**
     * Registered only when startLoad had to start SDK initialization; if it fires while still
     * loading, it cancels the timer and runs startLoad again, which repeats the initialization
     * check.
     */
    public final TimeoutTask timeoutListener = new TimeoutTask() {
        @Override
        public void onTimeout() {
            if (!isLoading()) {
                return;
            }

            cancelTimer();
            startLoad();
        }
    };

    public final void startTimeout() {
        cancelTimer();
        // Fires once, after 120 seconds, into onTimeout; cancelling first keeps at most one
        // pending timer per controller.
        timeoutTask = Timers.timer(120L, TimeUnit.SECONDS).subscribe(this::onTimeout);
    }

    public final void cancelTimer() {
        if (timeoutTask != null) {
            timeoutTask.dispose();
            timeoutTask = null;
        }
    }

    /**
     * Abandons the pending load: clears the flag and the fired timer, drops the SDK listener, and
     * reports TIMEOUT only when no ad is held.
     */
    private void onTimeout(Long ignore) {
        if (!isLoading()) {
            return;
        }
        loading = false;
        timeoutTask = null;

        FenreRiaSdk.getInstance().removeTimeoutListener(timeoutListener);

        AdManager.get().fetch(key, fetchCallback);
        if (!hasAd()) {
            // 超时，并且没有缓存的Ad时
            notifyFetchFailed(SplashAdError.TIMEOUT);
        }
    }

    @Override
    public void setListener(SplashAdCallback listener) {
        this.listener = listener;
    }

    @Override
    public synchronized void load() {
        long now = System.currentTimeMillis();

        // A null keyword list accepts any key; a non-null list rejects missing keys with
        // INVALID_UNIT_ID and leaves the loading state unchanged.
        if (AdConfig.getInstance().keywords != null && !AdConfig.getInstance().keywords.contains(getKey())) {
            SplashAdError error = SplashAdError.INVALID_UNIT_ID;
            AdLog.info("SplashAd", "loadAd fail: " + error);

            notifyFetchFailed(error);
            return;
        }

        // A second load during a pending one is ignored, so the running timer is not restarted.
        if (isLoading()) {
            AdLog.info("SplashAd", "loadAd, is loading, skip.");
            return;
        }
        startLoad();
    }

    public final void startLoad() {
        if (currentAd != null && currentAd.isShowing()) {
            // a splash ad is being displayed
            notifyFetchFailed(new SplashAdError(5009, "Ad is showing"));
            return;
        }
        // An ad that is held but not showing is discarded, because fetchCallback drops any result
        // while an ad is held.
        currentAd = null;

        loading = true;

        // Without initialization the request is deferred: initialization starts, the timer is
        // armed, and timeoutListener is registered to retry.
        if (!FenreRiaSdk.isInitialized()) {
            FenreRiaSdk.getInstance().initialize();
            startTimeout();
            FenreRiaSdk.getInstance().addTimeoutListener(timeoutListener);
            return;
        }

        startTimeout();
        AdManager.get().show(key, fetchCallback);
    }

    @Override public void show(Activity activity, ViewGroup container) {
        long now = System.currentTimeMillis();

        SplashAdError error;
        // Checks run in order: SDK initialized, ad held, ad still valid; isExpired is reached only
        // after hasAd, so currentAd is non-null there.
        if (!FenreRiaSdk.isInitialized()) {
            error = SplashAdError.NOT_INITIALIZED;
        } else if (!hasAd()) {
            error = new SplashAdError(5003, "Ad is not loaded.");
        } else if (isExpired()) {
            error = SplashAdError.INVALID;
        } else {
            showSplash(container);
            return;
        }

        notifyError(error);
    }

    public final void showSplash(ViewGroup container) {
        if (FenreRiaSdk.getInstance().getContext() == null) {
            notifyError(new SplashAdError(5003, "Sdk initialize " +
                    "error, context is null."));
            return;
        }
        // Marked as showing before the post, so a startLoad that runs in between fails with 5009
        // instead of discarding this ad.
        currentAd.setShowing(true);
        // The view work runs later on the container's message queue; any earlier splash view is
        // detached first.
        container.post(new Runnable() {
            @Override
            public void run() {
                releaseView();

                int delay = 0;
                if (AdConfig.getInstance().splash != null && AdConfig.getInstance().splash.getConfig() != null) {
                    delay = AdConfig.getInstance().splash.getConfig().getDelay();
                }
                // A missing splash config and a configured delay of 0 both fall back to 4.
                if (delay == 0) {
                    delay = 4;
                }

                splashView = new SplashAdView(container.getContext());
                splashView.show(SplashAdController.this, container, delay);
            }
        });
    }

    /**
     * Resets all state, so late fetch, display or timer callbacks find no listener, no ad and
     * loading false, and return early.
     */
    @Override
    public void destroy() {
        releaseView();
        // clean data.
        listener = null;
        currentAd = null;

        // clean fetch
        AdManager.get().fetch(key, fetchCallback);

        cancelTimer();
        FenreRiaSdk.getInstance().removeTimeoutListener(timeoutListener);
        loading = false;
    }

    public void releaseView() {
        if (splashView != null) {
            splashView.detach();
        }
        splashView = null;
    }

    @Override
    public boolean isReady() {
        return hasAd() && !isExpired();
    }

    public final boolean isLoading() {
        return loading ;
    }

    /**
     * Reads currentAd without a null check; isReady and show call hasAd first.
     */
    public boolean isExpired() {
        return !currentAd.isValid();
    }

    public boolean hasAd() {
        return currentAd != null;
    }

    // region notify
    public void notifyError(SplashAdError error) {
        if (listener != null) {
            listener.onError(this, error);
        }
    }

    public void notifyFetchFailed(SplashAdError error) {
        if (listener != null) {
            listener.onAdLoadFailure(this, error);
        }
    }

    public void notifySuccess() {
        if (listener != null) {
            listener.onAdLoaded(this);
        }
    }

    public void notifyDismiss() {
        if (listener != null) {
            listener.onAdClosed(this);
        }
    }

    public LoadedAd getAd() {
        return currentAd;
    }
    // endregion
}
