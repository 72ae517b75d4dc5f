package com.fenreria.sdk;

/**
 * An ad object that shows images.
 */
public abstract class ImageAdObject extends AdObject {
    public abstract AdAsset.Images getImages();
}
