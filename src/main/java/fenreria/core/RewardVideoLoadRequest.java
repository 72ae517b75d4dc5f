/*
 * Analytics event named rewardVideoLoad for the rewarded video module. It reports the widget id
 * and a nested result holding success, error code, message and duration.
 */
package fenreria.core;

import json.JsonField;

public class RewardVideoLoadRequest extends BaseRequest {

    @JsonField("wid")
    private String widgetId;

    // 广告加载结果数据
    @JsonField("result")
    private LoadResult result;

    public RewardVideoLoadRequest(String widgetId, LoadResult result) {
        super();
        this.widgetId = widgetId;
        this.result = result;
    }

    @Override
    public String getModule() {
        return "adflysdk_rewarded_video";
    }

    @Override
    public String getEvent() {
        return "rewardVideoLoad";
    }

    public static class LoadResult {
        @JsonField("success")
        private boolean success;

        @JsonField("duration")
        private float duration;

        @JsonField("error")
        private int errorCode;

        @JsonField("msg")
        private String message;

        public LoadResult() {
        }

        /**
         * Duration arrives in milliseconds and is stored as seconds, so 1500 becomes 1.5f.
         */
        public LoadResult(boolean success, int errorCode, String message, long duration) {
            this.success = success;
            this.errorCode = errorCode;
            this.message = message;
            this.duration = (float) (duration / 1000.0);
        }
    }
}
