package com.fenreria.sdk;

/**
 * The linear creative a VAST tag resolves to: the media file to play, its size, and the
 * click-through URL.
 */
public class VastCreative {
    public String mediaUrl;
    public int width;
    public int height;
    public String clickThrough;

    public String getMediaUrl() {
        return mediaUrl;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getClickThrough() {
        return clickThrough;
    }
}
