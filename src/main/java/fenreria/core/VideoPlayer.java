package fenreria.core;

import fenreria.base.AdLog;

/**
 * Logs the size of the SDK's media caches.
 */
public class VideoPlayer {
    public static void log(long bytes) {
        AdLog.debug("AssetCache", "cache size: " + bytes);
    }

    public static void onCacheSize(long bytes) {
        AdLog.debug("OfflineStore", "cache size: " + bytes);
    }
}
