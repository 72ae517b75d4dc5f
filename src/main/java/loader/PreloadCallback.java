package loader;

import fenreria.base.AdError;

/**
 * The result of a preload query: the tag and URL of the resource to fetch ahead.
 */
public interface PreloadCallback {
    void onSuccess(String tag, String url);

    void onError(AdError error);
}
