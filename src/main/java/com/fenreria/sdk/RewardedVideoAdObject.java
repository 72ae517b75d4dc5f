/*
 * AdObjectParser fills each @FieldId field here from the data of the asset with that id. It walks
 * from the concrete class up to AdObject, so subclasses get these fields too. A field stays null
 * when no asset carries its id.
 */
package com.fenreria.sdk;

import android.text.TextUtils;

import com.fenreria.sdk.AdAsset.Button2;
import com.fenreria.sdk.AdAsset.Icon;
import com.fenreria.sdk.AdAsset.Text;
import com.fenreria.sdk.AdAsset.TimeCount;
import com.fenreria.sdk.AdAsset.Video;

import field.FieldId;

/**
 * Rewarded video ad: the video (id 6) with its title, description, button and icon, on the asset
 * ids of RewardedVideo1AdObject.
 */
public class RewardedVideoAdObject extends AdObject {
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
    private Icon icon;

    public Text getTitle() {
        return title;
    }

    public Button2 getButton() {
        return button;
    }

    public Text getDescription() {
        return desc;
    }

    public Video getVideo() {
        return video;
    }

    public TimeCount getTimeCount() {
        return timeCount;
    }

    public Icon getIcon() {
        return icon;
    }

    @Override
    public boolean isValid() {
        // Only a video with a URL is required; title, button, description, timer and icon may be
        // missing.
        return video != null && !TextUtils.isEmpty(video.getUrl()) && super.isValid();
    }
}
