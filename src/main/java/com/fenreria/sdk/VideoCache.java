package com.fenreria.sdk;

import android.content.Context;

import java.io.File;

import fenreria.core.AssetCache;

/**
 * A video's entry in the SDK's asset cache: its file, once downloaded.
 */
public class VideoCache {
    public final Context context;
    public final String url;

    public VideoCache(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    public File getFile() {
        return context == null || url == null ? null : AssetCache.getInstance(context).getFile(url);
    }
}
