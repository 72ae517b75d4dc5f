package core;

import android.content.Context;

import java.io.File;

import fenreria.core.DownloadManager;
import fenreria.core.ResultCallback;

/**
 * Fetches an ad's page or file ahead into the SDK's asset cache through DownloadManager: preload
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
        DownloadManager.getInstance().addListener(context, url, new DownloadManager.DownloadListener2() {
            @Override
            public void onSuccess(String url, String fullPath) {
                if (callback != null) {
                    callback.onSuccess(new File(fullPath));
                }
            }

            @Override
            public void onFailure(String url) {
                if (callback != null) {
                    callback.onFailure();
                }
            }
        });
    }

    public void download(String url) {
        preload(url, null);
    }
}
