package com.fenreria.sdk;

import android.content.Context;

/**
 * Plays a rewarded video from its cached file, or from its URL when there is no file.
 */
public class LocalVideoPlayer extends VideoPlayer {
    public LocalVideoPlayer(Context context, String videoUrl, String videoPath) {
        super(context, videoUrl, videoPath);
    }

    @Override
    public String dataSource() {
        return videoPath != null ? videoPath : videoUrl;
    }
}
