/*
 * Keeps one splash ad per key in a shared static map and forwards each SplashAd call to a
 * SplashAdController created for that key. get hands out the cached wrapper, and destroy removes
 * the map entry before destroying the controller, so a later get for the same key builds a fresh
 * pair.
 */
package ads.splash;

import android.app.Activity;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class CachedSplashAd implements SplashAd {
    public static final Map<String, CachedSplashAd> CACHE = new HashMap<>();
    public final SplashAd delegate;
    public final String  key;

    public CachedSplashAd(String key) {
        this.key = key;
        this.delegate = new SplashAdController(key);
    }

    /**
     * Lookup and insert both run under the CACHE lock, so two threads asking for one key receive
     * the same instance; the constructor never registers itself, so only this method fills the
     * map.
     */
    public static CachedSplashAd get(String key) {
        synchronized (CACHE) {
            CachedSplashAd exists = CACHE.get(key);
            if (exists != null) {
                return exists;
            }

            CachedSplashAd ad = new CachedSplashAd(key);
            CACHE.put(key, ad);
            return ad;
        }
    }

    @Override public void setListener(SplashAdCallback listener) {
        delegate.setListener(listener);
    }

    @Override public void load() {
        delegate.load();
    }

    @Override public void show(Activity activity, ViewGroup container) {
        if (activity != null) {
            new WeakReference<>(activity);
        }
        delegate.show(activity, container);
    }

    @Override public void destroy() {
        synchronized (CACHE) {
            CACHE.remove(key);
        }
        delegate.destroy();
    }

    @Override public boolean isReady() {
        return delegate.isReady();
    }
}
