/*
 * Holds a list of app offers, each with display text, links, a received flag, optional parent
 * offer details and a list of payout subtasks. The three nested static classes are plain holders
 * with public fields and no logic, linked only by field types: AppOffersResponse holds AppOffer
 * items, and each AppOffer points to one ParentOfferInfo and many OfferPayout entries.
 */
package response;

import app.analytics.ApiResult;
import java.util.List;
import w3.c_2;

public class AppOffersResponse extends ApiResult {
    /**
     * Null until assigned, so code that reads it should check for null before iterating.
     */
    @c_2("appOffers")
    public List<AppOffer> appOffers;

    /**
     * Static nested, so it can be created without an AppOffersResponse instance.
     */
    public static class AppOffer {
        @c_2("id")
        public long id;
        @c_2("logoImageUrl")
        public String logoImageUrl;
        @c_2("endDay")
        public String endDay;
        @c_2("title")
        public String title;
        @c_2("teaser")
        public String teaser;
        @c_2("tags")
        public List<String> tags;
        /**
         * A primitive boolean, so a missing value reads as false rather than null.
         */
        @c_2("received")
        public boolean received;
        @c_2("parentOfferInfo")
        public ParentOfferInfo parentOfferInfo;
        @c_2("userOfferLink")
        public String userOfferLink;
        @c_2("userOfferShortLink")
        public String userOfferShortLink;
        @c_2("subTasks")
        public List<OfferPayout> subTasks;
    }

    public static class ParentOfferInfo {
        @c_2("id")
        public long id;
        @c_2("offerId")
        public long offerId;
        @c_2("appName")
        public String appName;
        @c_2("backgroundColor")
        public String backgroundColor;
        @c_2("backgroundImage")
        public String backgroundImage;
        @c_2("shortDescription")
        public String shortDescription;
        @c_2("taskRules")
        public String taskRules;
        @c_2("rewardRules")
        public String rewardRules;
        @c_2("slogan")
        public String slogan;
    }

    public static class OfferPayout {
        @c_2("id")
        public long id;
        @c_2("offerType")
        public String offerType;
        /**
         * payout is a double, so sums across subTasks can pick up binary rounding; for example,
         * 0.1 plus 0.2 gives 0.30000000000000004.
         */
        @c_2("payout")
        public double payout;
    }
}
