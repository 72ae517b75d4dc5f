package loader;

import fenreria.base.AdError;

/**
 * Events of a loaded splash ad while it is shown.
 */
public interface SplashEventListener {
    void onClicked(LoadedAd ad);

    void onReleased(LoadedAd ad);

    void onStateChanged(LoadedAd ad);

    void onDismissed(LoadedAd ad);

    void onError(LoadedAd ad, AdError error);
}
