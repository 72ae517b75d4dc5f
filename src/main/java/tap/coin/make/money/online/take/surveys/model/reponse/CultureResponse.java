/*
 * Models an API result that carries a uuid and a list of CultureData entries, each describing one
 * offer with its payout, caps, timing, media, guide steps, share text and tags. Each field is
 * filled from the JSON key named in its @JsonField, so changing a key string changes which JSON
 * value lands in the field. CultureData is a MultiItem whose item type depends only on how many
 * images it holds. Its getCoin and isCountdown derive values from the coin, firstCallbackTime and
 * times fields. VideoInfo, GuideInfo, ShareInfo and TagInfo are the element types nested inside an
 * offer.
 */
package tap.coin.make.money.online.take.surveys.model.reponse;

import app.analytics.ApiResult;

import java.io.Serializable;
import java.util.List;

import adapter.MultiItem;
import json.JsonField;

public class CultureResponse extends ApiResult {

    @JsonField("uuid")
    public String uuid;

    @JsonField("OfferInfos")
    public List<CultureData> offerInfos;

    /**
     * Offerwall数据实体类
     */
    public static class CultureData implements MultiItem, Serializable {

        @JsonField("offerType")
        public String offerType;

        @JsonField("originalCost")
        public double originalCost;

        @JsonField("times")
        public long times;

        @JsonField("takeTime")
        public long takeTime;

        @JsonField("status")
        public int status;

        @JsonField("firstCallbackTime")
        public long firstCallbackTime;

        @JsonField("active_status")
        public int activeStatus;

        @JsonField("catelog_id")
        public long catelogId;

        @JsonField("picsUploadLimit")
        public int picsUploadLimit;

        @JsonField("auditErrcode")
        public int auditErrcode;

        @JsonField("auditImages")
        public List<String> auditImages;

        @JsonField("cplCountdown")
        public long cplCountdown;

        @JsonField("completeSonOfferNum")
        public int completeSonOfferNum;

        @JsonField("cplCountdownExpired")
        public long cplCountdownExpired;

        @JsonField("placement")
        public String placement;

        @JsonField("uploadPicPermit")
        public boolean uploadPicPermit;

        @JsonField("red_dot")
        public int redDot;

        @JsonField("sonOfferNum")
        public int sonOfferNum;

        @JsonField("imgs")
        public List<String> imgs;

        @JsonField("videos")
        public List<VideoInfo> videos;

        @JsonField("packageName")
        public String packageName;

        @JsonField("clickId")
        public String clickId;

        @JsonField("oriId")
        public long oriId;

        /**
         * The Java name offerId is filled from the key "xbOfferId", not from a key named offerId.
         */
        @JsonField("xbOfferId")
        public long offerId;

        @JsonField("time_progress")
        public long timeProgress;

        @JsonField("continuous")
        public long continuous;

        @JsonField("newCoinNum")
        public long newCoinNum;

        @JsonField("logoImageUrl")
        public String logoImageUrl;

        @JsonField("link")
        public String link;

        @JsonField("open3thappLink")
        public String open3thappLink;

        @JsonField("cbtype")
        public String cbtype;

        @JsonField("webViewOpenType")
        public String webViewOpenType;

        @JsonField("expired")
        public long expired;

        @JsonField("title")
        public String title;

        @JsonField("teaser")
        public String teaser;

        @JsonField("cap")
        public int cap;

        @JsonField("dayCap")
        public long dayCap;

        @JsonField("dayPut")
        public long dayPut;

        @JsonField("dayInstallCap")
        public long dayInstallCap;

        @JsonField("dayInstallPut")
        public long dayInstallPut;

        @JsonField("put")
        public int put;

        @JsonField("tags")
        public List<String> tags;

        @JsonField("buttonText")
        public String buttonText;

        @JsonField("extra_rate")
        public double extraRate;

        @JsonField("cur")
        public String cur;

        /**
         * The capitalised name matches its capitalised key, as Payout does below.
         */
        @JsonField("Tips")
        public String Tips;

        @JsonField("pasteContent")
        public String pasteContent;

        @JsonField("required_actions")
        public String requiredActions;

        @JsonField("coin")
        public double coin;

        @JsonField("Payout")
        public double Payout;

        @JsonField("priority")
        public int priority;

        /**
         * The key is "GuideInfos" while the field is guideInfo; each element gives a step index,
         * its images and its text.
         */
        @JsonField("GuideInfos")
        public List<GuideInfo> guideInfo;

        @JsonField("share")
        public ShareInfo share;

        @JsonField("new_tags")
        public List<TagInfo> newTags;

        @JsonField("charge_description")
        public String chargeDescription;

        @JsonField("new_and_old_label")
        public int newAndOldLabel;

        @JsonField("hot_label")
        public int hotLabel;

        @JsonField("offerClass")
        public String offerClass;

        @JsonField("day2RetentionStatus")
        public int day2RetentionStatus;

        @JsonField("day2RetentionCountDown")
        public long day2RetentionCountDown;

        @JsonField("time_to_payout")
        public int timeToPayout;

        @JsonField("difficulty_degree")
        public int difficultyDegree;

        /**
         * Filled from the key "time_zone" into a field spelled timezone.
         */
        @JsonField("time_zone")
        public int timezone;

        @JsonField("day_experience_duration")
        public int dayExperienceDuration;

        @JsonField("total_experience_duration")
        public int totalExperienceDuration;

        @JsonField("game_unique")
        public String gameUnique;

        @JsonField("step_desc")
        public List<String> stepDesc;

        @JsonField("stage")
        public int stage;

        /**
         * Rounds coin down before narrowing to long, so 12.9 gives 12 and -0.5 gives -1, where a
         * plain cast would give 0 for the negative case.
         */
        public long getCoin() {
            return (long) Math.floor(coin);
        }

        /**
         * The item types that getItemType returns, chosen by image count: no images, exactly one,
         * or two and more.
         */
        public static final int NO_IMG_TYPE = 0;
        public static final int ONE_IMG_TYPE = 1;
        public static final int MULTIL_IMG_TYPE = 2;

        /**
         * True only when a first callback time is set as a positive value and times is negative;
         * firstCallbackTime 5 with times -1 gives true, while times 0 gives false.
         */
        public boolean isCountdown() {
            return firstCallbackTime > 0 && times < 0;
        }

        @Override
        public int getItemType() {
            // A null list counts as no images, and the null test comes first so size() is never
            // called on null.
            if (imgs == null || imgs.size() < 1) {
                return NO_IMG_TYPE;
            } else if (imgs.size() > 1) {
                return MULTIL_IMG_TYPE;
            } else {
                return ONE_IMG_TYPE;
            }
        }

    }

    /**
     * Offerwall视频数据
     */
    public static class VideoInfo implements Serializable {

        /**
         * A cover image and its video, both held as string addresses.
         */
        @JsonField("poster")
        public String poster;

        @JsonField("video")
        public String video;
    }

    /**
     * Offerwall指引数据
     */
    public static class GuideInfo implements Serializable {

        @JsonField("stepImages")
        public List<String> stepImages;

        /**
         * The step's position, with its images and its text in the fields around it.
         */
        @JsonField("stepIndex")
        public int stepIndex;

        @JsonField("stepPaperWork")
        public String stepPaperWork;
    }

    /**
     * Offerwall分享数据
     */
    public static class ShareInfo implements Serializable {

        @JsonField("link")
        public String link;

        @JsonField("title")
        public String title;

        @JsonField("content")
        public String content;
    }

    /**
     * 标签数据
     */
    public static class TagInfo implements Serializable {
        /**
         * A name and value pair, both kept as strings.
         */
        @JsonField("name")
        public String name;

        @JsonField("value")
        public String value;
    }
}
