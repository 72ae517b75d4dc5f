package com.fenreria.sdk;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.JsonParser;

import java.util.Arrays;

import w3.c_2;

/**
 * One ad as the ad server answers it: its ids, type and source, the placement, the click and
 * impression tracking URLs, and the ad object (parsed by AdAreaAdapter for its ad_type code).
 */
public class AdArea implements Parcelable {
    @c_2("sid")
    public String sid;
    @c_2("type")
    public String type;
    @c_2("source")
    public String source;
    @c_2("placement_id")
    public String placementId;
    @c_2("ad_type")
    public String adType;
    @c_2("click_urls")
    public String[] clickUrls;
    @c_2("slots")
    public Slot[] slots;
    @c_2("tracking")
    public Tracking tracking;
    @c_2("sections")
    public Section[] sections;
    @c_2("texts")
    public String[] texts;
    @c_2("cri")
    public String criteria;
    @c_2("click_id")
    public String clickId;
    public transient AdObject adObject;

    public AdArea() {
    }

    /**
     * The ad object travels as its JSON and its ad_type, and is parsed again on the other side.
     */
    public AdArea(Parcel in) {
        AdArea read = AdAreaAdapter.GSON.fromJson(in.readString(), getClass());
        sid = read.sid;
        type = read.type;
        source = read.source;
        placementId = read.placementId;
        adType = read.adType;
        clickUrls = read.clickUrls;
        slots = read.slots;
        tracking = read.tracking;
        sections = read.sections;
        texts = read.texts;
        criteria = read.criteria;
        clickId = read.clickId;
        String object = in.readString();
        if (object != null) {
            try {
                adObject = AdObjectParser.parse(new Gson(), JsonParser.parseString(object), adType);
            } catch (Exception ignore) {
            }
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(AdAreaAdapter.GSON.toJson(this));
        dest.writeString(adObject == null ? null : AdObjectParser.toJson(new Gson(), adObject).toString());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AdArea> CREATOR = new Creator<AdArea>() {
        @Override
        public AdArea createFromParcel(Parcel in) {
            return new AdArea(in);
        }

        @Override
        public AdArea[] newArray(int size) {
            return new AdArea[size];
        }
    };

    public Tracking getTracking() {
        return tracking;
    }

    public Section[] getSections() {
        return sections;
    }

    public String[] getTexts() {
        return texts;
    }

    /**
     * The criteria the server chose the ad by, sent back with its events.
     */
    public String getCriteria() {
        return criteria;
    }

    /**
     * The click id the ad's report URLs carry.
     */
    public String getClickId() {
        return clickId;
    }

    public String getSid() {
        return sid;
    }

    public String getType() {
        return type;
    }

    public String getSource() {
        return source;
    }

    public String getPlacementId() {
        return placementId;
    }

    public String getAdType() {
        return adType;
    }

    public String[] getClickUrls() {
        return clickUrls;
    }

    public Slot[] getSlots() {
        return slots;
    }

    public AdObject getAdObject() {
        return adObject;
    }

    /**
     * An area is valid when it holds a valid ad object.
     */
    public boolean isValid() {
        return adObject != null && adObject.isValid();
    }

    @Override
    public String toString() {
        return "AdArea(sid=" + sid + ", type=" + type + ", adType=" + adType + ", object=" + adObject
                + ", slots=" + Arrays.toString(slots) + ")";
    }

    /**
     * An impression slot: its id, and the URLs that record an impression of it.
     */
    public static class Slot {
        @c_2("id")
        public String id;
        @c_2("urls")
        public String[] urls;

        public String getId() {
            return id;
        }

        public String[] getUrls() {
            return urls;
        }

        @Override
        public String toString() {
            return "Slot(" + id + ")";
        }
    }

    /**
     * The show-tracking URL, which may hold the XB_ENTRY_ID placeholder.
     */
    public static class Tracking {
        @c_2("url")
        public String url;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * A named group of values of the ad (may hold the XB_ENTRY_ID placeholder).
     */
    public static class Section {
        @c_2("name")
        public String name;
        @c_2("values")
        public String[] values;

        public String getName() {
            return name;
        }

        public String[] getValues() {
            return values;
        }
    }
}
