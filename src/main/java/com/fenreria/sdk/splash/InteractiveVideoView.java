/*
 * Wraps a VideoView that fills this frame and plays one splash video. The constructor sets the URI
 * and starts playback once the player is prepared. pause and resume only forward to the VideoView.
 */
package com.fenreria.sdk.splash;

import android.content.Context;
import android.net.Uri;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.fenreria.sdk.AdAsset;

import fenreria.core.RequestParams;

/**
 * Plays a splash video, muted of controls, from its (host-mapped) URL; pause and resume follow
 * the splash's visibility.
 */
public class InteractiveVideoView extends FrameLayout {
    public final VideoView videoView;
    public final AdAsset.Video video;

    public InteractiveVideoView(Context context, AdAsset.Video video) {
        super(context);
        this.video = video;
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
                Gravity.CENTER));
        videoView.setVideoURI(Uri.parse(RequestParams.rewriteHost(video.getUrl())));
        // Playback begins by itself as soon as the source is prepared, with no user action.
        videoView.setOnPreparedListener(mp -> videoView.start());
    }

    public void pause() {
        videoView.pause();
    }

    public void resume() {
        // After a pause, start continues from the paused position.
        videoView.start();
    }
}
