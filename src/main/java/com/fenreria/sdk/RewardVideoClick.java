/*
 * Builds the rewarded-video click request. The constructor copies its arguments into fields
 * carrying c_2 keys, and the two BaseRequest overrides return a fixed event name and module name.
 */
package com.fenreria.sdk;

import fenreria.core.BaseRequest;

import w3.c_2;

public class RewardVideoClick extends BaseRequest {

    /**
     * area is turned into its code string, so BBANNER is stored as "bBanner". A null area throws
     * NullPointerException because getCode dereferences it, while the other arguments are stored
     * as given, nulls included.
     */
    public RewardVideoClick(Place area, String source, long playtime, String cri, String place, String sid) {
        this.area = Place.getCode(area);
        this.source = source;
        this.playTime = playtime;
        this.cri = cri;
        this.place = place;
        this.sid = sid;
    }

    @Override
    public String getEvent() {
        return "rewardVideoClick";
    }

    @Override
    public String getModule() {
        return "adflysdk_rewarded_video";
    }

    @c_2("area")
    private String area;
    @c_2("source")
    private String source;
    @c_2("playtime")
    private long playTime;
    @c_2("cri")
    private String cri;
    @c_2("place")
    private String place;
    @c_2("sid")
    private String sid;

    /**
     * Codes are stored in area verbatim and are case-sensitive. For example, BBANNER gives
     * "bBanner" and BBANNERBUTTON gives "bBannerButton".
     */
    public enum Place {
        ALL("all"),
        BBANNER("bBanner"),
        BBANNERBUTTON("bBannerButton"),
        FBBANNER("fbBanner"),
        FBBANNERBUTTON("fbBannerButton"),
        FINISHBANNER("finishBanner"),
        FINISHBANNERBUTTON("finishBannerButton"),
        ;

        private String code;

        Place(String code) {
            this.code = code;
        }

        /**
         * A static lookup rather than an instance method, so callers pass the constant in, and it
         * throws on null.
         */
        public static String getCode(Place place) {
            return place.code;
        }
    }

}
