/*
 * Events a full-screen ad reports: load outcome, display failure with code and message, shown,
 * reward, hide and click.
 */
package app.ad;

public interface FullAdListener {

    void onAdLoaded();

    void onAdLoadFailed(int code, String errMsg);

    void onAdDisplayFailed(int code, String errMsg);

    void onAdShowed();

    void onAdRewarded();

    void onAdHidden();

    void onAdClicked();
}
