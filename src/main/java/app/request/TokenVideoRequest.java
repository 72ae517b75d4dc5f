/*
 * QuestionsRequest built from an ads id, which it also stores in token, plus a rewarded-video
 * source; accessToken and uid come from AppConfig.
 */
package app.request;

import app.core.AppConfig;
import json.JsonField;

public class TokenVideoRequest extends QuestionsRequest {

    @JsonField("rewarded_video_source")
    public String rewardedVideoSource;

    public TokenVideoRequest(String ads_id, String rewarded_video_source) {
        super(ads_id);
        accessToken = AppConfig.getInstance().getUserToken();
        uid = AppConfig.getInstance().getUserUid();
        this.token = ads_id;
        this.rewardedVideoSource = rewarded_video_source;
    }
}
