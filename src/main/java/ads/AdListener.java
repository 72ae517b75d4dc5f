package ads;

import fenreria.base.AdError;
import fenreria.base.BaseAd;

public interface AdListener {
    /**
     * Called when an ad was displayed on the screen.
     */
    void onAdShown(BaseAd ad);

    /**
     * Called when loading ends without an ad. The error carries the code and reason.
     */
    void onAdLoadFailed(BaseAd ad, AdError error);

    void onAdLoaded(BaseAd interstitialAd);

    /**
     * Called when an ad was clicked.
     */
    void onAdClicked(BaseAd ad);

    /**
     * Called when the ad failed to display.
     */
    void onAdShowFailed(BaseAd ad, AdError error);

    /**
     * Called when the ad was closed.
     */
    void onAdClosed(BaseAd ad);
}
