/*
 * AdAreaAdapter builds this class for ad_type "7", and its CREATOR rebuilds the same class from a
 * Parcel through AdArea's parcel constructor.
 */
package com.fenreria.sdk;

import android.os.Parcel;

/**
 * The ad area of an interstitial ad (ad_type 7).
 */
public class InterstitialAdArea extends AdData {
    public InterstitialAdArea() {
    }

    public InterstitialAdArea(Parcel in) {
        super(in);
    }

    public static final Creator<InterstitialAdArea> CREATOR = new Creator<InterstitialAdArea>() {
        @Override
        public InterstitialAdArea createFromParcel(Parcel in) {
            return new InterstitialAdArea(in);
        }

        @Override
        public InterstitialAdArea[] newArray(int size) {
            return new InterstitialAdArea[size];
        }
    };
}
