/*
 * Holds one process-wide AdLoader that fetches interstitials through InterstitialFetcher. Ads
 * subscribe and unsubscribe to its load results per placement id. The shared instance is built
 * lazily the first time Holder is touched, because the JVM initialises a nested class only on
 * first use.
 */
package ads;

import fenreria.core.AdConfig2;
import fenreria.loader.AdLoadListener;
import fenreria.loader.AdLoader;

public class AdLoaderHub {
    public static class Holder {
        public static final AdLoaderHub INSTANCE = new AdLoaderHub();

        public static AdLoaderHub getInstance() {
            return INSTANCE;
        }
    }

    public final AdLoader loader;

    public AdLoaderHub() {
        AdConfig2 config = new AdConfig2(0, 0, 0);
        loader = new AdLoader(
            new InterstitialFetcher(),
            config
        );
    }

    public static AdLoaderHub getInstance() {
        return Holder.getInstance();
    }

    public void removeCallback(
        String placementId,
        AdLoadListener loadCallback
    ) {
        loader.removeListener(placementId, loadCallback);
    }

    public void addCallback(String placementId, AdLoadListener loadCallback) {
        loader.addListener(placementId, loadCallback);
    }
}
