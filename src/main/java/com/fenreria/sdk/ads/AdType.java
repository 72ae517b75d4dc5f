package com.fenreria.sdk.ads;

/**
 * Only BANNER and MREC can build an AdView; NATIVE makes its constructor throw.
 */
public enum  AdType {
    /**
     * Banner ad.
     */
    BANNER,
    /**
     * Mrec Ad.
     */
    MREC,
    /**
     * Native ad.
     */
    NATIVE
}
