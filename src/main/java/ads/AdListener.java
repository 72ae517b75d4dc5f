package ads;

import fenreria.base.AdError;
import fenreria.base.Ad;

public interface AdListener {
    /**
     * Called when an ad was displayed on the screen.
     */
    void onAdShown(Ad ad);

    /**
     * Called when loading ends without an ad. The error carries the code and reason.
     */
    void onAdLoadFailed(Ad ad, AdError error);

    void onAdLoaded(Ad interstitialAd);

    /**
     * Called when an ad was clicked.
     */
    void onAdClicked(Ad ad);

    /**
     * Called when the ad failed to display.
     */
    void onAdShowFailed(Ad ad, AdError error);

    /**
     * Called when the ad was closed.
     */
    void onAdClosed(Ad ad);
}
