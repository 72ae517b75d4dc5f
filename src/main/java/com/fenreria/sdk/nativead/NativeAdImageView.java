/*
 * Loads an ad image into this view. setImage records the image, downloads it on the shared
 * executor, decodes the body into a bitmap and posts it back to the view's thread. A later
 * setImage replaces the recorded image, so a download that finishes after that is dropped instead
 * of covering the newer picture.
 */
package com.fenreria.sdk.nativead;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.fenreria.sdk.AdAsset;

import java.io.InputStream;

import fenreria.core.ExecutorHolder;
import fenreria.core.HttpRequest;
import fenreria.core.RequestParams;

/**
 * Shows an ad image, downloaded off the main thread from its (host-mapped) URL.
 */
public class NativeAdImageView extends ImageView {
    public AdAsset.Image image;
    public boolean paused;

    public NativeAdImageView(Context context) {
        super(context);
        // Center-crop fills the whole view and trims the image's edges; only this constructor sets
        // it.
        setScaleType(ScaleType.CENTER_CROP);
    }

    public NativeAdImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImage(AdAsset.Image img) {
        // This is recorded even when the image is null, so a download still running for an earlier
        // image won't be shown.
        image = img;
        if (img == null || img.getUrl() == null) {
            return;
        }
        final String url = RequestParams.rewriteHost(img.getUrl());
        ExecutorHolder.getExecutor().execute(() -> {
            try {
                HttpRequest.HttpResponse<InputStream> resp = new HttpRequest.Builder(url).build().download();
                Bitmap bitmap = null;
                // Only a 200 response with a body is decoded. Any other status, or a stream
                // BitmapFactory can't decode (null), leaves the current picture unchanged.
                if (resp.statusCode == 200 && resp.body != null) {
                    try (InputStream in = resp.body) {
                        bitmap = BitmapFactory.decodeStream(in);
                    }
                }
                final Bitmap shown = bitmap;
                if (shown != null) {
                    post(() -> {
                        // This is a reference comparison: if another image was set since this
                        // download started, that newer image wins.
                        if (image == img) {
                            setImageBitmap(shown);
                        }
                    });
                }
            } catch (Exception e) {
                // Download and decode failures are only printed, and the view keeps what it
                // already shows.
                e.printStackTrace();
            }
        });
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }
}
