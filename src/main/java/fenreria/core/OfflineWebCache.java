/*
 * Locates and measures the folder that holds offline web resources and names cached files after
 * their URL. A name is the hex hash code of the URL, optionally normalized first, followed by the
 * URL's extension. A lookup must use the same normalize flag as the write to find the file.
 */
package fenreria.core;

import android.content.Context;

import java.io.File;
import java.util.Comparator;

public class OfflineWebCache {


    public static long getCacheSize(Context context) {
        return getDirSize(getCacheRoot(context));
    }

    /**
     * Gives 0 for a null path, a missing path or a plain file, so sizeOfDirectory is only reached
     * for a directory.
     */
    public static long getDirSize(String filePath) {
        if (filePath == null) {
            return 0;
        }

        File file = new File(filePath);
        if (!file.exists() || !file.isDirectory()) {
            return 0;
        }

        return FileUtil.sizeOfDirectory(file);
    }

    public static String findCachedPath(Context context, String requestUrl, boolean normalize) {
        return findCachedPath(getCacheRoot(context), requestUrl, normalize);
    }



    public static String findCachedPath(String rootDir, String requestUrl, boolean normalize) {
        String fileName = buildCacheFileName(requestUrl, normalize);

        File file = new File(rootDir, fileName);
        if (!file.exists()) {
            return null;
        }

        return file.getAbsolutePath();
    }

    /**
     * Two URL strings with the same hash code and extension map to the same name.
     */
    public static String buildCacheFileName(String requestUrl, boolean normalize) {
        if (normalize) {
            requestUrl = UrlChecker.normalizeUrl(requestUrl);
        }

        String ext = UrlUtils.getUrlExtension(requestUrl);
        return Integer.toHexString(requestUrl.hashCode()) + ext;
    }

    public synchronized static void touchFile(File file) {
        file.setLastModified(System.currentTimeMillis());
    }

    /**
     * True only when the file existed in the cache root and was deleted.
     */
    public static boolean deleteCachedFile(Context context,String fileName){
        // 缓存目录
        String cacheRoot =  getCacheRoot(context);
        File file = new File(cacheRoot, fileName);
        if (file.exists()) {
            return file.delete();
        }
        return false;
    }

    /**
     * Prefers the internal cache dir and falls back to the external one. mkdir creates only the
     * last level, and null is returned when that fails.
     */
    public static String getCacheRoot(Context context) {
        // 缓存目录
        String cacheRoot = context.getCacheDir() != null ? context.getCacheDir() + File.separator +"offlineweb": context.getExternalCacheDir() + File.separator +"offlineweb";
        File file = new File(cacheRoot);
        if(! file.exists()){
            boolean isSuccess = file.mkdir();

            if(!isSuccess){
                cacheRoot = null;
            }
        }
        return cacheRoot;
    }

    /**
     * Orders files by last-modified time, oldest first.
     */
    public static class LastModifiedComparator implements Comparator<File> {
        @Override
        public int compare(File lhs, File rhs) {
            if(lhs.lastModified() > rhs.lastModified()) {
                return 1;
            } else if(lhs.lastModified() == rhs.lastModified()){
                 return 0;
            }else {
                return -1;
            }
        }
    }
}
