/*
 * Keeps one process-wide AdScheduler, built from a SplashAdFetcher and a config of three zeros,
 * and sends every fetch and show request for a key through it.
 */
package ads.splash;

import fenreria.core.AdConfig2;

import loader.AdScheduler;
import loader.SplashCallback;

public class AdManager {
    /**
     * The nested holder creates INSTANCE when Holder is first used, which the outer get triggers.
     */
    public static class Holder {
        public static final AdManager INSTANCE = new AdManager();

        public static AdManager get() {
            return INSTANCE;
        }
    }

    public static AdManager get() {
        return Holder.get();
    }

    public final AdScheduler fetcher;
    public AdManager() {
        AdConfig2 config = new AdConfig2(0, 0, 0);
        fetcher = new AdScheduler(new SplashAdFetcher(), config);
    }

    /**
     * Forwards to the scheduler's request; show below forwards to present with the same key and
     * callback.
     */
    public void fetch(String appId, SplashCallback cb) {
        fetcher.request(appId, cb);
    }

    public void show(String appId, SplashCallback cb) {
        fetcher.present(appId, cb);
    }
}
