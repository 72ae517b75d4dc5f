/*
 * Describes a flow ad built around images, with title, tag, button, description, social text,
 * ad-choices and sponsor assets, each tagged with a numeric FieldId. The class never assigns its
 * fields; the getters and toString only read what is stored. isValid is the gate: it demands a
 * non-empty image list in which every entry has a URL, and only then defers to AdObject's own
 * check.
 */
package com.fenreria.sdk;

import android.text.TextUtils;

import com.fenreria.sdk.AdAsset.AdChoices;
import com.fenreria.sdk.AdAsset.Button2;
import com.fenreria.sdk.AdAsset.Image;
import com.fenreria.sdk.AdAsset.Images;
import com.fenreria.sdk.AdAsset.Sponsor;
import com.fenreria.sdk.AdAsset.Tag;
import com.fenreria.sdk.AdAsset.Text;

import field.FieldId;

/**
 * Flow ad.
 */
public class FlowImgBAdObject extends AdObject {
    @FieldId(id = 1)
    private Text title;

    @FieldId(id = 2)
    private Tag tag;

    @FieldId(id = 3)
    private Button2 button;

    @FieldId(id = 4)
    private Images images;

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

    public Images getImages() {
        return images;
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
        return "FlowImgBAdObject(title=" + getTitle() + ", tag=" + getTag()
                + ", button=" + getButton() + ", images=" + getImages() + ", desc=" + getDesc()
                + ", social=" + getSocial() + ", adchoices=" + getAdChoices()
                + ", sponsor=" + getSponsor() + ")";
    }

    @Override
    public boolean isValid() {
        // A missing holder, a null array or a zero-length array all fail before the URL loop runs.
        if (images == null || images.getImages() == null || images.getImages().length < 1) {
            return false;
        }

        for (Image img : images.getImages()) {
            // TextUtils.isEmpty treats null and "" alike, so two images with URLs "a" and "" fail
            // on the second.
            if (TextUtils.isEmpty(img.getUrl())) {
                return false;
            }
        }

        return super.isValid();
    }
}
