package fenreria.core;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The saved index of one offline page: its URL, its main file (the page itself) and the assets
 * the page references, each with the path of its cached copy (null until cached).
 */
public class CacheEntry {
    public String url;
    public AssetFile mainFile;
    public List<AssetFile> assetFiles = new ArrayList<>();
    public long lastModified;

    public void setUrl(String url) {
        this.url = url;
    }

    public String getAssetUrl() {
        return url;
    }

    public AssetFile getMainFile() {
        return mainFile;
    }

    public List<AssetFile> getAssetFiles() {
        return assetFiles;
    }

    public long getLastModified() {
        return lastModified;
    }

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }

    /**
     * The page's own file becomes the main file; any other resource is listed as an asset.
     */
    public void addAsset(AssetFile asset) {
        if (UrlChecker.isSameUrl(asset.getKey(), url)) {
            mainFile = asset;
        } else {
            putAsset(asset.getKey(), asset);
        }
    }

    public void putAsset(String key, AssetFile asset) {
        AssetFile old = findAsset(key);
        if (old != null) {
            assetFiles.remove(old);
        }
        assetFiles.add(asset);
    }

    public void putAssetPath(String key, String path, long size) {
        AssetFile asset = new AssetFile();
        asset.setKey(key);
        asset.setPath(path);
        asset.setSize(size);
        putAsset(key, asset);
    }

    public AssetFile findAsset(String key) {
        for (AssetFile asset : assetFiles) {
            if (UrlChecker.isSameUrl(asset.getKey(), key)) {
                return asset;
            }
        }
        return null;
    }

    public boolean isValid() {
        return OfflineConfigStore.isValid(this);
    }

    /**
     * Fills what this entry lacks from the stored one: the main file, and assets it does not list.
     */
    public CacheEntry merge(CacheEntry old) {
        if (mainFile == null) {
            mainFile = old.mainFile;
        }
        for (AssetFile asset : old.assetFiles) {
            if (findAsset(asset.getKey()) == null) {
                assetFiles.add(asset);
            }
        }
        return this;
    }

    public static class AssetFile {
        public String key;
        public String path;
        public long size;
        public long createdTime;
        public long accessedTime;

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        /**
         * The key as the in-memory config map holds it (normalized).
         */
        public String getUrl() {
            return key == null ? null : UrlChecker.toKey(key);
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public void setSize(long size) {
            this.size = size;
        }

        public void setCreatedTime(long createdTime) {
            this.createdTime = createdTime;
        }

        public void setAccessedTime(long accessedTime) {
            this.accessedTime = accessedTime;
        }

        /**
         * The cached file's modification time, 0 when there is none.
         */
        public long getLastModified() {
            return path == null ? 0 : new File(path).lastModified();
        }
    }
}
