/*
 * Request body built from a RewardedVideoResponse.RewardedVideoData, plus the stored user token
 * and uid from AppConfig.
 */
package app.request;

import app.core.AppConfig;
import json.JsonField;
import tap.coin.make.money.online.take.surveys.model.reponse.RewardedVideoResponse;

public class RewardedVideoRequest extends BaseRequest {

    @JsonField("callback_info")
    public String callbackInfo;
    @JsonField("from")
    public String from;
    @JsonField("source")
    public String source;
    @JsonField("placement")
    public String placement;
    @JsonField("access_token")
    public String accessToken;

    public RewardedVideoRequest(RewardedVideoResponse.RewardedVideoData data) {
        // Reads the nested rewardedVideoBonus, so data and its bonus must both be non-null or
        // construction throws NullPointerException.
        callbackInfo = data.rewardedVideoBonus.callbackInfo;
        from = data.from;
        source = data.source;
        placement = data.placement;
        accessToken = AppConfig.getInstance().getUserToken();
        uid = AppConfig.getInstance().getUserUid();
    }
}
