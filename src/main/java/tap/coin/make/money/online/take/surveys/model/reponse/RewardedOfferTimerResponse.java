/*
 * Models timed offer rewards: the completion timestamp and a list of OfferTimerData entries. Each
 * entry carries a reward event id, a status, a name, a title and a teaser, a time interval, the
 * last and current reward coin amounts, the needed experience time and a reward name.
 * NextTaskResponse reuses OfferTimerData for its single next task.
 */
package tap.coin.make.money.online.take.surveys.model.reponse;

import java.io.Serializable;
import java.util.List;

import json.JsonField;

public class RewardedOfferTimerResponse {
    // 完成任务的时间戳
    @JsonField("completed_time")
    public long completedTime;

    @JsonField("list")
    public List<OfferTimerData> list;

    public static class OfferTimerData implements Serializable {
        @JsonField("reward_event_id")
        public long rewardEventId;

        @JsonField("status")
        public int status;

        @JsonField("name")
        public String name;

        @JsonField("title")
        public String title;

        @JsonField("teaser")
        public String teaser;

        @JsonField("time_interval")
        public long timeInterval;

        @JsonField("last_reward_coin")
        public long lastRewardCoin;

        @JsonField("reward_coin")
        public long rewardCoin;

        @JsonField("need_experience_time")
        public long needExperienceTime;

        @JsonField("reward_name")
        public String rewardName;
    }
}
