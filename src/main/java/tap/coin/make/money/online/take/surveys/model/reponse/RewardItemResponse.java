/*
 * Wraps a single reward item, reusing MissionResponse.RewardItem for its type, name, description,
 * icon, amount and url.
 */
package tap.coin.make.money.online.take.surveys.model.reponse;

import json.JsonField;

public class RewardItemResponse {

    @JsonField("item")
    public MissionResponse.RewardItem item;

}
