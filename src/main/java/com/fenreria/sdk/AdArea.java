package com.fenreria.sdk;

import java.util.Arrays;

import w3.c_2;

/**
 * One ad as the ad server answers it: its ids, type and source, the placement, the click and
 * impression tracking URLs, and the ad object (parsed by AdAreaAdapter for its ad_type code).
 */
public class AdArea {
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
    public transient AdObject adObject;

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
}
