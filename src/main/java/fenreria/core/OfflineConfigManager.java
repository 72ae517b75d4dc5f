/*
 * Mirrors an OfflineConfigStore in an in-memory map from asset key to CacheEntry. The constructor
 * subscribes to store file events, then loads every stored config on a background scheduler and
 * fills the map on the main thread. Updated files are reloaded one at a time in the same way, and
 * successful loads notify the ConfigListener. Store events carry file names, which findKey maps
 * back to keys. save and remove2 change the store first and update the map only on success, while
 * get2 reads the store directly.
 */
package fenreria.core;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

public class OfflineConfigManager {
    public OfflineConfigStore store;
    public Map<String, CacheEntry> configs = new HashMap<>();
    public ConfigListener listener;

    public interface ConfigListener {
        void onChanged();
    }

    public OfflineConfigManager(Context context) {
        store = new OfflineConfigStore(context);
        store.setListener(new OfflineConfigStore.ConfigListener() {
            @Override
            public void onConfigCreated(String filepath) {
            }

            @Override
            public void onConfigUpdated(String filepath) {
                // A file not yet in the map gives null here, which skips the freshness check so
                // the file is always reloaded.
                String assetUrl = findKey(filepath);
                if (assetUrl != null) {
                    CacheEntry config = configs.get(assetUrl);
                    File configFile = store.findConfigFile(filepath);
                    // Known files reload only when the file is newer: a cached 1000 against a file
                    // time of 1500 reloads, while equal times, a missing entry or a missing file
                    // are ignored.
                    if (config == null || configFile == null || config.getLastModified() >= configFile.lastModified()) {
                        // ignore event
                        return;
                    }
                    // config update
                    String.format("update config from: %s(%d), current(%d)",
                            filepath, configFile.lastModified(), config.getLastModified());
                }
                // New or newer files are read again from the store by name.
                loadConfigAsync(filepath);
            }

            @Override
            public void onConfigDeleted(String filepath) {
                String assetUrl = findKey(filepath);
                if (assetUrl != null) {
                    // Only the map entry is removed; the listener is not notified.
                    configs.remove(assetUrl);
                }
            }
        });
        // load all configs
        Observable.create(new ObservableOnSubscribe<List<CacheEntry>>() {
            @Override
            public void subscribe(ObservableEmitter<List<CacheEntry>> emitter) {
                List<CacheEntry> cacheEntries = store.loadAllConfigs();
                // A null list emits nothing, so the consumer below never receives null.
                if (cacheEntries != null) {
                    emitter.onNext(cacheEntries);
                }
                emitter.onComplete();
            }
        }).subscribeOn(q5.a_2.a())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<CacheEntry>>() {
                    @Override
                    public void accept(List<CacheEntry> cacheEntries) {
                        for (CacheEntry cacheEntry : cacheEntries) {
                            configs.put(cacheEntry.getAssetUrl(), cacheEntry);
                        }
                        // Notifies once per batch, and only when the batch has at least one entry.
                        if (listener != null && cacheEntries.size() > 0) {
                            listener.onChanged();
                        }
                    }
                });
    }

    public Collection<CacheEntry> getAllConfigs() {
        // A live view of the map's values, so later loads and removals show through it.
        return configs.values();
    }

    public void setListener(ConfigListener listener) {
        this.listener = listener;
    }

    public final void loadConfigAsync(final String filepath) {
        Observable.create(new ObservableOnSubscribe<CacheEntry>() {
            @Override
            public void subscribe(ObservableEmitter<CacheEntry> emitter) {
                CacheEntry cacheEntry = store.getConfigByName(filepath);
                if (cacheEntry != null) {
                    emitter.onNext(cacheEntry);
                }
                emitter.onComplete();
            }
        })
                .subscribeOn(q5.a_2.a())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<CacheEntry>() {
                    @Override
                    public void accept(CacheEntry config) {
                        // Entries without an asset URL have no key, so they are logged and
                        // dropped.
                        if (!TextUtils.isEmpty(config.getAssetUrl())) {
                            String assetUrl = config.getAssetUrl();
                            configs.put(assetUrl, config);
                            if (listener != null) {
                                listener.onChanged();
                            }
                        } else {
                            Log.e("OfflineConfigManager", "asyncUpdateConfig fail: " + filepath);
                        }
                    }
                });
    }

    /**
     * Keys the entry by its main file URL rather than getAssetUrl. With no main file the map is
     * left unchanged but true is still returned, and no listener fires.
     */
    public boolean save(CacheEntry config) {
        CacheEntry entry = store.saveConfig(config);
        if (entry != null) {
            CacheEntry.AssetFile af = entry.getMainFile();
            if (af != null) {
                configs.put(af.getUrl(), entry);
            }
        }
        return entry != null;
    }

    public boolean remove2(String assetUrl) {
        if (assetUrl == null || assetUrl.length() == 0) {
            return false;
        }
        boolean ret = store.deleteConfig(assetUrl);
        if (ret) {
            // Removes the entry under UrlChecker.toKey(assetUrl), the same key form get2 passes to
            // the store.
            configs.remove(UrlChecker.toKey(assetUrl));
        }
        return ret;
    }

    public final String findKey(String assetUrl) {
        // Scans a snapshot of the keys and returns the first key whose config file name equals the
        // given name, or null if none does.
        String[] keys = configs.keySet().toArray(new String[0]);
        for (String key: keys) {
            String assetName = OfflineConfigStore.getConfigFileName(key);
            if (TextUtils.equals(assetName, assetUrl)) {
                return key;
            }
        }
        return null;
    }

    public CacheEntry get2(String assetUrl) {
        if (assetUrl == null || assetUrl.length() == 0) {
            return null;
        }
        String key = UrlChecker.toKey(assetUrl);

        return store.getConfig(key);
    }
}
