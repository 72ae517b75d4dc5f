/*
 * Describes one interstitial load outcome as a request whose event is "load" in module
 * "adflysdk_interstitial". It carries the widget id plus a nested result of success flag, error
 * code, message and duration.
 */
package fenreria.core;

import json.JsonField;

public class InterstitialLoadEvent extends BaseRequest {
    @JsonField("wid")
    private String widgetId;

    @JsonField("result")
    private LoadResult result;

    public static class LoadResult {
        @JsonField("success")
        private boolean success;
        @JsonField("error")
        private int errorCode;
        @JsonField("msg")
        private String message;
        @JsonField("duration")
        private float durationSeconds;

        public LoadResult() {
        }

        public LoadResult(boolean success, int errorCode, String message, long durationMs) {
            this.success = success;
            this.errorCode = errorCode;
            this.message = message;
            // Divides as double to keep the fraction: 1500 ms becomes 1.5 seconds, where integer
            // division would give 1.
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
