package core;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import fenreria.core.AssetCache;
import fenreria.core.ExecutorHolder;
import fenreria.core.HttpRequest;
import fenreria.core.RequestParams;
import fenreria.core.ResultCallback;

/**
 * Fetches an ad's page or file ahead into the SDK's asset cache, off the main thread: preload
 * tells its callback (if any) the cached file, download only caches it.
 */
public class ResourcePreloader {
    public static ResourcePreloader instance;

    public static synchronized ResourcePreloader get(Context context) {
        if (instance == null) {
            instance = new ResourcePreloader(context.getApplicationContext());
        }
        return instance;
    }

    public final Context context;

    public ResourcePreloader(Context context) {
        this.context = context;
    }

    public void preload(String url, ResultCallback<File> callback) {
        ExecutorHolder.getExecutor().execute(() -> {
            File file = fetch(url);
            if (callback != null) {
                if (file != null) {
                    callback.onSuccess(file);
                } else {
                    callback.onFailure();
                }
            }
        });
    }

    public void download(String url) {
        preload(url, null);
    }

    public File fetch(String url) {
        AssetCache cache = AssetCache.getInstance(context);
        File cached = cache.getFile(url);
        if (cached != null) {
            return cached;
        }
        try {
            HttpRequest.HttpResponse<InputStream> resp =
                    new HttpRequest.Builder(RequestParams.rewriteHost(url)).build().download();
            if (resp.statusCode != 200 || resp.body == null) {
                return null;
            }
            File tmp = File.createTempFile("res", ".tmp", new File(cache.getCacheDirPath()));
            try (InputStream in = resp.body; OutputStream out = new FileOutputStream(tmp)) {
                in.transferTo(out);
            }
            return cache.putFile(url, tmp);
        } catch (Exception e) {
            return null;
        }
    }
}
