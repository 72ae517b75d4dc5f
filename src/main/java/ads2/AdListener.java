package ads2;

import fenreria.base.Ad;

/**
 * Callbacks for one ad. Load and show failures carry an fenreria.base.AdError.
 */
public interface AdListener {
    void onLoaded(Ad ad);

    void onShown(Ad ad);

    void onClicked(Ad ad);

    void onClosed(Ad ad);

    void onLoadFailed(Ad ad, fenreria.base.AdError error);

    void onShowFailed(Ad ad, fenreria.base.AdError error);

    void onRewarded(Ad ad);
}
