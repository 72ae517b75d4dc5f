/*
 * Backs BaseAd with an AppLovin MAX interstitial. createAd builds the MaxInterstitialAd for the
 * unit and activity and registers a MaxAdListener. That listener logs in debug builds and relays
 * each MAX callback to the given FullAdListener, turning a MaxError into a code and message. The
 * loaded flag becomes true only on a successful load. It becomes false on a new request, a load or
 * display failure, display and hide. createAd must run before requestAd, isAdReady, canShow or
 * destroyAd, since each of them uses the interstitial field.
 */
package app.ad;

import android.app.Activity;

import app.base.AppLog;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;

import tap.coin.make.money.online.take.surveys.utils.ad.AdType;

public class MaxInterstitialAdapter2 extends BaseAd {

    /**
     * Null until createAd runs.
     */
    public MaxInterstitialAd interstitial;
    /**
     * True between a successful load and the next request, failure, display or hide; isAdShown
     * returns it.
     */
    public boolean loaded = false;

    /**
     * Sets the flag on the given adapter and returns the same value.
     */
    public static boolean setLoaded(MaxInterstitialAdapter2 ad, boolean loaded) {
        ad.loaded = loaded;
        return loaded;
    }

    @Override
    public void createAd(Activity activity, String unitId, FullAdListener listener) {
        if (AppLog.isDebug()) {
            AppLog.log("unitId = " + unitId);
        }

        // Each createAd call replaces the field with a fresh instance for this unit and activity.
        interstitial = new MaxInterstitialAd(unitId, activity);

        interstitial.setListener(new MaxAdListener() {
            @Override
            public void onAdLoaded(MaxAd maxAd) {
                if (AppLog.isDebug()) {
                    AppLog.log("unitId = " + unitId);
                }

                loaded = true;
                if (listener != null) {
                    listener.onAdLoaded();
                }
            }

            @Override
            public void onAdClicked(MaxAd maxAd) {
                if (AppLog.isDebug()) {
                    AppLog.log("unitId = " + unitId);
                }

                if (listener != null) {
                    listener.onAdClicked();
                }
            }

            @Override
            public void onAdLoadFailed(String s, MaxError maxError) {
                if (AppLog.isDebug()) {
                    AppLog.log("unitId = " + unitId + ", error = " + maxError.getCode() + ", " + maxError.getMessage());
                }

                loaded = false;
                if (listener != null) {
                    listener.onAdLoadFailed(maxError.getCode(), maxError.getMessage());
                }
            }

            @Override
            public void onAdDisplayed(MaxAd maxAd) {
                if (AppLog.isDebug()) {
                    AppLog.log("unitId = " + unitId);
                }

                // Cleared on display, so a displayed interstitial no longer counts as loaded.
                loaded = false;
                if (listener != null) {
                    listener.onAdShowed();
                }
            }

            @Override
            public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
                if (AppLog.isDebug()) {
                    AppLog.log("unitId = " + unitId + ", error = " + maxError.getCode() + ", " + maxError.getMessage());
                }

                loaded = false;
                if (listener != null) {
                    listener.onAdDisplayFailed(maxError.getCode(), maxError.getMessage());
                }
            }

            @Override
            public void onAdHidden(MaxAd maxAd) {
                if (AppLog.isDebug()) {
                    AppLog.log("unitId = " + unitId);
                }

                loaded = false;
                if (listener != null) {
                    listener.onAdHidden();
                }
            }
        });

    }

    @Override
    public void attachActivity(Activity activity) {

    }

    @Override
    public void destroyAd() {
        interstitial.destroy();
    }

    @Override
    public String getAdName() {
        // Name and type are both the enum constant name MAX_INTERSTITIAL, so BaseAd picks the
        // interstitial event names.
        return AdType.MAX_INTERSTITIAL.name();
    }

    @Override
    public boolean isAdShown() {
        // Returns the loaded flag, which turns false once the ad has been displayed.
        return loaded;
    }

    @Override
    public boolean isAdReady() {
        if (AppLog.isDebug()) {
            AppLog.log("isAdReady = " + interstitial.isReady());
        }
        // Readiness comes from the SDK, not from the local loaded flag.
        return interstitial.isReady();
    }

    @Override
    public void requestAd() {
        if (AppLog.isDebug()) {
            AppLog.log("loadSelfAd");
        }

        // Cleared before loading so a true value from an earlier load does not carry over to the
        // new request.
        loaded = false;

        interstitial.loadAd();
    }

    /**
     * When the ad is ready this shows it and returns true; otherwise it shows nothing and returns
     * false.
     */
    @Override
    public boolean canShow() {
        if (isAdReady()) {
            interstitial.showAd();
            return true;
        }
        return false;
    }

    @Override
    public String getAdType() {
        return AdType.MAX_INTERSTITIAL.name();
    }
}
