package com.fenreria.sdk;

import android.text.TextUtils;

import field.FieldId;

/**
 * An ad whose video comes from a VAST tag (asset 6).
 */
public class VastAdObject extends AdObject {
    @FieldId(id = 6)
    private AdAsset.Vast vast;

    public AdAsset.Vast getVast() {
        return vast;
    }

    @Override
    public boolean isValid() {
        return vast != null && !TextUtils.isEmpty(vast.getVastTag()) && super.isValid();
    }
}
