/*
 * Holds a rewarded-video ad whose assets are bound by numeric field ids through FieldId
 * annotations on each field. Getters and toString expose the assets, and isValid decides whether
 * the ad can be used.
 */
package com.fenreria.sdk;

import android.text.TextUtils;

public class RewardedVideo201AdObject extends AdObject {
    @field.FieldId(id = 1)
    private AdAsset.Text title;
    @field.FieldId(id = 3)
    private AdAsset.Button2 button;
    @field.FieldId(id = 8)
    private AdAsset.Text desc;
    @field.FieldId(id = 6)
    private AdAsset.Video video;
    @field.FieldId(id = 22)
    private AdAsset.TimeCount timeCount;
    @field.FieldId(id = 17)
    private AdAsset.Icon adAvatar;
    @field.FieldId(id = 29)
    private AdAsset.AssetLink popupLink;

    /**
     * A video URL and a popup link are required on top of the base checks; title, button,
     * description, timer and avatar may be null.
     */
    @Override
    public boolean isValid() {
        return video != null && !TextUtils.isEmpty(video.getUrl()) &&
                popupLink != null && !TextUtils.isEmpty(popupLink.getLink()) &&
                super.isValid();
    }

    public AdAsset.Icon getAdAvatar() {
        return adAvatar;
    }

    public AdAsset.Button2 getButton() {
        return button;
    }

    public AdAsset.Text getDesc() {
        return desc;
    }

    public AdAsset.AssetLink getPopupLink() {
        return popupLink;
    }

    public AdAsset.TimeCount getTimeCount() {
        return timeCount;
    }

    public AdAsset.Text getTitle() {
        return title;
    }

    public AdAsset.Video getVideo() {
        return video;
    }

    @Override
    public String toString() {
        return "RewardedVideo201AdObject(" +
                "title=" + getTitle() +
                ", button=" + getButton() +
                ", desc=" + getDesc() +
                ", video=" + getVideo() +
                ", timeCount=" + getTimeCount() +
                ", adAvatar=" + getAdAvatar() +
                ", popupLink=" + getPopupLink() + ")";
    }
}
