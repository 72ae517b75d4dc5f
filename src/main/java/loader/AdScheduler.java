package loader;

import fenreria.base.AdError;
import fenreria.core.AdConfig2;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps at most one fetched splash ad per widget id. present hands the kept ad to the caller, or
 * fetches one for it; request fetches one ahead into the cache (when the config is enabled).
 */
public class AdScheduler {
    public final SplashLoader loader;
    public final AdConfig2 config;
    public final Map<String, LoadedAd> cache = new HashMap<>();
    public final Map<String, FetchHandle> ahead = new HashMap<>();

    public AdScheduler(SplashLoader loader, AdConfig2 config) {
        this.loader = loader;
        this.config = config;
    }

    public synchronized void present(String widgetId, SplashCallback callback) {
        LoadedAd kept = cache.remove(widgetId);
        if (kept != null && kept.isValid()) {
            callback.onSuccess(kept);
            return;
        }
        loader.fetch(widgetId, callback);
    }

    public synchronized void request(String widgetId, SplashCallback callback) {
        if (config != null && !config.isEnabled()) {
            return;
        }
        LoadedAd kept = cache.get(widgetId);
        if ((kept != null && kept.isValid()) || ahead.containsKey(widgetId)) {
            return;
        }
        ahead.put(widgetId, loader.fetch(widgetId, new SplashCallback() {
            @Override
            public void onSuccess(LoadedAd ad) {
                synchronized (AdScheduler.this) {
                    ahead.remove(widgetId);
                    cache.put(widgetId, ad);
                }
            }

            @Override
            public void onError(AdError error) {
                synchronized (AdScheduler.this) {
                    ahead.remove(widgetId);
                }
            }
        }));
    }
}
