/*
 * Describes a flow ad that needs at least three images and carries the same assets as the
 * one-image flow ad, except the social text. Its fields are only read here, through the getters
 * and toString. isValid checks the image count and every image URL before calling AdObject's
 * check.
 */
package com.fenreria.sdk;

import android.text.TextUtils;

import com.fenreria.sdk.AdAsset.Image;

import field.FieldId;

/**
 * Flow ad.
 */
public class FlowImgSThreeAdObject extends AdObject {
    @FieldId(id = 1)
    private AdAsset.Text title;

    @FieldId(id = 2)
    private AdAsset.Tag tag;

    @FieldId(id = 3)
    private AdAsset.Button2 button;

    @FieldId(id = 4)
    private AdAsset.Images images;

    @FieldId(id = 8)
    private AdAsset.Text desc;

    @FieldId(id = 21)
    private AdAsset.AdChoices adChoices;

    @FieldId(id = 23)
    private AdAsset.Sponsor sponsor;

    public AdAsset.Text getTitle() {
        return title;
    }

    public AdAsset.Tag getTag() {
        return tag;
    }

    public AdAsset.Button2 getButton() {
        return button;
    }

    public AdAsset.Images getImages() {
        return images;
    }

    public AdAsset.Text getDesc() {
        return desc;
    }

    public AdAsset.AdChoices getAdChoices() {
        return adChoices;
    }

    public AdAsset.Sponsor getSponsor() {
        return sponsor;
    }

    @Override
    public String toString() {
        return "FlowImgSThreeAdObject(title=" + getTitle() + ", tag=" + getTag()
                + ", button=" + getButton() + ", images=" + getImages() + ", desc=" + getDesc()
                + ", adchoices=" + getAdChoices() + ", sponsor=" + getSponsor() + ")";
    }

    @Override
    public boolean isValid() {
        // Three is the minimum: two images with valid URLs still fail, while four images go on to
        // the URL loop.
        if (images == null || images.getImages() == null || images.getImages().length < 3) {
            return false;
        }

        for (Image img : images.getImages()) {
            if (TextUtils.isEmpty(img.getUrl())) {
                return false;
            }
        }

        // Reached only when all the image checks pass, and the base class can still reject the ad.
        return super.isValid();
    }
}
