package fenreria.loader;

import fenreria.base.AdError;

import loader.LoadedAd;

/**
 * The result of one ad load.
 */
public interface AdLoadListener {
    void onSuccess(LoadedAd loadedAd);

    void onFail(AdError adError);
}
