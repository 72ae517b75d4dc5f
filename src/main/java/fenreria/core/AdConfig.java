package fenreria.core;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The offline H5 cache of ad pages: page loads through the resource loader, which caches each
 * page with the list of its assets, and answers from that cache.
 */
public class AdConfig {
    public static AdConfig instance;

    public final OfflineConfigManager configs;
    public final OfflineStore store;
    public final ResourceLoader loader;

    public static synchronized AdConfig getInstance(Context context) {
        if (instance == null) {
            instance = new AdConfig(context.getApplicationContext());
        }
        return instance;
    }

    public AdConfig(Context context) {
        configs = new OfflineConfigManager(context);
        store = new OfflineStore(context, configs);
        loader = new ResourceLoader(context, configs, new HttpRequests(), store);
    }

    /**
     * Loads url over the network (its cached copy when that fails); with cache set, the body is
     * cached once it has been read and closed.
     */
    public InputStream fetchStream(String url, Map<String, String> headers, boolean cache) {
        return loader.loadResource(url, headers, cache);
    }

    /**
     * A resource of the page at pageUrl from the page's saved asset list, else from the file cache.
     */
    public InputStream openCachedStream(String pageUrl, String url) {
        InputStream in = loader.readResourceFromCache(pageUrl, url);
        return in != null ? in : loader.getCachedResource(url);
    }

    public Map<String, List<String>> getResponseHeaders(String url) {
        return store.readHeaders(url);
    }

    public static boolean isCacheValid(CacheEntry entry) {
        return entry != null && entry.isValid();
    }

    /**
     * A stale entry is kept for a refresh while its cached headers say it has expired.
     */
    public boolean shouldRetain(CacheEntry entry) {
        return store.isExpired(entry.getAssetUrl());
    }

    /**
     * Reloads the page at url into the cache in the background.
     */
    public void requestUpdate(final String url, final ConfigLoader.Callback callback) {
        ExecutorHolder.getExecutor().execute(() -> {
            InputStream in = fetchStream(url, new HashMap<String, String>(), true);
            if (in == null) {
                callback.onFailure("load failed", url);
                return;
            }
            try {
                byte[] buffer = new byte[4096];
                while (in.read(buffer) > 0) {
                }
                in.close();
                callback.onSuccess(url);
            } catch (IOException e) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
                callback.onFailure(e.getMessage(), url);
            }
        });
    }
}
