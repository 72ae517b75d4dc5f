/*
 * Fetches full-screen ads by placement id, with or without keywords, or preloads them; each call
 * returns a FetchHandle, which AdLoader may cancel.
 */
package fenreria.loader;

import fenreria.core.ExpirableKeywords;

import java.util.List;

import loader.FetchHandle;

/**
 * Fetches full-screen ads for a placement id.
 */
public interface AdFetcher {
    FetchHandle load(String placementId, AdLoadListener listener);

    FetchHandle loadWithKeywords(String placementId, List<ExpirableKeywords> list, AdLoadListener listener);

    FetchHandle preload(String placementId, PreloadListener listener);
}
