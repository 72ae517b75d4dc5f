/*
 * Wraps the "next_task" object, reusing RewardedOfferTimerResponse.OfferTimerData for its fields.
 */
package tap.coin.make.money.online.take.surveys.model.reponse;

import json.JsonField;

public class NextTaskResponse {
    @JsonField("next_task")
    public RewardedOfferTimerResponse.OfferTimerData task;
}
