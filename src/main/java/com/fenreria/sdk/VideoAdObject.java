package com.fenreria.sdk;

/**
 * An ad object that plays a video.
 */
public abstract class VideoAdObject extends AdObject {
    public abstract AdAsset.Video getVideo();
}
