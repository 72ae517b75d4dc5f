/*
 * Describes an interstitial ad that may show either a video or images, plus a title, button,
 * description, time count and avatar icon. The fields are only read in this class. isValid accepts
 * the ad when at least one of the two media is usable and leaves the final decision to AdObject.
 */
package com.fenreria.sdk;

import android.text.TextUtils;

import com.fenreria.sdk.AdAsset.Button2;
import com.fenreria.sdk.AdAsset.Icon;
import com.fenreria.sdk.AdAsset.Images;
import com.fenreria.sdk.AdAsset.Text;
import com.fenreria.sdk.AdAsset.TimeCount;
import com.fenreria.sdk.AdAsset.Video;

import field.FieldId;

/**
 * Interstitial ad
 */
public class InterstitialAdObject extends AdObject {
    @FieldId(id = 1)
    private Text title;

    @FieldId(id = 3)
    private Button2 button;

    @FieldId(id = 4)
    private Images images;

    @FieldId(id = 8)
    private Text desc;

    @FieldId(id = 6)
    private Video video;

    @FieldId(id = 22)
    private TimeCount timeCount;

    @FieldId(id = 17)
    private Icon adAvatar;

    public Text getTitle() {
        return title;
    }

    public Button2 getButton() {
        return button;
    }

    public Images getImages() {
        return images;
    }

    public Text getDesc() {
        return desc;
    }

    public Video getVideo() {
        return video;
    }

    public TimeCount getTimeCount() {
        return timeCount;
    }

    public Icon getAdAvatar() {
        return adAvatar;
    }


    @Override
    public String toString() {
        return "InterstitialAdObject(title=" + getTitle() + ", button=" + getButton()
                + ", images=" + getImages() + ", desc=" + getDesc()
                + ", video=" + getVideo() + ", timeCount=" + getTimeCount()
                + ", adAvatar=" + getAdAvatar() + ")";
    }

    @Override
    public boolean isValid() {
        boolean videoValid = video != null && !TextUtils.isEmpty(video.getUrl());
        // Only the first image is examined, so images with URLs "a" and "" count as valid here,
        // unlike the flow ads, which check every image.
        boolean imgValid = images != null && images.getImages() != null && images.getImages().length > 0 && !TextUtils.isEmpty(images.getImages()[0].getUrl());

        // With a null video and a first image URL of "a", imgValid alone lets the ad through.
        if (!videoValid && !imgValid) {
            return false;
        }
        return super.isValid();
    }

}
