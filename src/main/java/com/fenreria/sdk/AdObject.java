/*
 * Holds a parsed ad, an array of AdAsset plus an ObjectLink with its link settings and an optional
 * CheckInstall. parseAdObject turns JSON text into a tree and hands it, with the ad-type code, to
 * AdObjectParser, which builds the instance. toJson goes the other way with the same Gson naming
 * policy. Both methods catch every exception and return null instead. Parcel support carries only
 * the link chain AdObject, ObjectLink, CheckInstall, so the assets do not survive a parcel round
 * trip.
 */
package com.fenreria.sdk;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;

import java.util.Arrays;

import w3.c_2;


public class AdObject implements Parcelable {

    @c_2("assets")
    private AdAsset[] assets;
    @c_2("link")
    private ObjectLink link;

    /**
     * Returns null for malformed JSON or for any failure in AdObjectParser, because the exception
     * is only printed; callers must check for null.
     */
    public static AdObject parseAdObject(String json, String adTypeCode) {
        try {
            // This policy names any field Gson names itself in lower case with underscores, so
            // marketUrl becomes market_url.
            Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
            return AdObjectParser.parse(gson, new JsonParser().parseString(json), adTypeCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * A null object gives null, and otherwise the result is the compact JSON text of the tree Gson
     * builds from the object's fields.
     */
    public static String toJson(AdObject obj) {
        if (obj == null) {
            return null;
        }

        Gson gson = new GsonBuilder()
                .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                .create();

        try {
            return gson.toJsonTree(obj).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Leaves assets and link null.
     */
    public AdObject() {
    }

    public void setLink(ObjectLink link) {
        this.link = link;
    }

    /**
     * Restores only link; assets stays null on an object rebuilt from a Parcel.
     */
    public AdObject(Parcel in) {
        link = in.readParcelable(ObjectLink.class.getClassLoader());
    }

    public static final Creator<AdObject> CREATOR = new Creator<AdObject>() {
        @Override
        public AdObject createFromParcel(Parcel in) {
            return new AdObject(in);
        }

        @Override
        public AdObject[] newArray(int size) {
            return new AdObject[size];
        }
    };

    public AdAsset[] getAssets() {
        return this.assets;
    }

    public ObjectLink getLink() {
        return this.link;
    }

    /**
     * Returns true for every object.
     */
    public boolean isValid() {
        return true;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // ObjectLink does not override toString, so the link appears in Object's default
        // class-and-hash form.
        return "AdObject(assets=" + Arrays.deepToString(this.getAssets()) + ", link=" + this.getLink() + ")";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable also writes the class name, which readParcelable needs together with
        // ObjectLink's class loader, and a null link comes back null.
        dest.writeParcelable(link, flags);
    }

    /**
     * analytic starts as true, so an instance from the no-arg constructor reports true until
     * something sets it.
     */
    public static class ObjectLink implements Parcelable {

        @c_2("url")
        private String url;
        @c_2("landingtype")
        private int landingType;
        @c_2("trusted")
        private boolean trusted;
        @c_2("check_install")
        private CheckInstall checkInstall;
        @c_2("analytic")
        private boolean analytic = true;
        @c_2("market_url")
        private String marketUrl;
        @c_2("open_type")
        private int openType;

        public ObjectLink() {}

        /**
         * The read order must match writeToParcel exactly; each boolean is one byte and any
         * nonzero byte reads as true.
         */
        public ObjectLink(Parcel in) {
            url = in.readString();
            landingType = in.readInt();
            trusted = in.readByte() != 0x00;
            checkInstall = in.readParcelable(CheckInstall.class.getClassLoader());
            analytic = in.readByte() != 0x00;
            marketUrl = in.readString();
            openType = in.readInt();
        }

        public static final Creator<ObjectLink> CREATOR = new Creator<ObjectLink>() {
            @Override
            public ObjectLink createFromParcel(Parcel in) {
                return new ObjectLink(in);
            }

            @Override
            public ObjectLink[] newArray(int size) {
                return new ObjectLink[size];
            }
        };

        public String getMarketUrl() {
            return marketUrl;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public int getOpenType() {
            return openType;
        }

        /**
         * Returns the landingType field.
         */
        public int getType() {
            return landingType;
        }

        public String getUrl() {
            return url;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(url);
            dest.writeInt(landingType);
            dest.writeByte((byte) (trusted ? 0x01 : 0x00));
            // Written with its class name, so the reading side has to use readParcelable with
            // CheckInstall's class loader, which it does.
            dest.writeParcelable(checkInstall, flags);
            dest.writeByte((byte) (analytic ? 0x01 : 0x00));
            dest.writeString(marketUrl);
            dest.writeInt(openType);
        }

        public static class CheckInstall implements Parcelable {

            @c_2("package_name")
            private String packageName;

            @c_2("timeout")
            private int timeout;

            @c_2("freq")
            private int freq;

            /**
             * Reads packageName, timeout, freq in the same order writeToParcel writes them.
             */
            public CheckInstall(Parcel in) {
                packageName = in.readString();
                timeout = in.readInt();
                freq = in.readInt();
            }

            public static final Creator<CheckInstall> CREATOR = new Creator<CheckInstall>() {
                @Override
                public CheckInstall createFromParcel(Parcel in) {
                    return new CheckInstall(in);
                }

                @Override
                public CheckInstall[] newArray(int size) {
                    return new CheckInstall[size];
                }
            };

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(packageName);
                dest.writeInt(timeout);
                dest.writeInt(freq);
            }
        }
    }
}
