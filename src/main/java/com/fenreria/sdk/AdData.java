package com.fenreria.sdk;

import android.os.Parcel;

/**
 * An ad area the user can open: its object carries the link.
 */
public class AdData extends AdArea {
    public AdData() {
    }

    public AdData(Parcel in) {
        super(in);
    }

    public static final Creator<AdData> CREATOR = new Creator<AdData>() {
        @Override
        public AdData createFromParcel(Parcel in) {
            return new AdData(in);
        }

        @Override
        public AdData[] newArray(int size) {
            return new AdData[size];
        }
    };
}
