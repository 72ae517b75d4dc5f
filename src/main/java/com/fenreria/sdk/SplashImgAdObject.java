package com.fenreria.sdk;

import field.FieldId;

/**
 * Splash ad with images (asset 4, as in the image flow ads).
 */
public class SplashImgAdObject extends ImageAdObject {
    @FieldId(id = 4)
    private AdAsset.Images images;

    @Override
    public AdAsset.Images getImages() {
        return images;
    }

    @Override
    public boolean isValid() {
        return images != null && images.getImages() != null && images.getImages().length > 0
                && super.isValid();
    }
}
