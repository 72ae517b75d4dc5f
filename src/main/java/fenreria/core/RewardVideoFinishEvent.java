/*
 * Carries the report sent when a rewarded video finishes: source, creative id, seconds played,
 * placement and session id. Each is written under the key in its JsonField annotation, with fixed
 * event and module names for the request.
 */
package fenreria.core;

public class RewardVideoFinishEvent extends BaseRequest {
    @json.JsonField("source")
    private String source;
    @json.JsonField("cri")
    private String creativeId;
    @json.JsonField("play_seconds")
    private long playSeconds;
    @json.JsonField("place")
    private String place;
    @json.JsonField("sid")
    private String sessionId;

    public RewardVideoFinishEvent(String source, String creativeId, long playSeconds, String place, String sessionId) {
        this.source = source;
        this.creativeId = creativeId;
        this.playSeconds = playSeconds;
        this.place = place;
        this.sessionId = sessionId;
    }

    @Override
    public String getEvent() {
        return "rewardVideoFinish";
    }

    @Override
    public String getModule() {
        return "adflysdk_rewarded_video";
    }
}
