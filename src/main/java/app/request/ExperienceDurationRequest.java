package app.request;

import json.JsonField;

/** Time spent in an offer's app: the offer, the seconds played and the click they follow. */
public class ExperienceDurationRequest extends QuestionsRequest {

    @JsonField("offerId")
    public long offerId;

    @JsonField("duration")
    public long duration;

    @JsonField("click_id")
    public String clickId;

    public ExperienceDurationRequest(long offerId, long duration, String clickId) {
        this.offerId = offerId;
        this.duration = duration;
        this.clickId = clickId;
    }
}
