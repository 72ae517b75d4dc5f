/*
 * Describes a rewarded video ad with title, button, description, video, time count and avatar
 * icon, each tagged with a numeric FieldId. Unlike the other ad objects here, it does not override
 * isValid, so validity rests entirely on AdObject's check, and this class does not reject even a
 * missing video.
 */
package com.fenreria.sdk;

import com.fenreria.sdk.AdAsset.Button2;
import com.fenreria.sdk.AdAsset.Icon;
import com.fenreria.sdk.AdAsset.Text;
import com.fenreria.sdk.AdAsset.TimeCount;
import com.fenreria.sdk.AdAsset.Video;

import field.FieldId;

/**
 * Rewarded video ad.
 */
public class RewardedVideo1AdObject extends AdObject {

    @FieldId(id = 1)
    private Text title;

    @FieldId(id = 3)
    private Button2 button;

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


    /**
     * Prints each asset through its getter, so a null asset appears as "null".
     */
    @Override
    public String toString() {
        return "RewardedVideo1AdObject(title=" + getTitle() + ", button=" + getButton()
                + ", desc=" + getDesc() + ", video=" + getVideo()
                + ", timeCount=" + getTimeCount() + ", adAvatar="
                + getAdAvatar() + ")";
    }

}
