/*
 * Models a mission list made of the remaining seconds, a task description and a list of
 * MissionData entries. Each MissionData holds one task's type, status, progress against
 * max_progress, reward amounts, timing, and optional extra and reward_item objects. It is both a
 * MultiItem with a fixed item type and Comparable by status. ExtraItem carries an offer wall id
 * and a newbie flag, and RewardItem is reused by RewardItemResponse.
 */
package tap.coin.make.money.online.take.surveys.model.reponse;

import java.io.Serializable;
import java.util.List;

import adapter.MultiItem;
import json.JsonField;

public class MissionResponse {
    // 剩余时间（单位：秒）
    @JsonField("remain_sec")
    public int remainSec;

    @JsonField("task_desc")
    public String taskDesc;

    @JsonField("items")
    public List<MissionData> items;

    public static class MissionData implements Serializable, MultiItem, Comparable<MissionData> {

        @JsonField("id")
        public long id;

        @JsonField("task_type")
        public String taskType;

        @JsonField("status")
        public int status;

        @JsonField("need_video")
        public int needVideo;

        @JsonField("description")
        public String description;

        @JsonField("description_logo")
        public String descriptionLogo;

        @JsonField("summary")
        public String summary;

        @JsonField("logo")
        public String logo;

        @JsonField("url")
        public String url;

        @JsonField("title")
        public String title;

        @JsonField("name")
        public String name;

        @JsonField("max_progress")
        public int maxProgress;

        @JsonField("progress")
        public int progress;

        /**
         * Read as an array of longs, unlike the single long amount in RewardItem.
         */
        @JsonField("amount")
        public long[] amount;

        @JsonField("third_name")
        public String thirdName;

        @JsonField("remain_reward_progress")
        public int remainRewardProgress;

        @JsonField("next_reward_ts")
        public long nextRewardTs;

        @JsonField("extra")
        public ExtraItem extra;

        @JsonField("reward_item")
        public RewardItem rewardItem;

        // Statuses 0 and 1 sort as equal; otherwise ordered by status
        @Override
        public int compareTo(MissionData data) {
            // Any pair where both statuses are at or below 1 compares equal, negatives included,
            // so -1 against 1 also returns 0.
            if (status <= 1 && data.status <= 1) {
                return 0;
            }
            // The difference gives the order: status 3 against 1 returns 2, placing 3 after 1 in
            // an ascending sort, and 1 against 3 returns -2.
            return status - data.status;
        }

        @Override
        public int getItemType() {
            // Every mission reports item type 0, whatever its status or content.
            return 0;

        }
    }

    public static class ExtraItem implements Serializable {
        @JsonField("offer_wall_id")
        public long offerWallId;

        @JsonField("is_newbie_task")
        public int isNewbieTask;
    }

    public static class RewardItem implements Serializable {
        @JsonField("type")
        public String type;

        @JsonField("name")
        public String name;

        @JsonField("desc")
        public String desc;

        @JsonField("icon")
        public String icon;

        @JsonField("amount")
        public long amount;

        /**
         * The field videoUrl is filled from the key "url".
         */
        @JsonField("url")
        public String videoUrl;

    }
}
