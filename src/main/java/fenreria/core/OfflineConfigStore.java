/*
 * Persists offline cache entries as JSON files in the offline cache root, each named from its main
 * file's key with a "_config" suffix, and can watch that directory for config changes. saveConfig
 * merges a new entry into the one already on disk before writing, and readConfig stamps each
 * loaded entry with its file's modification time. loadConfigs scans the directory and can repair
 * entries whose files have gone missing by clearing them and rewriting the config. Lookups come in
 * two forms: by key, which is turned into a file name, and by the bare file name reported to the
 * listener.
 */
package fenreria.core;

import android.content.Context;
import android.os.FileObserver;
import android.util.Log;

import androidx.annotation.Nullable;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class OfflineConfigStore {
    private static final String TAG = "OfflineConfigStore";

    public Gson gson;
    public Context context;

    public interface ConfigListener {
        void onConfigCreated(String name);
        void onConfigDeleted(String name);
        void onConfigUpdated(String name);
    }

    public ConfigListener listener;
    public ConfigFileObserver observer;

    public OfflineConfigStore(Context context) {
        this(context, true);
    }

    public OfflineConfigStore(Context context, boolean watchEvent) {
        this.context = context;
        // JSON keys use lower case with underscores, so a Java field named fooBar is stored as
        // foo_bar.
        gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
        String cachePath = OfflineWebCache.getCacheRoot(this.context);
        // Watching starts only when the cache root resolves and watchEvent is true; otherwise the
        // listener never gets events.
        if (cachePath != null && watchEvent) {
            //watch for config file create/delete/write
            observer = new ConfigFileObserver(cachePath);
            observer.startWatching();
        }
    }

    public void setListener(ConfigListener listener) {
        this.listener = listener;
    }

    public static String getConfigFileName(String name) {
        return OfflineWebCache.buildCacheFileName(name, true) + "_config";
    }

    public static boolean isConfigFileName(String name) {
        // Null names, which directory-level observer events can carry, are not config files.
        return name != null && name.endsWith("_config");
    }

    /**
     * Checks that the main file and every asset still exist as regular files alongside their
     * header files, and changes the entry in place: any asset missing either file gets its path
     * set to null and its size set to 0. Every asset is checked instead of stopping at the first
     * failure, so false means the entry was changed and its config needs saving.
     */
    public static boolean isValid(CacheEntry config) {
        if (config == null) {
            return false;
        }
        boolean result = true;
        CacheEntry.AssetFile asset = config.getMainFile();
        if (asset != null && asset.getPath() != null) {
            String path = asset.getPath();
            File htmlFile = new File(path);
            if (!htmlFile.exists() || !htmlFile.isFile()) {
                htmlFile.getPath();
                asset.setPath(null);
                asset.setSize(0L);
                result= false;
            }

            // The header file's location comes from the original path, captured before the path
            // may have been cleared above.
            File headersFile = new File(OfflineStore.toHeaderKey(path));
            if (!headersFile.exists() || !headersFile.isFile()) {
                headersFile.getPath();
                asset.setPath(null);
                asset.setSize(0L);
                result = false;
            }
        }

        List<CacheEntry.AssetFile> assets = config.getAssetFiles();
        if (assets != null) {
            for (CacheEntry.AssetFile file : assets) {
                if (file != null && file.getPath() != null) {
                    String path = file.getPath();
                    File assetFile = new File(path);
                    if (!assetFile.exists() || !assetFile.isFile()) {
                        assetFile.getPath();
                        file.setPath(null);
                        file.setSize(0L);
                        result = false;
                    }

                    File headersFile = new File(OfflineStore.toHeaderKey(path));
                    if (!headersFile.exists() || !headersFile.isFile()) {
                        headersFile.getPath();
                        file.setPath(null);
                        file.setSize(0L);
                        result = false;
                    }
                }
            }
        }

        return result;
    }

    /**
     * Read errors and parse failures both yield null, so null covers every unusable file.
     */
    public final CacheEntry readConfig(File file) {
        String json = null;
        try {
            json = FileUtil.readFileToString(file, "utf-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        try {
            CacheEntry config = gson.fromJson(json, CacheEntry.class);
            if (config != null) {
                // lastModified comes from the file, not the JSON, so it reflects the last write on
                // disk.
                config.setLastModified(file.lastModified());
            }
            return config;
        } catch (Exception e) {
            return null;
        }
    }

    public CacheEntry saveConfig(CacheEntry config) {
        CacheEntry.AssetFile asset = config.getMainFile();
        // The main file supplies the key that names the config file, so an entry without one
        // cannot be stored.
        if (asset == null) {
            Log.e(TAG, "saveConfig error: htmlAssetConfig is null.");
            return null;
        }

        String cachePath = OfflineWebCache.getCacheRoot(context);
        if (cachePath == null) {
            Log.e(TAG, "saveConfig error: cachePath is null.");
            return null;
        }

        String configFileName = getConfigFileName(asset.getKey());
        String configPath = cachePath + File.separator + configFileName;
        File file = new File(configPath);
        if (file.exists()) {
            // An existing config is merged rather than overwritten; if it cannot be read, the new
            // entry is written as it is.
            CacheEntry oldConfig = readConfig(file);
            if (oldConfig != null) {
                config.toString();
                oldConfig.toString();

                config = config.merge(oldConfig);
            }
        }

        Objects.toString(config);
        String json = gson.toJson(config);
        if (json == null) {
            Log.e(TAG, "saveConfig error: convert config to json error.");
            return null;
        }

        try {
            FileUtil.writeStringToFile(file, json, Charset.forName("utf-8"), false);
        } catch (IOException e) {
            Log.e(TAG, "saveConfig error", e);
            return null;
        }

        // The returned entry carries the timestamp of the file just written, matching what
        // readConfig would set.
        config.setLastModified(file.lastModified());
        file.getName();
        return config;
    }

    /**
     * configName is the key, not the file name; it goes through getConfigFileName as in
     * saveConfig. Returns false when the root is missing, the file is absent or the delete fails.
     */
    public boolean deleteConfig(String configName) {
        String cachePath = OfflineWebCache.getCacheRoot(context);
        if (cachePath == null) {
            Log.e(TAG, "deleteConfig error: cachePath is null.");
            return false;
        }

        String configFileName = getConfigFileName(configName);
        String configFilePath = cachePath + File.separator + configFileName;

        File file = new File(configFilePath);
        if (file.exists()) {
            return file.delete();
        } else {
            Log.e(TAG, "deleteConfig error: file '" + configFileName + "' not exists.");
            return false;
        }
    }

    public CacheEntry getConfig(String configName) {
        String cachePath = OfflineWebCache.getCacheRoot(context);
        if (cachePath == null) {
            Log.e(TAG, "getConfig error: cachePath is null.");
            return null;
        }

        String configFileName = getConfigFileName(configName);
        String configFilePath = cachePath + File.separator + configFileName;

        File file = new File(configFilePath);
        if (file.exists()) {
            return readConfig(file);
        } else {
            Log.e(TAG, "getConfig error: file not exists.");
            return null;
        }
    }

    /**
     * Unlike getConfig, configName here is the exact file name inside the cache root, such as the
     * name passed to ConfigListener.
     */
    public File findConfigFile(String configName) {
        String cachePath = OfflineWebCache.getCacheRoot(context);
        if (cachePath == null) {
            return null;
        }

        File file = new File(cachePath, configName);
        return (file.exists() && file.isFile()) ? file : null;
    }

    public CacheEntry getConfigByName(String configName) {
        File file = findConfigFile(configName);
        if (file == null) {
            return null;
        }
        return readConfig(file);
    }

    @Nullable
    public List<CacheEntry> loadAllConfigs() {
        return loadConfigs(true);
    }

    @Nullable
    public List<CacheEntry> loadConfigs(boolean checkValid) {
        String cachePath = OfflineWebCache.getCacheRoot(context);
        if (cachePath == null) {
            return null;
        }

        File store = new File(cachePath);
        if (!(store.exists() && store.isDirectory())) {
            return null;
        }

        File[] files = store.listFiles();
        if (files == null) {
            return null;
        }

        List<CacheEntry> configList = new ArrayList<CacheEntry>();
        for (File con : files) {
            if (isConfigFileName(con.getName())) {
                CacheEntry config = readConfig(con);
                if (config != null) {
                    if (checkValid) {
                        // Invalid entries are rewritten with their missing paths cleared and still
                        // returned, so callers see the repaired version.
                        if (!isValid(config)) {
                            //update config file
                            saveConfig(config);
                        }
                    }
                    configList.add(config);
                }
            }
        }

        return configList;
    }

    public class ConfigFileObserver extends FileObserver {

        public ConfigFileObserver(String path) {
            // Only creation, deletion and a close after writing are reported; modifications
            // without a close raise nothing.
            super(path, CREATE | DELETE | CLOSE_WRITE);
        }

        @Override
        public void onEvent(int event, @Nullable String path) {
            if (!isConfigFileName(path)) {
                return;
            }

            // Writing a new file can produce CREATE and later CLOSE_WRITE, so a listener may see
            // onConfigCreated followed by onConfigUpdated for the same name.
            if (event == CREATE) {
                if (listener != null) {
                    listener.onConfigCreated(path);
                }
            } else if (event == CLOSE_WRITE) {
                if (listener != null) {
                    listener.onConfigUpdated(path);
                }
            } else if (event == DELETE) {
                if (listener != null) {
                    listener.onConfigDeleted(path);
                }
            }
        }
    }
}
