package fenreria.loader;

import fenreria.base.AdError;

import loader.LoadedAd;

/**
 * What happens to a loaded ad on its show screen.
 */
public interface AdShowListener {
    void onReady(LoadedAd loadedAd);

    void onShowFailed(LoadedAd loadedAd, AdError adError);

    void onPlayed(LoadedAd loadedAd);

    void onClicked(LoadedAd loadedAd);

    void onClosed(LoadedAd loadedAd);
}
