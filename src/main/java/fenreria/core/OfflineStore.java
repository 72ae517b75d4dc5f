/*
 * Keeps offline copies of web resources in the cache root. Each URL's body is stored under a
 * hashed file name, and its response headers are stored as JSON in a companion file with the
 * "_headers" suffix. Expiry is judged from the stored Cache-Control max-age and from a
 * Response-Time stamp written when headers are saved. Lookups compare the stored Content-Length
 * with the file. Cleanup goes through the config manager: files that no config names are deleted,
 * and when the folder grows too large, whole pages are removed with their assets and configs.
 */
package fenreria.core;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OfflineStore {
    public final Context context;
    public final OfflineConfigManager configs;
    /**
     * Null when the cache folder could not be created.
     */
    public final String cacheDir;

    public OfflineStore(Context context, OfflineConfigManager configs) {
        this.context = context;
        this.configs = configs;
        this.cacheDir = OfflineWebCache.getCacheRoot(context);
    }

    /**
     * Returns the max-age from the first value of a Cache-Control header, matched without regard
     * to case, or 0 when it is absent. If several keys match, the last one iterated wins.
     */
    public static int getMaxAge(Map<String, List<String>> heasders) {
        if (heasders == null) {
            return 0;
        }
        Iterator<Map.Entry<String, List<String>>> iterator = heasders.entrySet().iterator();
        int maxAge = 0;
        while (iterator.hasNext()) {
            Map.Entry<String, List<String>> entry = iterator.next();
            String key = entry.getKey();
            List<String> values = entry.getValue();
            if (values == null || values.size() == 0) {
                continue;
            }
            if (key.equalsIgnoreCase("Cache-Control")) {
                maxAge = parseMaxAge(values.get(0));
            }
        }

        return maxAge;
    }

    /**
     * Uses the normalized cache file name plus "_headers", the same name toHeaderKey gives for a
     * stored file path.
     */
    public static File headerFile(String base, String url) {
        String fileName = OfflineWebCache.buildCacheFileName(url, true);
        String headerName = fileName + "_headers";
        return new File(base, headerName);
    }

    /**
     * Case-insensitive lookup that returns the first value of the first matching key with a
     * non-empty list, or null.
     */
    public static String getHeaderValue(Map<String, List<String>> heasders, String name) {
        if (heasders == null) {
            return null;
        }
        Iterator<Map.Entry<String, List<String>>> iterator = heasders.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, List<String>> entry = iterator.next();
            String key = entry.getKey();
            List<String> values = entry.getValue();
            if (values == null || values.size() == 0) {
                continue;
            }
            if (key.equalsIgnoreCase(name)) {
                return values.get(0);
            }
        }

        return null;
    }

    /**
     * Reads the seconds stamp that writeHeaders stores. An unparseable value is skipped, and 0
     * means none was found.
     */
    public static int getResponseTime(Map<String, List<String>> heasders) {
        if (heasders == null) {
            return 0;
        }
        Iterator<Map.Entry<String, List<String>>> iterator = heasders.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, List<String>> entry = iterator.next();
            String key = entry.getKey();
            List<String> values = entry.getValue();
            if (values == null || values.size() == 0) {
                continue;
            }
            if (key.equalsIgnoreCase("Response-Time")) {
                try {
                    return Integer.parseInt(values.get(0));
                } catch (Exception e) {
                    continue;
                }
            }
        }

        return 0;
    }



    public static String toHeaderKey(String value) {
        return value + "_headers";
    }


    /**
     * Lower-cases the header, splits it on commas and looks for a trimmed directive that is
     * exactly max-age followed by digits. For "private, max-age=300, no-cache" the second item
     * matches and 300 is returned. Digits too large for an int fail to parse and the search moves
     * on, ending at 0.
     */
    public static int parseMaxAge(String source) {
        if (source == null) {
            return 0;
        }
        /**
         * Cache-Control: private, max-age=0, no-cache, no-store
         */
        String[] directives = source.toLowerCase().split(",");
        Pattern pattern = Pattern.compile("^max-age=(\\d+)$");
        for (String item : directives) {
            Matcher matcher = pattern.matcher(item.trim());
            if (!matcher.find()) {
                continue;
            }
            String findText = matcher.group(1);
            try {
                return Integer.parseInt(findText);
            } catch (Exception ex) {
                continue;
            }
        }

        return 0;
    }




    /**
     * Writes the bytes under the normalized hashed name, replacing any existing content, and
     * returns that path, or null when writing fails.
     */
    public String saveResource(String requestUrl, byte[] bytes) {
        String fileName = OfflineWebCache.buildCacheFileName(requestUrl, true);
        String cachePath = this.cacheDir + File.separator + fileName;

        File cacheFile = new File(cachePath);
        try {
            FileUtil.writeByteArrayToFile(cacheFile, bytes);
            UrlChecker.normalizeUrl(requestUrl);
            return cachePath;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Returns null when the header file is missing, unreadable or not a JSON object. Keys whose
     * value is not an array are skipped.
     */
    public Map<String, List<String>> readHeaders(String requestUrl) {
        File file = headerFile(this.cacheDir, requestUrl);
        if (!file.exists()) {
            return null;
        }

        String json = null;
        try {
            json = FileUtil.readFileToString(file, "utf-8");
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (json == null) {
            return null;
        }

        JSONObject object = null;
        try {
            object = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (object == null) {
            return null;
        }

        Map<String, List<String>> headers = new HashMap<>();
        Iterator<String> iterator = object.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            JSONArray values = object.optJSONArray(key);
            if (values == null) {
                continue;
            }
            List<String> list = new ArrayList<>();
            for (int i = 0; i < values.length(); i++) {
                String item = values.optString(i);
                if (item == null) {
                    continue;
                }
                list.add(item);
            }

            headers.put(key, list);
        }

        return headers;
    }

    /**
     * Collects the main and asset paths of every config with their "_headers" companions. It then
     * deletes each entry in the cache root whose absolute path is not in that set, unless the path
     * ends in "_config". A file is kept only if a config stores exactly its absolute path.
     */
    public final synchronized void deleteUnusedFiles() {
        Collection<CacheEntry> configs = this.configs.getAllConfigs();
        Set<String> validPaths = new HashSet<>();
        for (CacheEntry config : configs) {
            if (config.getMainFile() != null && config.getMainFile().getPath() != null) {
                validPaths.add(config.getMainFile().getPath());
                validPaths.add(toHeaderKey(config.getMainFile().getPath()));
            }

            List<CacheEntry.AssetFile> assetFiles = config.getAssetFiles();
            if (assetFiles == null) {
                continue;
            }
            for (CacheEntry.AssetFile assetFile : assetFiles) {
                if (assetFile == null || assetFile.getPath() == null) {
                    continue;
                }
                validPaths.add(assetFile.getPath());
                validPaths.add(toHeaderKey(assetFile.getPath()));
            }
        }

        String cacheRoot = OfflineWebCache.getCacheRoot(this.context);
        if (cacheRoot == null) {
            return;
        }

        File dir = new File(cacheRoot);
        File[] list = dir.listFiles();
        if (list == null) {
            return;
        }

        for (File item : list) {
            String filePath = item.getAbsolutePath();
            if (!filePath.endsWith("_config") && !validPaths.contains(filePath)) {
                item.delete();
            }
        }
    }

    /**
     * Saves the given headers plus a Response-Time stamp. A Content-Type from the previous header
     * file is kept only when the new headers have no key spelled exactly "Content-Type". The old
     * file is read here, before it is overwritten below.
     */
    public void writeHeaders(String requestUrl, Map<String, List<String>> headers) {
        JSONObject object = new JSONObject();
        Set<String> set = headers.keySet();
        for (String key : set) {
            if (key == null) {
                continue;
            }
            List<String> list = headers.get(key);
            JSONArray array = new JSONArray(list);
            try {
                object.put(key, array);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Map<String, List<String>> oldHeaders = readHeaders(requestUrl);
        // Seconds, the unit getResponseTime and isExpired work in.
        int responseTime = (int) (System.currentTimeMillis() / 1000);

        List<String> v = new ArrayList<>();
        v.add(String.valueOf(responseTime));
        try {
            object.put("Response-Time", new JSONArray(v));
        } catch (JSONException e) {
        }
        if (oldHeaders != null) {
            for (Map.Entry<String, List<String>> item : oldHeaders.entrySet()) {
                if (item.getValue() == null) {
                    continue;
                }

                if (!"Content-Type".equalsIgnoreCase(item.getKey())) {
                    continue;
                }

                if (object.has("Content-Type")) {
                    continue;
                }

                JSONArray array = new JSONArray(item.getValue());
                try {
                    object.put("Content-Type", array);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;
            }
        }

        File headerFile = headerFile(this.cacheDir, requestUrl);
        String json = object.toString();
        try {
            FileUtil.writeStringToFile(headerFile, json, "utf-8", false);
            UrlChecker.normalizeUrl(requestUrl);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Orphaned files are removed first, so the size measured below no longer counts them.
     */
    public synchronized void trimCache() {
        this.deleteUnusedFiles();

        // 如果缓存目录大于一定容量(10M)，则删除约40%的页面缓存
        long threshold = 1024 * 1024 * 10;
        long fileSize = OfflineWebCache.getCacheSize(context);
        VideoPlayer.onCacheSize(fileSize);
        if (fileSize <= threshold) {
            return;
        }

        Collection<CacheEntry> configs = this.configs.getAllConfigs();
        List<File> list = new LinkedList<>();
        Map<String, String> idMap = new HashMap<>();
        for (CacheEntry config : configs) {
            String filePath = null;
            if (config.getMainFile() != null) {
                filePath = config.getMainFile().getPath();
            }
            if (filePath == null) {
                continue;
            }
            list.add(new File(filePath));
            idMap.put(filePath, config.getAssetUrl());
        }
        Collections.sort(list, new OfflineWebCache.LastModifiedComparator());
        // Pages are taken from the end of the oldest-first list, so the most recently modified
        // main files go first. count is min(n, n*0.4+1): 5 pages give min(5, 3) = 3 removals, 1
        // page gives 1, and none gives 0.
        int count = Math.min(list.size(), (int) (list.size() * 0.4 + 1));
        for (int i = 0; i < count; i++) {
            File file = list.get(list.size() - 1 - i);
            String key = file.getAbsolutePath();
            // The config's asset URL, recorded under its main file path above, is the id passed to
            // removePage.
            String id = idMap.get(key);
            this.removePage(id);
        }
    }

    /**
     * Looks up the normalized file name and returns it without checking headers, or null if
     * absent.
     */
    public File getResourceFile(String requestUrl) {
        String path = OfflineWebCache.findCachedPath(this.cacheDir, requestUrl, true);
        if (path == null) {
            return null;
        }
        return new File(path);
    }

    /**
     * Looks up the name built without normalizing the URL. The file is accepted only when the
     * stored Content-Length is missing, zero, unparseable or equal to the file's length. For
     * example, a header of 2048 against a 1000-byte file logs an error and returns null.
     */
    public File findResource(String requestUrl) {
        String path = OfflineWebCache.findCachedPath(this.cacheDir, requestUrl, false);
        if (path == null) {
            return null;
        }

        Map<String, List<String>> headers = readHeaders(requestUrl);
        String length = getHeaderValue(headers, "Content-Length");
        long contentLength = 0;
        if (length != null) {
            try {
                contentLength = Long.parseLong(length);
            } catch (Exception e) {}
        }

        File file = new File(path);
        if (contentLength == 0 || contentLength == file.length()) {
            return file;
        }

        Log.e("OfflineStore", String.format(Locale.ENGLISH,"findResourceCache error, file length: (%d) != contentLength: (%d)", file.length(), contentLength));
        return null;
    }

    /**
     * A page is expired when it has no header file, no positive max-age or no positive
     * Response-Time, or when now is past their sum. Saved at 1000 with max-age 60, it expires once
     * now exceeds 1060 seconds.
     */
    public boolean isExpired(String requestUrl) {
        Map<String, List<String>> headers = readHeaders(requestUrl);
        if (headers == null) {
            Log.w("OfflineStore", "isCacheExpired, headers is null.");
            return true;
        }

        int maxAge = getMaxAge(headers);
        int responseTime = getResponseTime(headers);
        int now = (int) (System.currentTimeMillis() / 1000);
        boolean isExpired = false;
        if (maxAge <= 0 || responseTime <= 0 || now > responseTime + maxAge) {
            isExpired = true;
        }
        UrlChecker.normalizeUrl(requestUrl);
        return isExpired;
    }


    /**
     * Deletes the main file and each asset, along with their "_headers" companions, by name inside
     * the cache root, then drops the config. Returns false without deleting anything when no
     * config matches the id.
     */
    public boolean removePage(String id) {
        CacheEntry config = this.configs.get2(id);
        if (config == null) {
            Log.e("OfflineStore", "removePage error: config not found.");
            return false;
        }
        // delete mainFile
        CacheEntry.AssetFile assetFile = config.getMainFile();
        if (assetFile != null) {
            String mainFilePath = assetFile.getPath();
            if (mainFilePath != null) {
                File mainFile = new File(mainFilePath);
                OfflineWebCache.deleteCachedFile(this.context, mainFile.getName());

                mainFile = new File(toHeaderKey(mainFilePath));
                OfflineWebCache.deleteCachedFile(this.context, mainFile.getName());
            }
        }

        // delete other assets
        List<CacheEntry.AssetFile> assetFiles = config.getAssetFiles();
        if (assetFiles != null) {
            for (CacheEntry.AssetFile assetFile1 : assetFiles) {
                String filePath = assetFile1.getPath();
                if (filePath == null) {
                    continue;
                }
                File file = new File(filePath);
                OfflineWebCache.deleteCachedFile(this.context, file.getName());
                file = new File(toHeaderKey(filePath));
                OfflineWebCache.deleteCachedFile(this.context, file.getName());
            }
        }
        // remove the config
        this.configs.remove2(id);
        return true;
    }
}
