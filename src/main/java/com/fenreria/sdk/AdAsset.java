/*
 * Models one ad asset as an integer id plus an untyped Gson JsonObject payload, and declares
 * nested holder classes for the shapes such payloads take, like coloured texts, links, images,
 * video and VAST descriptors, timers and AdChoices info. Each field carries a c_2 annotation whose
 * string is a lower-case key, for example "always_autoplay" or "vasttag". No class here converts
 * data into one of the nested types. Image and Images are the only Parcelable types, so they are
 * the only ones that can be written to an Android Parcel. The rest are plain holders with getters
 * and a toString for logging.
 */
package com.fenreria.sdk;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

import w3.c_2;

public class AdAsset {

    @c_2("id")
    private int id;
    @c_2("data")
    private com.google.gson.JsonObject data;

    /**
     * Returns the same JsonObject reference the field holds, not a copy, so changes a caller makes
     * to it are seen by every later caller.
     */
    public com.google.gson.JsonObject getData() {
        return data;
    }

    public int getId() {
        return id;
    }

    @Override
    public String toString() {
        // The payload is printed through JsonObject.toString, which gives its JSON text, and a
        // null payload prints as "null".
        return "AdAsset(id=" + this.getId() + ", data=" + this.getData() + ")";
    }


    public static class Icon {
        @c_2("image")
        private String image;

        public String getImage() {
            return this.image;
        }

        @Override
        public String toString() {
            return "AdAsset.Icon(image=" + this.getImage() + ")";
        }
    }

    public static class Sponsor {
        @c_2("text")
        private String text;
        @c_2("color")
        private String color;

        public String getColor() {
            return this.color;
        }

        public String getText() {
            return this.text;
        }

        @Override
        public String toString() {
            return "AdAsset.Sponsor(text=" + this.getText() + ", color=" + this.getColor() + ")";
        }
    }

    public static class Text {
        @c_2("text")
        private String text;
        @c_2("color")
        private String color;

        public String getColor() {
            return this.color;
        }

        public String getText() {
            return this.text;
        }

        @Override
        public String toString() {
            return "AdAsset.Text(text=" + this.getText() + ", color=" + this.getColor() + ")";
        }
    }

    public static class AssetLink {
        @c_2("link")
        private String link;

        public String getLink() {
            return this.link;
        }

        @Override
        public String toString() {
            // The printed label is "AdAsset.Link" rather than the class name, which matters when
            // searching logs.
            return "AdAsset.Link(link=" + this.getLink() + ")";
        }
    }

    /**
     * Image metadata that can travel through a Parcel; w and h default to 0 until set.
     */
    public static class Image implements Parcelable {

        @c_2("url")
        private String url;
        @c_2("w")
        private int w;
        @c_2("h")
        private int h;

        /**
         * Leaves url null and both sizes 0, so callers fill it through the setters.
         */
        public Image() {}

        /**
         * Reads url, w and h in exactly the order writeToParcel writes them; if only one side
         * changes, the fields shift, so a 320 by 50 image could come back as 50 by 320.
         */
        public Image(Parcel in) {
            url = in.readString();
            w = in.readInt();
            h = in.readInt();
        }

        /**
         * Android finds this field by its name to rebuild Image objects, and Images passes it to
         * createTypedArray to restore its elements.
         */
        public static final Creator<Image> CREATOR = new Creator<Image>() {
            @Override
            public Image createFromParcel(Parcel in) {
                return new Image(in);
            }

            @Override
            public Image[] newArray(int size) {
                return new Image[size];
            }
        };

        public int getHeight() {
            return this.h;
        }

        public void setHeight(int h) {
            this.h = h;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getUrl() {
            return this.url;
        }

        public void setWidth(int w) {
            this.w = w;
        }

        public int getWidth() {
            return this.w;
        }

        /**
         * Returns 0 because no file descriptors are written.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public String toString() {
            return "AdAsset.Image(url=" + this.getUrl() + ", w=" + this.getWidth() + ", h=" + this.getHeight() + ")";
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(url);
            dest.writeInt(w);
            dest.writeInt(h);
        }
    }

    /**
     * Wraps an Image array so a whole set of images can be parcelled at once.
     */
    public static class Images implements Parcelable {

        @c_2("images")
        private Image[] images;

        public Images(Parcel in) {
            // createTypedArray reads the length written by writeTypedArray and builds each element
            // with Image.CREATOR, and a null array that was written comes back null.
            images = in.createTypedArray(Image.CREATOR);
        }

        public static final Creator<Images> CREATOR = new Creator<Images>() {
            @Override
            public Images createFromParcel(Parcel in) {
                return new Images(in);
            }

            @Override
            public Images[] newArray(int size) {
                return new Images[size];
            }
        };

        public Image[] getImages() {
            return this.images;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public String toString() {
            // deepToString prints "null" for a missing array and otherwise calls each Image's
            // toString.
            return "AdAsset.Images(images=" + Arrays.deepToString(this.getImages()) + ")";
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // writeTypedArray writes only each element's fields and no class name, which is why
            // reading needs Image.CREATOR explicitly.
            dest.writeTypedArray(images, flags);
        }
    }

    public static class Tag {
        @c_2("text")
        private String text;
        @c_2("color")
        private String color;

        public String getColor() {
            return this.color;
        }

        public String getText() {
            return this.text;
        }

        @Override
        public String toString() {
            return "AdAsset.Tag(text=" + this.getText() + ", color=" + this.getColor() + ")";
        }
    }

    /**
     * Same as Text plus a stroke string, and any of the three values is null when unset.
     */
    public static class Button2 {
        @c_2("text")
        private String text;
        @c_2("color")
        private String color;
        @c_2("stroke")
        private String stroke;

        public String getColor() {
            return this.color;
        }

        public String getStroke() {
            return this.stroke;
        }

        public String getText() {
            return this.text;
        }

        @Override
        public String toString() {
            // Logs under the label "AdAsset.Button", not Button2.
            return "AdAsset.Button(text=" + this.getText() + ", color=" + this.getColor() + ", stroke=" + this.getStroke() + ")";
        }
    }

    /**
     * duration, w and h default to 0 and autoplay to false when unset; only url and the size have
     * setters.
     */
    public static class Video {
        @c_2("url")
        private String url;
        @c_2("duration")
        private int duration;
        @c_2("w")
        private int w;
        @c_2("h")
        private int h;
        @c_2("autoplay")
        private boolean autoplay;
        @c_2("cover")
        private String cover;

        public String getCover() {
            return this.cover;
        }

        public void setHeight(int h) {
            this.h = h;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public int getDuration() {
            return this.duration;
        }

        public void setWidth(int w) {
            this.w = w;
        }

        public int getHeight() {
            return this.h;
        }

        public String getUrl() {
            return this.url;
        }

        public int getWidth() {
            return this.w;
        }

        public boolean isAutoplay() {
            return this.autoplay;
        }

        @Override
        public String toString() {
            return "AdAsset.Video(duration=" + this.getDuration() + ", autoplay=" + this.isAutoplay() + ", cover=" + this.getCover() + ", url=" + this.getUrl() + ", w=" + this.getWidth() + ", h=" + this.getHeight() + ")";
        }
    }

    /**
     * Holds two separate flags, autoplay and alwaysAutoplay, which are read independently, plus
     * the VAST tag string.
     */
    public static class Vast {
        @c_2("duration")
        private int duration;
        @c_2("cover")
        private String cover;
        @c_2("w")
        private int w;
        @c_2("h")
        private int h;
        @c_2("autoplay")
        private boolean autoplay;
        @c_2("always_autoplay")
        private boolean alwaysAutoplay;
        @c_2("vasttag")
        private String vastTag;

        public String getCover() {
            return this.cover;
        }

        public int getDuration() {
            return this.duration;
        }

        public int getHeight() {
            return this.h;
        }

        public String getVastTag() {
            return this.vastTag;
        }

        public int getWidth() {
            return this.w;
        }

        public boolean isAlwaysAutoplay() {
            return this.alwaysAutoplay;
        }

        public boolean isAutoplay() {
            return this.autoplay;
        }

        @Override
        public String toString() {
            return "AdAsset.Vast(duration=" + this.getDuration() + ", autoplay=" + this.isAutoplay() + ", alwaysAutoplay=" + this.isAlwaysAutoplay() + ", cover=" + this.getCover() + ", w=" + this.getWidth() + ", h=" + this.getHeight() + ", vasttag=" + this.getVastTag() + ")";
        }
    }

    /**
     * interval is 0 when never set.
     */
    public static class TimeCount {
        @c_2("interval")
        private int interval;

        public int getInterval() {
            return this.interval;
        }

        @Override
        public String toString() {
            return "AdAsset.TimeCount(interval=" + this.getInterval() + ")";
        }
    }

    /**
     * text, color, url and img are all independent strings, and each is null when unset.
     */
    public static class AdChoices {
        @c_2("text")
        private String text;
        @c_2("color")
        private String color;
        @c_2("url")
        private String url;
        @c_2("img")
        private String img;

        @Override
        public String toString() {
            return "AdAsset.AdChoices(text=" + this.getText() + ", color=" + this.getColor() + ", url=" + this.getUrl() + ", img=" + this.getImg() + ")";
        }

        public String getColor() {
            return this.color;
        }

        public String getImg() {
            return this.img;
        }

        public String getText() {
            return this.text;
        }

        public String getUrl() {
            return this.url;
        }
    }
}
