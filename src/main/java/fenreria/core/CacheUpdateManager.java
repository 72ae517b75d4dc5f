/*
 * Refreshes cached offline configs when the app goes to the background. Lifecycle callbacks count
 * started activities, and when the last one stops and more than two hours have passed since
 * lastCheckTime, they call startUpdate. startUpdate collects the cached entries that have a main
 * file, orders them with the last-modified comparator and drops the entries that need no refresh.
 * It then hands the rest to updateNext, which requests one entry at a time and moves on from each
 * request's callback. The updating flag stays set from startUpdate until updateNext runs out of
 * entries, so no second run can start in between.
 */
package fenreria.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class CacheUpdateManager {

    public static final String LOG_TAG;

    public OfflineConfigManager adCache;
    public AdConfig adConfig;
    public Context context;

    /**
     * Set by startUpdate and cleared only by updateNext once its iterator is exhausted; while it
     * is set, further startUpdate calls return early.
     */
    public boolean updating = false;

    public long lastUpdateTime = 0;
    /**
     * Throttles background-triggered updates; it is written before startUpdate runs, so a run that
     * bails out for lack of network still pushes the next check two hours away.
     */
    public long lastCheckTime = 0;

    static {
        LOG_TAG = "z2";
    }

    /**
     * The context stays null when app is null, and isNetworkAvailable returns false for a null
     * context, so startUpdate then always stops at the network check. lifecycleCallbacks is
     * declared below, but instance field initializers run before this body, so it is already set
     * when registered.
     */
    public CacheUpdateManager(Application app, AdConfig config, OfflineConfigManager cache) {
        if (app != null) {
            Context ctx = app.getApplicationContext();
            context = ctx;
            if (ContextUtils.isValid(ctx)) {
                app.registerActivityLifecycleCallbacks(lifecycleCallbacks);
            }
        }
        adConfig = config;
        adCache = cache;
    }

    public Application.ActivityLifecycleCallbacks lifecycleCallbacks =
            new Application.ActivityLifecycleCallbacks() {
                // Number of activities between onActivityStarted and onActivityStopped across the
                // whole app.
                public int startedActivities = 0;

                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                }

                @Override
                public void onActivityStarted(Activity activity) {
                    // Post-increment keeps the old count, so a start counts as first when the
                    // count goes from 0 to 1.
                    int previous = startedActivities++;
                    boolean isFirstStart = previous <= 0 && startedActivities > 0;
                    if (isFirstStart) {
                        // enter foreground
                    }
                }

                @Override
                public void onActivityResumed(Activity activity) {
                }

                @Override
                public void onActivityPaused(Activity activity) {
                }

                @Override
                public void onActivityStopped(Activity activity) {
                    // Reaching zero means no activity is visible, which is the point where the app
                    // is treated as backgrounded.
                    startedActivities--;
                    boolean isLastStop = startedActivities <= 0;
                    if (isLastStop) {
                        // enter background
                        long now = System.currentTimeMillis();
                        // 2 * 3600 * 1000 = 7,200,000 ms, which is two hours. Because
                        // lastCheckTime starts at 0, the first background transition always
                        // triggers an update.
                        if (now - lastCheckTime > 2 * 3600 * 1000) {
                            lastCheckTime = now;
                            startUpdate();
                        }
                    }
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                }
            };

    /**
     * Each request's callback, on success or failure alike, calls back into this method, so
     * requests run strictly one after another. An empty iterator clears the updating flag at once.
     */
    public final void updateNext(final Iterator<CacheEntry> iterator) {
        if (iterator.hasNext()) {
            final CacheEntry entry = iterator.next();
            final long start = System.currentTimeMillis();
            adConfig.requestUpdate(entry.getAssetUrl(), new ConfigLoader.Callback() {
                @Override
                public void onSuccess(String config) {
                    continueUpdate(CacheUpdateManager.this, iterator);
                }

                @Override
                public void onFailure(String error, String info) {
                    continueUpdate(CacheUpdateManager.this, iterator);
                }
            });
        } else {
            setUpdating(false);
        }
    }

    /**
     * Fresh means the main file was modified less than 3,600,000 ms (one hour) ago, so a file
     * modified 59 minutes ago is fresh. A null entry or a missing main file counts as not fresh.
     */
    public static boolean isFresh(CacheEntry entry) {
        if (entry == null) {
            return false;
        }
        CacheEntry.AssetFile assetFile = entry.getMainFile();
        if (assetFile == null) {
            return false;
        }
        long duration = System.currentTimeMillis() - assetFile.getLastModified();
        return duration < 3600 * 1000;
    }

    /**
     * Synchronized, so the check and set of updating cannot interleave between two callers of this
     * method.
     */
    public synchronized void startUpdate() {
        if (isUpdating()) {
            Log.e(LOG_TAG, "already updating.");
            return;
        }

        if (!NetworkUtils.isNetworkAvailable(context)) {
            Log.e(LOG_TAG, "network not avaliable.");
            return;
        }

        setUpdating(true);

        lastUpdateTime = System.currentTimeMillis();
        // A first run started directly, rather than from the lifecycle callback, seeds
        // lastCheckTime, so the background trigger then waits two hours from this run.
        if (lastCheckTime == 0) {
            lastCheckTime = lastUpdateTime;
        }

        Collection<CacheEntry> entries = adCache.getAllConfigs();
        List<File> assets = new LinkedList<>();

        Map<String, String> cacheKeys = new HashMap<>();
        // Entries without a main file path are skipped. The map links each path to its asset URL,
        // and if two entries share a path, the later one's URL wins.
        for (CacheEntry entry : entries) {
            String assetPath = null;
            if (entry.getMainFile() != null) {
                assetPath = entry.getMainFile().getPath();
            }
            if (assetPath != null) {
                File asset = new File(assetPath);
                assets.add(asset);
                cacheKeys.put(assetPath, entry.getAssetUrl());
            }
        }
        Collections.sort(assets, new OfflineWebCache.LastModifiedComparator());

        // Entries are fetched again by asset URL in the sorted file order, and ids that get2 no
        // longer resolves are skipped.
        List<CacheEntry> cacheList = new ArrayList<>();
        for (File file : assets) {
            String assetPath = file.getAbsolutePath();
            String id = cacheKeys.get(assetPath);
            CacheEntry entry = adCache.get2(id);
            if (entry != null) {
                cacheList.add(entry);
            }
        }

        // before cleanup
        for (CacheEntry entry : cacheList) {
            Objects.toString(entry);
        }

        // cleanup
        Iterator<CacheEntry> iterator = cacheList.iterator();
        // After this loop the list keeps invalid entries and stale entries that adConfig retains.
        // For example, a valid entry modified 30 minutes ago is fresh and removed, while one
        // modified 3 hours ago stays only if shouldRetain returns true.
        while (iterator.hasNext()) {
            CacheEntry entry = iterator.next();
            if (!entry.isValid()) {
                // invalid config stays in the list
                continue;
            } else {
                // remove fresh config and config that is not retained
                if (isFresh(entry)) {
                    long diff = System.currentTimeMillis() - entry.getMainFile().getLastModified();
                } else if (adConfig.shouldRetain(entry)) {
                    continue;
                }
            }
            iterator.remove();
        }

        // update configs
        int maxItemsToUpdate = cacheList.size();
        // With the cap equal to the list size, subList keeps every remaining entry; a smaller cap
        // would keep only the front of the sorted list.
        cacheList = cacheList.subList(0, Math.min(cacheList.size(), maxItemsToUpdate));

        // Returns right after the first request is issued, and updating remains true until the
        // chain finishes.
        updateNext(cacheList.iterator());
    }

    /**
     * Static bridge that lets the anonymous callback resume the chain on the owning manager.
     */
    public static void continueUpdate(CacheUpdateManager self, Iterator<CacheEntry> iterator) {
        self.updateNext(iterator);
    }

    public final void setUpdating(boolean updating) {
        this.updating = updating;
    }

    public boolean isUpdating() {
        return updating;
    }
}
