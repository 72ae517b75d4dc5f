/*
 * Merges ad loads per placement. The first listener for a placement starts one fetch, and later
 * listeners join its list. When the fetch ends, deliver clears the in-flight entry and calls a
 * snapshot of the listeners then waiting. An ad with a video URL is delivered only once
 * DownloadManager reports the download, and a failed download becomes error 5004. Removing the
 * last listener calls cancel on the handle.
 */
package fenreria.loader;

import android.content.Context;

import com.fenreria.sdk.AdAsset;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;


import fenreria.base.AdError;
import fenreria.base.FenreRiaSdk;
import fenreria.core.AdConfig2;
import fenreria.core.DownloadManager;
import fenreria.errors.SdkError;
import loader.FetchHandle;
import loader.LoadedAd;

/**
 * Loads full-screen ads per placement for the listeners waiting on it: one fetch at a time per
 * placement, and an ad with a video is handed over once DownloadManager has its video in the
 * AssetCache (the show screen plays the cached file).
 */
public class AdLoader {
    public final AdFetcher fetcher;
    public final AdConfig2 config;
    /**
     * Listeners stay here after delivery; a placement's entry is dropped only when its list
     * empties.
     */
    public final Map<String, List<AdLoadListener>> listeners = new HashMap<>();
    /**
     * A present key means a fetch is in flight; its value stays null until fetcher.load returns.
     */
    public final Map<String, FetchHandle> loading = new HashMap<>();

    public AdLoader(AdFetcher fetcher, AdConfig2 config) {
        this.fetcher = fetcher;
        this.config = config;
    }

    public synchronized void addListener(String placementId, AdLoadListener listener) {
        List<AdLoadListener> list = listeners.get(placementId);
        if (list == null) {
            list = new ArrayList<>();
            listeners.put(placementId, list);
        }
        if (!list.contains(listener)) {
            list.add(listener);
        }
        if (!loading.containsKey(placementId)) {
            // The key is set before load is called, so a callback that runs inside load and
            // reaches deliver removes it, and the check below can see that.
            loading.put(placementId, null);
            FetchHandle handle = fetcher.load(placementId, new AdLoadListener() {
                @Override
                public void onSuccess(LoadedAd loadedAd) {
                    cacheVideo(placementId, loadedAd);
                }

                @Override
                public void onFail(AdError adError) {
                    deliver(placementId, null, adError);
                }
            });
            // The handle is stored only if the fetch has not already ended; otherwise the stale
            // key would stop any later fetch for this placement.
            if (loading.containsKey(placementId)) {
                loading.put(placementId, handle);
            }
        }
    }

    public synchronized void removeListener(String placementId, AdLoadListener listener) {
        List<AdLoadListener> list = listeners.get(placementId);
        if (list != null) {
            list.remove(listener);
            if (list.isEmpty()) {
                listeners.remove(placementId);
                // Dropping the in-flight key lets a later addListener start a new fetch.
                FetchHandle handle = loading.remove(placementId);
                if (handle != null) {
                    handle.cancel();
                }
            }
        }
    }

    public void cacheVideo(String placementId, LoadedAd loadedAd) {
        AdAsset.Video video = loadedAd.getVideo();
        Context context = FenreRiaSdk.getInstance().getContext();
        // An ad without a video, or with no app context, is handed over at once.
        if (video == null || video.getUrl() == null || context == null) {
            deliver(placementId, loadedAd, null);
            return;
        }
        DownloadManager.getInstance().addListener(context, video.getUrl(), new DownloadManager.DownloadListener2() {
            @Override
            public void onSuccess(String url, String fullPath) {
                deliver(placementId, loadedAd, null);
            }

            @Override
            public void onFailure(String url) {
                deliver(placementId, null, new SdkError(5004, "Video download error: " + url));
            }
        });
    }

    /**
     * A non-null loadedAd means success; otherwise each listener gets onFail with error. The list
     * is copied under the lock and called outside it, so listeners may add or remove themselves
     * during the callback.
     */
    public void deliver(String placementId, LoadedAd loadedAd, AdError error) {
        List<AdLoadListener> list;
        synchronized (this) {
            loading.remove(placementId);
            List<AdLoadListener> waiting = listeners.get(placementId);
            list = waiting == null ? new ArrayList<>() : new ArrayList<>(waiting);
        }
        for (AdLoadListener listener : list) {
            if (loadedAd != null) {
                listener.onSuccess(loadedAd);
            } else {
                listener.onFail(error);
            }
        }
    }
}
