package com.fenreria.sdk.interactive.bean;

import w3.c_2;

/**
 * A rotating interactive icon ad: its icons (each with its own tracking), the seconds between
 * them, the landing link and its kind, and the ad's own tracking.
 */
public class RandomInteractiveAdBean {
    @c_2("icons")
    public FloatIconAsset[] icons;
    @c_2("interval")
    public int interval;
    @c_2("link")
    public String link;
    @c_2("link_type")
    public int linkType;
    @c_2("tracker")
    public AdTrackerItem tracker;

    public FloatIconAsset[] getIcons() {
        return icons;
    }

    public int getInterval() {
        return interval;
    }

    public String getLink() {
        return link;
    }

    public int getLinkType() {
        return linkType;
    }

    public AdTrackerItem getTracker() {
        return tracker;
    }

    public static class FloatIconAsset {
        @c_2("img")
        public String img;
        @c_2("tracker")
        public AdTrackerItem tracker;

        public String getImg() {
            return img;
        }

        public AdTrackerItem getTracker() {
            return tracker;
        }
    }

    public static class AdTrackerItem {
        @c_2("view_url")
        public String viewUrl;
        @c_2("click_url")
        public String clickUrl;
        @c_2("close_url")
        public String closeUrl;
        /**
         * Whether the view was reported (once per item).
         */
        public transient boolean reported;

        public boolean isReported() {
            return reported;
        }

        public void markReported() {
            reported = true;
        }

        public String getViewUrl() {
            return viewUrl;
        }

        public String getClickUrl() {
            return clickUrl;
        }

        public String getCloseUrl() {
            return closeUrl;
        }
    }
}
