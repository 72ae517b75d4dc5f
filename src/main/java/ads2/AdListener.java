package ads2;

import adbase.Ad;

/**
 * Callbacks for one ad. Load and show failures carry an adbase.AdError.
 */
public interface AdListener {
    void onLoaded(Ad ad);

    void onShown(Ad ad);

    void onClicked(Ad ad);

    void onClosed(Ad ad);

    void onLoadFailed(Ad ad, adbase.AdError error);

    void onShowFailed(Ad ad, adbase.AdError error);

    void onRewarded(Ad ad);
}
