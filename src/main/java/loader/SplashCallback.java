package loader;

import fenreria.base.AdError;

/**
 * The result of one splash fetch.
 */
public interface SplashCallback {
    void onSuccess(LoadedAd ad);

    void onError(AdError error);
}
