/*
 * Models a rewarded video result in which item gives the reward's origin, source, name, placement,
 * amount, description, type and icon, plus a rewarded_video_bonus block holding a callback url and
 * callback info. CallbackInfo, ExtraInfo and ExtraContext nest in that order. CallbackInfo
 * describes a task id, timestamp, signature, user id and source. ExtraInfo gives the bonus name,
 * value, origin, reward event id and type. ExtraContext gives the uid, remote IP, user agent,
 * product, task name, country code and video source.
 */
package tap.coin.make.money.online.take.surveys.model.reponse;

import java.io.Serializable;

import json.JsonField;

public class RewardedVideoResponse {

    @JsonField("item")
    public RewardedVideoData item;

    public  static class RewardedVideoData implements Serializable {
        @JsonField(value = "from")
        public String from;

        @JsonField(value = "source")
        public String source;

        @JsonField(value = "name")
        public String name;

        @JsonField(value = "placement")
        public String placement;

        @JsonField(value = "amount")
        public long amount;

        @JsonField(value = "desc")
        public String desc;

        @JsonField(value = "type")
        public String type;

        @JsonField(value = "icon")
        public String icon;

        @JsonField(value = "rewarded_video_bonus")
        public RewardVideo rewardedVideoBonus;
    }

    public  static class RewardVideo implements Serializable {
        @JsonField(value = "callback_url")
        public String callbackUrl;

        /**
         * Typed as String, so this field holds the callback info as text and not as a CallbackInfo
         * object.
         */
        @JsonField(value = "callback_info")
        public String callbackInfo;
    }

    public static class CallbackInfo implements Serializable {
        @JsonField(value = "task_id")
        public String taskId;

        @JsonField(value = "timestamp")
        public long timestamp;

        @JsonField(value = "signature")
        public String signature;

        @JsonField(value = "user_id")
        public long userId;

        @JsonField(value = "source")
        public String source;

        /**
         * Holds the nested bonus details, which in turn hold an ExtraContext under "context".
         */
        @JsonField(value = "extra_info")
        public ExtraInfo extraInfo;
    }


    public static class ExtraInfo implements Serializable {
        @JsonField(value = "name")
        public String name;

        @JsonField(value = "bonus_value")
        public long bonusValue;

        @JsonField(value = "from")
        public String from;

        @JsonField(value = "reward_event_id")
        public long rewardEventId;

        @JsonField(value = "type")
        public String type;

        @JsonField(value = "context")
        public ExtraContext context;
    }

    public static class ExtraContext implements Serializable {
        @JsonField(value = "uid")
        public long uid;

        @JsonField(value = "remote_ip")
        public String remoteIp;

        @JsonField(value = "user_agent")
        public String userAgent;

        @JsonField(value = "product")
        public String product;

        @JsonField(value = "task_name")
        public String taskName;

        @JsonField(value = "country_code")
        public String countryCode;

        @JsonField(value = "rewarded_video_source")
        public String rewardedVideoSource;
    }

}
