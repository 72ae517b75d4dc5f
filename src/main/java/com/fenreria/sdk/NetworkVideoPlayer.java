package com.fenreria.sdk;

import android.content.Context;

import fenreria.core.RequestParams;

/**
 * Streams a video (a VAST one) from its URL, or plays it from the video cache once cached.
 */
public class NetworkVideoPlayer extends VideoPlayer {
    public final VideoCache cache;

    public NetworkVideoPlayer(Context context, String videoUrl, String videoPath, VideoCache cache) {
        super(context, videoUrl, videoPath);
        this.cache = cache;
    }

    @Override
    public String dataSource() {
        if (cache != null && cache.getFile() != null) {
            return cache.getFile().getPath();
        }
        if (videoPath != null) {
            return videoPath;
        }
        return RequestParams.rewriteHost(videoUrl);
    }
}
