package tap.coin.make.money.online.take.surveys.utils;

import android.content.Context;
import android.text.format.Formatter;

import java.io.File;

import response.HomeEntryResponse;
import response.OffersResponse;

/**
 * The home page's data fetched early by the welcome screen, kept in memory until the home page
 * takes it, and the app's cache folders on disk.
 */
public final class CacheUtils {

    private static volatile OffersResponse announcements;
    private static volatile HomeEntryResponse homeEntries;

    private CacheUtils() {
    }

    public static void cacheAnnouncementData(OffersResponse response) {
        announcements = response;
    }

    public static OffersResponse getCachedAnnouncements() {
        return announcements;
    }

    public static void clearCachedAnnouncements() {
        announcements = null;
    }

    public static void cacheBannerAndEntryData(HomeEntryResponse response) {
        homeEntries = response;
    }

    public static HomeEntryResponse getCachedHomeEntries() {
        return homeEntries;
    }

    public static void clearCachedHomeEntries() {
        homeEntries = null;
    }

    /** Empties the cache folders (internal and external) and drops the data held in memory. */
    public static void clearCache(Context context) {
        clearCachedAnnouncements();
        clearCachedHomeEntries();
        deleteContents(context.getCacheDir());
        deleteContents(context.getExternalCacheDir());
    }

    /** The size of the cache folders, for example "1.2 MB". */
    public static String getCacheSizeText(Context context) {
        return Formatter.formatShortFileSize(context, size(context.getCacheDir()) + size(context.getExternalCacheDir()));
    }

    private static long size(File file) {
        if (file == null || !file.exists()) {
            return 0L;
        }
        File[] children = file.listFiles();
        if (children == null) {
            return file.length();
        }
        long total = 0L;
        for (File child : children) {
            total += size(child);
        }
        return total;
    }

    private static void deleteContents(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            deleteContents(child);
            child.delete();
        }
    }
}
