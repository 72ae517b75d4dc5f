/*
 * Event payload for the start of a rewarded video. The constructor sets four JsonField-annotated
 * fields, and criteria is serialized under the key "cri". getModule and getEvent override
 * BaseRequest with fixed strings.
 */
package fenreria.core;

import json.JsonField;

public class RewardVideoPlayBeginEvent extends BaseRequest {

    private static final String MODULE = "adflysdk_rewarded_video";

    private static final  String EV="rewardVideoPlayBegin";

    @JsonField("sid")
    private String sid;

    @JsonField("cri")
    private String criteria;

    @JsonField("source")
    private String source;

    @JsonField("place")
    private String place;

    public RewardVideoPlayBeginEvent(String source, String criteria, String place, String sid) {
        this.source = source;
        this.criteria = criteria;
        this.place = place;
        this.sid = sid;
    }

    @Override
    public String getModule() {
        return MODULE;
    }

    @Override
    public String getEvent() {
        return EV;
    }
}
