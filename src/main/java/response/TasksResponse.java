/*
 * Holds a list of task offers plus three totals for offers, clicks and earnings. Each TaskOffer
 * carries display fields, full and short links, a claimed time as text, and a list of OfferTarget
 * entries. Each OfferTarget holds click, coin and event counts for one target.
 */
package response;

import app.analytics.ApiResult;
import java.util.List;
import w3.c_2;

public class TasksResponse extends ApiResult {
    @c_2("tasks")
    public List<TaskOffer> tasks;
    @c_2("offerNum")
    public long offerNum;
    @c_2("clickNum")
    public long clickNum;
    /**
     * earning is a long, so it stores whole numbers only, and a fractional value cannot be held
     * here.
     */
    @c_2("earning")
    public long earning;

    public static class TaskOffer {
        @c_2("offerId")
        public long offerId;
        @c_2("title")
        public String title;
        @c_2("logoImageUrl")
        public String logoImageUrl;
        @c_2("appName")
        public String appName;
        @c_2("backgroundColor")
        public String backgroundColor;
        @c_2("shortDescription")
        public String shortDescription;
        @c_2("slogan")
        public String slogan;
        @c_2("link")
        public String link;
        @c_2("shortLink")
        public String shortLink;
        @c_2("claimedTime")
        public String claimedTime;
        @c_2("targets")
        public List<OfferTarget> targets;
    }

    public static class OfferTarget {
        @c_2("offerId")
        public long offerId;
        @c_2("target")
        public String target;
        @c_2("click")
        public long click;
        @c_2("coins")
        public long coins;
        @c_2("eventCount")
        public long eventCount;
    }
}
