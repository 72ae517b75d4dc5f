/*
 * Keeps one interstitial and one rewarded ad in a process-wide singleton. updatePosition creates
 * each ad on first use with a relay listener, and otherwise moves it to the given activity; it
 * then starts loading whichever ad is not ready. A show stores the caller's AdCallback before
 * asking the ad to show. The relay reads that field when each event arrives, forwards the event to
 * it, and clears it and loads again when the ad is hidden or fails to display. reset destroys both
 * ads, so the next updatePosition builds new ones.
 */
package app.ad;

import android.app.Activity;

import app.base.AppLog;

import fenreria.sdk.HostMapper;

/**
 * The app's full-screen ads through MAX: one interstitial and one rewarded video, loaded for the
 * current position and loaded again after each show; a show reports to the caller's AdCallback.
 */
public class AdManager {
    public static final AdManager INSTANCE = new AdManager();

    public static AdManager getInstance() {
        return INSTANCE;
    }

    /** The app's MAX ad units. */
    public static String interstitialUnitId = "YOUR_MAX_INTERSTITIAL_UNIT_ID";
    public static String rewardedUnitId = "YOUR_MAX_REWARDED_UNIT_ID";
    /** The host every placeholder host of the ad SDK stands for. */
    public static final String FENRERIA_HOST = "apia.fenreria.global";
    /**
     * initFenreRiaHosts maps each of these four hosts to FENRERIA_HOST.
     */
    public static final String[] FENRERIA_PLACEHOLDER_HOSTS = {
            "api.nimbus.example", "api.adservice.example", "api.mediakit.example", "api.ads.example"};

    public BaseAd interstitial;
    public BaseAd rewarded;
    /**
     * The position last set; a null position passed in keeps it, and reset restores "other".
     */
    public String position = "other";
    public AdCallback interstitialCallback;
    public AdCallback rewardedCallback;

    /** Points the ad SDK's placeholder hosts at its server. */
    public void initFenreRiaHosts() {
        for (String host : FENRERIA_PLACEHOLDER_HOSTS) {
            HostMapper.getInstance().setHost(host, FENRERIA_HOST);
        }
    }

    public void initWithPosition(Activity activity, String position) {
        updatePosition(activity, position);
    }

    /** Makes position current and loads whichever ad is not loaded yet. */
    public void updatePosition(Activity activity, String position) {
        if (position != null) {
            this.position = position;
        }
        // The first call creates each ad and loads it with its unit id and a relay; later calls
        // only move it to the new activity.
        if (interstitial == null) {
            interstitial = new MaxInterstitialAdapter2();
            interstitial.load(activity, interstitialUnitId, interstitialUnitId, relay(true));
        } else {
            interstitial.attachActivity(activity);
        }
        if (rewarded == null) {
            rewarded = new MaxRewardedAdapter2();
            rewarded.load(activity, rewardedUnitId, rewardedUnitId, relay(false));
        } else {
            rewarded.attachActivity(activity);
        }
        // Any ad that is not ready starts loading again, so each call retries a failed load.
        if (!interstitial.isAdReady()) {
            interstitial.startLoading();
        }
        if (!rewarded.isAdReady()) {
            rewarded.startLoading();
        }
    }

    public boolean canShowInterstitialAt(Activity activity, String position) {
        // Both checks ignore their activity and position arguments and only ask whether the ad is
        // ready.
        return interstitial != null && interstitial.isAdReady();
    }

    public boolean canShowRewardedAt(Activity activity, String position) {
        return rewarded != null && rewarded.isAdReady();
    }

    public void showInterstitial(AdCallback callback, Activity activity, String position) {
        this.position = position == null ? this.position : position;
        // The callback is stored before the show so that the relay can hand it the events this
        // show raises.
        interstitialCallback = callback;
        if (interstitial == null) {
            updatePosition(activity, position);
        }
        interstitial.attachActivity(activity);
        // The ad's placement follows the current position.
        interstitial.placement = this.position;
        // canShow both checks readiness and, when the ad is ready, starts the show, as
        // MaxRewardedAdapter2 does; on false the caller hears "not ready" at once and a new load
        // starts.
        if (!interstitial.canShow()) {
            interstitialCallback = null;
            if (callback != null) {
                callback.onAdLoadFailed("interstitial not ready");
            }
            interstitial.startLoading();
        }
    }

    public void showRewarded(AdCallback callback, Activity activity, String position) {
        this.position = position == null ? this.position : position;
        rewardedCallback = callback;
        if (rewarded == null) {
            updatePosition(activity, position);
        }
        rewarded.attachActivity(activity);
        rewarded.placement = this.position;
        if (!rewarded.canShow()) {
            rewardedCallback = null;
            if (callback != null) {
                callback.onAdLoadFailed("rewarded video not ready");
            }
            rewarded.startLoading();
        }
    }

    /** Drops both ads; the next position loads new ones. */
    public void reset() {
        // After reset the fields are null, so the next updatePosition or show creates and loads
        // new ads.
        if (interstitial != null) {
            interstitial.destroyAd();
            interstitial = null;
        }
        if (rewarded != null) {
            rewarded.destroyAd();
            rewarded = null;
        }
        interstitialCallback = null;
        rewardedCallback = null;
        position = "other";
    }

    /** Hands one ad's events to the callback of its current show, and loads again once hidden. */
    public FullAdListener relay(boolean isInterstitial) {
        return new FullAdListener() {
            // callback() and ad() read the fields when an event arrives, not when the relay is
            // made, so they see the latest show and any reset.
            public AdCallback callback() {
                return isInterstitial ? interstitialCallback : rewardedCallback;
            }

            public BaseAd ad() {
                return isInterstitial ? interstitial : rewarded;
            }

            @Override
            public void onAdLoaded() {
                if (AppLog.isDebug()) {
                    AppLog.log("ad loaded, interstitial = " + isInterstitial);
                }
            }

            @Override
            public void onAdLoadFailed(int code, String errMsg) {
                // A load failure reaches the current callback if a show has set one; it neither
                // clears the callback nor reloads.
                AdCallback callback = callback();
                if (callback != null) {
                    callback.onAdLoadFailed(errMsg);
                }
            }

            @Override
            public void onAdDisplayFailed(int code, String errMsg) {
                // A display failure reaches the caller as a load failure; then the callback is
                // cleared and a new load is started.
                AdCallback callback = callback();
                if (callback != null) {
                    callback.onAdLoadFailed(errMsg);
                }
                if (isInterstitial) {
                    interstitialCallback = null;
                } else {
                    rewardedCallback = null;
                }
                BaseAd ad = ad();
                if (ad != null) {
                    ad.startLoading();
                }
            }

            @Override
            public void onAdShowed() {
                AdCallback callback = callback();
                if (callback != null) {
                    callback.onAdShowed();
                }
            }

            @Override
            public void onAdRewarded() {
                AdCallback callback = callback();
                if (callback != null) {
                    callback.onAdRewarded();
                }
            }

            @Override
            public void onAdHidden() {
                // Hiding ends the show: the callback hears it and is then cleared, so the next
                // show's events don't reach it, and the ad loads again.
                AdCallback callback = callback();
                if (callback != null) {
                    callback.onAdHidden();
                }
                if (isInterstitial) {
                    interstitialCallback = null;
                } else {
                    rewardedCallback = null;
                }
                BaseAd ad = ad();
                if (ad != null) {
                    ad.startLoading();
                }
            }

            @Override
            public void onAdClicked() {
                AdCallback callback = callback();
                if (callback != null) {
                    callback.onAdClicked();
                }
            }
        };
    }
}
