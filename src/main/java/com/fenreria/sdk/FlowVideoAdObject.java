/*
 * Describes a flow ad whose main asset is a video, alongside title, tag, button, description,
 * social text, ad-choices and sponsor. The fields are read through the getters and toString but
 * never set in this class. isValid requires the video and its URL, then asks AdObject.
 */
package com.fenreria.sdk;

import android.text.TextUtils;

import com.fenreria.sdk.AdAsset.AdChoices;
import com.fenreria.sdk.AdAsset.Button2;
import com.fenreria.sdk.AdAsset.Sponsor;
import com.fenreria.sdk.AdAsset.Tag;
import com.fenreria.sdk.AdAsset.Text;
import com.fenreria.sdk.AdAsset.Video;

import field.FieldId;

/**
 * Flow ad with a video.
 */
public class FlowVideoAdObject extends AdObject {
    @FieldId(id = 1)
    private Text title;

    @FieldId(id = 2)
    private Tag tag;

    @FieldId(id = 3)
    private Button2 button;

    @FieldId(id = 6)
    private Video video;

    @FieldId(id = 8)
    private Text desc;

    @FieldId(id = 20)
    private Text social;

    @FieldId(id = 21)
    private AdChoices adChoices;

    @FieldId(id = 23)
    private Sponsor sponsor;

    public Text getTitle() {
        return title;
    }

    public Tag getTag() {
        return tag;
    }

    public Button2 getButton() {
        return button;
    }

    public Video getVideo() {
        return video;
    }

    public Text getDesc() {
        return desc;
    }

    public Text getSocial() {
        return social;
    }

    public AdChoices getAdChoices() {
        return adChoices;
    }

    public Sponsor getSponsor() {
        return sponsor;
    }

    @Override
    public String toString() {
        return "FlowVideoAdObject(title=" + getTitle() + ", tag=" + getTag()
                + ", button=" + getButton() + ", video=" + getVideo() + ", desc=" + getDesc()
                + ", social=" + getSocial() + ", adchoices=" + getAdChoices()
                + ", sponsor=" + getSponsor() + ")";
    }

    @Override
    public boolean isValid() {
        // Only the video is checked here, so a missing title, button or other asset does not fail
        // this step. A video whose URL is null or "" fails just as a missing video does.
        if (video == null || TextUtils.isEmpty(video.getUrl())) {
            return false;
        }

        return super.isValid();
    }
}
