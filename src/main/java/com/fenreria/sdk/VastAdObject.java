package com.fenreria.sdk;

import android.text.TextUtils;

import field.FieldId;

/**
 * An ad whose video comes from a VAST tag (asset 6).
 */
public class VastAdObject extends AdObject {
    @FieldId(id = 6)
    private AdAsset.Vast vast;

    /**
     * The video the VAST tag resolved to (null until resolved).
     */
    private AdAsset.Video video;

    public AdAsset.Vast getVast() {
        return vast;
    }

    public AdAsset.Video getVideo() {
        return video;
    }

    public void setVideo(AdAsset.Video video) {
        this.video = video;
    }

    @Override
    public boolean isValid() {
        return vast != null && !TextUtils.isEmpty(vast.getVastTag()) && super.isValid();
    }
}
