package fenreria.loader;

import fenreria.base.AdError;

/**
 * The result of a preload query: the key and URL of the resource to fetch ahead.
 */
public interface PreloadListener {
    void onSuccess(String key, String value);

    void onFail(AdError adError);
}
