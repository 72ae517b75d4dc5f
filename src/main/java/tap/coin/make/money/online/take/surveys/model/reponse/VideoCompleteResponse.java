/*
 * Models the result of finishing a video: reward name, value, type and text, a source and url, an
 * order number, a dining type, a task version, and a nested item giving the reward's type, name,
 * description, amount and icon.
 */
package tap.coin.make.money.online.take.surveys.model.reponse;

import java.io.Serializable;

import json.JsonField;

public class VideoCompleteResponse {
    @JsonField("rewarded_name")
    public String rewardedName;

    @JsonField("rewarded_value")
    public long rewardedType;

    @JsonField("rewarded_type")
    public String rewardedValue;

    @JsonField("rewarded_text")
    public String rewardedText;

    @JsonField("source")
    public String source;

    @JsonField("url")
    public String url;

    @JsonField("order_number")
    public long orderNumber;

    @JsonField("dining_type")
    public String diningType;

    @JsonField("task_version")
    public String taskVersion;

    @JsonField("item")
    public RewardedVideo item;

    /**
     * Has the same type, name, desc, amount and icon keys as MissionResponse.RewardItem, but no
     * url.
     */
    public static class RewardedVideo implements Serializable {
        @JsonField("type")
        public String type;

        @JsonField("name")
        public String name;

        @JsonField("desc")
        public String desc;

        @JsonField("amount")
        public long amount;

        @JsonField("icon")
        public String icon;
    }

}
