package fenreria.core;

import fenreria.json.JsonName;

public class InterstitialLoadEvent extends BaseRequest {
    @JsonName("wid")
    private String widgetId;

    @JsonName("result")
    private LoadResult result;

    public static class LoadResult {
        @JsonName("success")
        private boolean success;
        @JsonName("error")
        private int errorCode;
        @JsonName("msg")
        private String message;
        @JsonName("duration")
        private float durationSeconds;

        public LoadResult() {
        }

        public LoadResult(boolean success, int errorCode, String message, long durationMs) {
            this.success = success;
            this.errorCode = errorCode;
            this.message = message;
            // Divides in double before narrowing to float, so 1500 ms becomes 1.5 seconds.
            this.durationSeconds = (float)(durationMs / 1000d);
        }
    }

    public InterstitialLoadEvent(String widgetId, LoadResult result) {
        this.widgetId = widgetId;
        this.result = result;
    }

    @Override
    public String getEvent() {
        return "load";
    }

    @Override
    public String getModule() {
        return "adflysdk_interstitial";
    }
}
