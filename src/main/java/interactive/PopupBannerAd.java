/*
 * Loads a popup banner ad's data and opens it in PopupBannerActivity. load checks the unit id
 * against AdConfig and the loading flag. startLoad then either fetches at once or, when the SDK is
 * not initialized, starts initialization and registers timeoutTask with the SDK. Each attempt runs
 * under a 120-second timer; success, failure and timeout all end the attempt by clearing loading
 * and unregistering timeoutTask before the AdCallback hears of it. isReady and show depend only on
 * adData being set.
 */
package interactive;

import fenreria.core.AdRequests;
import fenreria.core.LoadCallback;
import fenreria.core.RequestCall;
import core.ResourcePreloader;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.fenreria.sdk.interactive.PopupBannerActivity;

import io.reactivex.disposables.Disposable;

import model.PopupAdData;
import reactive.Timers;
import sdk.ActivityLauncher;
import fenreria.base.AdConfig;
import fenreria.base.AdError;
import fenreria.base.FenreRiaSdk;
import fenreria.base.AdLog;
import sdk.AdPlacement;
import fenreria.base.TimeoutTask;

import java.util.concurrent.TimeUnit;

public class PopupBannerAd implements InteractiveAd {

    public final String adUnitId;
    public final AdPlacement adPlacement;
    public RequestCall fetchCall;
    public AdCallback listener;
    public PopupAdData adData;
    public Disposable timeoutSubscription;
    /**
     * True from startLoad until success, failure or timeout; load skips while it is set.
     */
    public boolean loading = false;

    public PopupBannerAd(String adUnitId) {
        this.adUnitId = adUnitId;
        adPlacement = new AdPlacement(adUnitId);
    }

    public void setListener(AdCallback listener) {
        this.listener = listener;
    }

    /**
     * The config check comes first, so a blocked unit id fails with INVALID_UNIT_ID even while
     * another load is running; with no config present, every id passes.
     */
    public synchronized void load() {
        // 校验广告 ID
        if (AdConfig.getInstance().config != null) {
            if (!AdConfig.getInstance().config.isAllowed(adUnitId)) {
                AdErrorCode error = AdErrorCode.INVALID_UNIT_ID;
                AdLog.info("PopupBannerAd", "loadAd fail: " + error);
                onLoadFailed(error);
                return;
            }
        }

        // 是否正在加载
        if (isLoading()) {
            AdLog.info("PopupBannerAd", "loadAd, is loading, skip.");
            return;
        }
        startLoad();
    }

    public final void cancelFetch() {
        if (fetchCall != null) {
            fetchCall.cancel();
            return;
        }
    }

    public final void fetchAd(Context context, String adUnitId) {
        // A second call while a request is out does nothing.
        if (fetchCall != null) {
            return;
        }
        fetchCall = AdRequests.fetchPopupBanners(context, adUnitId, new LoadCallback<PopupAdData>() {
            @Override
            public void onSuccess(PopupAdData data) {
                // Cleared before the listener runs, so a fetchAd made from inside onLoaded or
                // onFailed starts a new request.
                fetchCall = null;
                if (data == null || !(URLUtil.isHttpUrl(data.getUrl()) || URLUtil.isHttpsUrl(data.getUrl()))) {
                    AdLog.info("PopupBannerAd", "Data format error");
                    AdErrorCode error = new AdErrorCode(5003,
                            "Data format is not standardized");
                    onLoadFailed(error);

                } else {
                    adData = data;
                    onAdLoaded();
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage, String errorName) {
                AdLog.info("PopupBannerAd", "fetch data failed, please check the network");
                fetchCall = null;
                AdErrorCode error;
                // Same mapping as the icon presenters: -1000 to 5003, positive codes kept, the
                // rest to 5005.
                if (errorCode == -1000) {
                    error = new AdErrorCode(5003, "Request Error: " + errorCode);
                } else if (errorCode > 0) {
                    error = new AdErrorCode(errorCode, errorMessage);
                } else {
                    error = new AdErrorCode(5005, "Request Error: " + errorCode);
                }
                onLoadFailed(error);
            }
        });
    }

    public void onLoadFailed(AdError errorCode) {
        loading = false;
        cancelTimeoutTask();
        FenreRiaSdk.getInstance().removeTimeoutListener(timeoutTask);
        if (listener != null) {
            listener.onFailed(adPlacement, errorCode);
        }
    }

    @Override
    public boolean isReady() {
        return isAdLoaded();
    }

    public final void cancelTimeoutTask() {
        if (timeoutSubscription != null) {
            timeoutSubscription.dispose();
            timeoutSubscription = null;
        }
    }

    public final void startLoad() {
        // Clearing adData first makes isReady false for the whole new attempt, so an earlier ad
        // cannot be shown while this one loads.
        adData = null;
        loading = true;
        if (!FenreRiaSdk.isInitialized()) {
            FenreRiaSdk.getInstance().initialize();
            // Without an initialized SDK nothing is fetched here; timeoutTask is registered so the
            // SDK can call it, and its run calls startLoad again.
            startTimeout();
            FenreRiaSdk.getInstance().addTimeoutListener(timeoutTask);
        } else {
            startTimeout();
            Context context = FenreRiaSdk.getInstance().getContext();
            fetchAd(context, adUnitId);
        }
    }

    /**
     * Ignored once loading has ended; otherwise it drops the running timer and calls startLoad
     * again, which fetches if the SDK is initialized by then or registers this task again if not.
     */
    public final TimeoutTask timeoutTask = new TimeoutTask() {
        @Override
        public void run() {
            if (!isLoading()) {
                // loaded
                return;
            }
            // reset timeout task
            cancelTimeoutTask();
            startLoad();
        }
    };

    public final boolean isLoading() {
        return loading;
    }

    public void onAdLoaded() {
        loading = false;
        cancelTimeoutTask();

        Context context = FenreRiaSdk.getInstance().getContext();
        if (context != null && adData != null && !TextUtils.isEmpty(adData.getUrl())) {
            // Types 1 and 2 go through preload, and any other type goes through download of the
            // same URL.
            if ((adData.getType() == 1) || (adData.getType() == 2)) {
                ResourcePreloader.get(context).preload(adData.getUrl(), null);
            } else {
                ResourcePreloader.get(context).download(adData.getUrl());
            }
        }
        FenreRiaSdk.getInstance().removeTimeoutListener(timeoutTask);
        if (listener != null) {
            listener.onLoaded(adPlacement);
        }
    }

    /**
     * Any earlier timer is cancelled first, so each attempt has one 120-second deadline; a retry
     * through timeoutTask starts the count again.
     */
    public final void startTimeout() {
        cancelTimeoutTask();
        PopupBannerAd self = this;
        timeoutSubscription = Timers.timer(120L, TimeUnit.SECONDS).subscribe(l -> self.onLoadTimeout(l));
    }

    private void onLoadTimeout(Long aLong) {
        isLoading();
        if (!isLoading()) {
            return;
        }
        loading = false;
        timeoutSubscription = null;
        FenreRiaSdk.getInstance().removeTimeoutListener(timeoutTask);
        // stop loading
        cancelFetch();
        // Reports AdErrorCode.TIMEOUT (5001) unless adData was set.
        if (!isAdLoaded()) {
            onLoadFailed(AdErrorCode.TIMEOUT);
        }
    }

    public boolean isAdLoaded() {
        return adData != null;
    }

    @Override
    public void show() {
        // Showing needs an initialized SDK and loaded data; otherwise it only logs a warning.
        if (!FenreRiaSdk.isInitialized()) {
            AdLog.warn("PopupBannerAd", "show, SDK is not initialized.");
            return;
        }
        if (!isAdLoaded()) {
            // ad not loaded
            AdLog.warn("PopupBannerAd", "show, Ad is not loaded.");
            return;
        }

        Context context = FenreRiaSdk.getInstance().getContext();
        // Hands the ad URL to PopupBannerActivity and starts it from the SDK context; adData stays
        // set, so show can be called again.
        Intent intent = PopupBannerActivity.createIntent(context, adData.getUrl(), true);
        ActivityLauncher.start(context, intent);
    }
}
