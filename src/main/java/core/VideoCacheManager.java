package core;

import com.fenreria.sdk.VideoCache;

import fenreria.base.FenreRiaSdk;

/**
 * Hands out the cache entry of a video URL.
 */
public class VideoCacheManager {
    public static final VideoCacheManager INSTANCE = new VideoCacheManager();

    public static VideoCacheManager getInstance() {
        return INSTANCE;
    }

    public VideoCache getCache(String url) {
        return new VideoCache(FenreRiaSdk.getInstance().getContext(), url);
    }
}
