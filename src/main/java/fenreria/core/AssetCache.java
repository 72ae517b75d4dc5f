/*
 * Keeps asset files in one cache directory, each named by a hash of its key, and deletes the least
 * recently modified files once the directory passes 150 MiB. getFile refreshes a hit's
 * modification time and trimCache sorts by that time, so files that are read stay longer.
 */
package fenreria.core;

import android.content.Context;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

public class AssetCache {
    public static AssetCache instance;
    /**
     * Static and reassigned by every constructor call, so all callers share the directory of the
     * last AssetCache built.
     */
    public static File cacheDir;
    private static final long MAX_CACHE_SIZE = 150 * 1024 * 1024;

    public AssetCache(Context context) {
        // Falls back to the external cache directory when the internal one is null.
        cacheDir = context.getCacheDir() != null ?
                new File(context.getCacheDir(), "mediakitassets") :
                new File(context.getExternalCacheDir(), "mediakitassets");
        if (cacheDir.getParentFile() != null && !cacheDir.getParentFile().exists()) {
            cacheDir.getParentFile().mkdir();
        }
        if (!cacheDir.exists()) {
            cacheDir.mkdir();
        }
    }

    /**
     * The context matters only on the first call; later calls return the existing instance.
     */
    public static AssetCache getInstance(Context context) {
        synchronized (AssetCache.class) {
            if (instance == null) {
                synchronized (AssetCache.class) {
                    if (instance == null) {
                        instance = new AssetCache(context);
                    }
                }
            }
            return instance;
        }
    }

    /**
     * A key whose hashCode is 255 maps to "ff" followed by whatever UrlUtils.getUrlExtension
     * returns for that key.
     */
    public static String cacheKey(String key) {
        return Integer.toHexString(key.hashCode()) + UrlUtils.getUrlExtension(key);
    }

    /**
     * Moves the file rather than copying it; if renameTo fails, null is returned, no trim runs,
     * and any previous entry for the key has already been deleted.
     */
    public File putFile(String key, File file) {
        String filepath = cacheDir + File.separator + cacheKey(key);
        File destFile = new File(filepath);
        if (destFile.exists()) {
            destFile.delete();
        }

        if (file.renameTo(destFile)) {
            trimCache();
            return destFile;
        }
        return null;
    }

    // Once the cache grows past the limit, the oldest 40% of the files are deleted.
    public synchronized void trimCache() {
        if (!cacheDir.exists()) {
            return;
        }
        File[] files = cacheDir.listFiles();
        if (files == null) {
            return;
        }
        int dirSize = 0;
        for (int i = 0; i < files.length; i++) {
            dirSize += files[i].length();
        }
        VideoPlayer.log((long) dirSize);
        if (dirSize > MAX_CACHE_SIZE) {
            VideoPlayer.log(MAX_CACHE_SIZE);
            // With 10 files, 0.40 * 10 + 1 gives 5 deletions; with 3 files, 2.2 truncates to 2.
            // Sorting first makes these the least recently modified files.
            int removeFactor = (int) ((0.40 * files.length) + 1);
            Arrays.sort(files, new FileAgeComparator());
            for (int i = 0; i < removeFactor; i++) {
                files[i].delete();
            }
        }
    }

    public final synchronized void touch(File file) {
        file.setLastModified(System.currentTimeMillis());
    }

    public File getFile(String key) {
        File file = new File(cacheDir + File.separator + cacheKey(key));
        if (file.exists()) {
            touch(file);
            return file;
        }
        return null;
    }

    /**
     * Recreates the directory if it was removed after construction.
     */
    public String getCacheDirPath() {
        if (cacheDir.getParentFile() != null && !cacheDir.getParentFile().exists()) {
            cacheDir.getParentFile().mkdir();
        }
        if (!cacheDir.exists()) {
            cacheDir.mkdir();
        }
        return cacheDir.getAbsolutePath();
    }

    public static class FileAgeComparator implements Comparator<File> {

        @Override
        public int compare(File f1, File f2) {
            if (f1.lastModified() > f2.lastModified()) {
                return 1;
            }
            if (f1.lastModified() == f2.lastModified()) {
                return 0;
            }
            return -1;
        }
    }
}
