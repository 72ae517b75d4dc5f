package com.fenreria.sdk;

import android.text.TextUtils;

import field.FieldId;

/**
 * Splash ad with a video (asset 6, as in the video flow ad).
 */
public class SplashVideoAdObject extends VideoAdObject {
    @FieldId(id = 6)
    private AdAsset.Video video;

    @Override
    public AdAsset.Video getVideo() {
        return video;
    }

    @Override
    public boolean isValid() {
        return video != null && !TextUtils.isEmpty(video.getUrl()) && super.isValid();
    }
}
