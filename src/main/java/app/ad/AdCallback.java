/*
 * Callback contract for ad events: hidden, rewarded, load failure, clicked and shown.
 */
package app.ad;

public interface AdCallback {
    void onAdHidden();
    void onAdRewarded();
    void onAdLoadFailed(String errorMessage);
    void onAdClicked();
    void onAdShowed();
}
