/*
 * Subclasses decide only dataSource. Attaching the view calls open, which builds the MediaPlayer,
 * copies in the listeners and mute state, and prepares asynchronously. The TextureView's Surface
 * is attached whenever it appears, before or after open. Listeners must be set before open to
 * reach the player, because they are copied only there; mute and unmute also act on a player that
 * already exists. close stops and releases the player.
 */
package com.fenreria.sdk;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;

/**
 * A rewarded video's player view: a MediaPlayer over a TextureView, prepared as soon as the view
 * is attached (its picture goes to the surface once there is one). getCurrentPosition is -1 once
 * the video completed or the player is gone.
 */
public abstract class VideoPlayer extends FrameLayout implements TextureView.SurfaceTextureListener {
    public final String videoUrl;
    public final String videoPath;
    public final TextureView textureView;
    /**
     * Null before open and after release; onAttachedToWindow uses this to decide whether to open.
     */
    public MediaPlayer mediaPlayer;
    public Surface surface;
    /**
     * Set by the wrapped completion listener; once true, the player is never reopened on attach
     * and onResume never restarts it.
     */
    public boolean completed;
    public boolean muted;
    public MediaPlayer.OnPreparedListener onPrepared;
    public MediaPlayer.OnInfoListener onInfo;
    public MediaPlayer.OnErrorListener onError;
    public MediaPlayer.OnCompletionListener onCompletion;
    public MediaPlayer.OnSeekCompleteListener onSeekComplete;

    public VideoPlayer(Context context, String videoUrl, String videoPath) {
        super(context);
        this.videoUrl = videoUrl;
        this.videoPath = videoPath;
        textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(this);
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    /**
     * What the player plays: a local file path or a URL.
     */
    public abstract String dataSource();

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
        onPrepared = l;
    }

    public void setOnInfoListener(MediaPlayer.OnInfoListener l) {
        onInfo = l;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener l) {
        onError = l;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
        onCompletion = l;
    }

    public void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener l) {
        onSeekComplete = l;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Re-attaching keeps an existing player. A new one is built only after release, and never
        // once the video has completed.
        if (mediaPlayer == null && !completed) {
            open();
        }
    }

    public void open() {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(onPrepared);
        mediaPlayer.setOnInfoListener(onInfo);
        mediaPlayer.setOnErrorListener(onError);
        mediaPlayer.setOnSeekCompleteListener(onSeekComplete);
        // completed is set before the caller's listener runs, so that listener already sees
        // getCurrentPosition return -1.
        mediaPlayer.setOnCompletionListener(mp -> {
            completed = true;
            if (onCompletion != null) {
                onCompletion.onCompletion(mp);
            }
        });
        // If the texture was ready first, its surface is attached here; otherwise
        // onSurfaceTextureAvailable attaches it later.
        if (surface != null) {
            mediaPlayer.setSurface(surface);
        }
        if (muted) {
            mediaPlayer.setVolume(0f, 0f);
        }
        try {
            mediaPlayer.setDataSource(dataSource());
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            // A failing setDataSource or prepareAsync is reported through the error listener with
            // MEDIA_ERROR_UNKNOWN and extra 0, the same path as a playback error.
            if (onError != null) {
                onError.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        surface = new Surface(texture);
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(surface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        if (surface != null) {
            surface.release();
        }
        surface = null;
        // Returning true lets the TextureView release its SurfaceTexture; the Surface built on it
        // is released first.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }

    public int getCurrentPosition() {
        // -1 means no position: before open, after release, after completion, or in a state where
        // MediaPlayer refuses the call.
        if (mediaPlayer == null || completed) {
            return -1;
        }
        try {
            return mediaPlayer.getCurrentPosition();
        } catch (IllegalStateException e) {
            return -1;
        }
    }

    public int getDuration() {
        // Unlike getCurrentPosition, this still gives the duration after completion.
        if (mediaPlayer == null) {
            return -1;
        }
        try {
            return mediaPlayer.getDuration();
        } catch (IllegalStateException e) {
            return -1;
        }
    }

    public void pause() {
        try {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
        } catch (IllegalStateException ignore) {
        }
    }

    public void onPause() {
        pause();
    }

    public void onResume() {
        try {
            if (mediaPlayer != null && !completed && !mediaPlayer.isPlaying()) {
                mediaPlayer.start();
            }
        } catch (IllegalStateException ignore) {
        }
    }

    public void onSeekCompleted() {
        // A finished seek resumes playback, even if the video was paused before the seek.
        onResume();
    }

    public void onAdClicked() {
        pause();
    }

    public void stop() {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
            }
        } catch (IllegalStateException ignore) {
        }
    }

    public void close() {
        stop();
        // mediaPlayer is null after release, so later pause, onResume and stop calls do nothing.
        release();
    }

    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
    }

    public void mute() {
        muted = true;
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(0f, 0f);
        }
    }

    public void unmute() {
        muted = false;
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(1f, 1f);
        }
    }

    /**
     * Playback progress, for players that keep their media while it plays.
     */
    public void updateProgress(long position, long total) {
    }
}
