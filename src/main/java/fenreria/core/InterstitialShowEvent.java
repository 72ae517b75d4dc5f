/*
 * Reports the outcome of showing one interstitial as a "show" event of the interstitial module,
 * carrying the widget id and a result of success, error code, message and duration, each written
 * under its JsonField name.
 */
package fenreria.core;

import json.JsonField;

public class InterstitialShowEvent extends BaseRequest {
    @JsonField("wid")
    private String widgetId;

    @JsonField("result")
    private ShowResult result;

    public static class ShowResult {
        @JsonField("success")
        private boolean success;
        @JsonField("error")
        private int errorCode;
        @JsonField("msg")
        private String message;
        @JsonField("duration")
        private float durationSeconds;

        /**
         * Leaves every field at its default: false, 0, null and 0 seconds.
         */
        public ShowResult() {
        }

        public ShowResult(boolean success, int errorCode, String message, long durationMs) {
            this.success = success;
            this.errorCode = errorCode;
            this.message = message;
            // Divides in double before narrowing to float, so 1500 ms becomes 1.5 seconds.
            this.durationSeconds = (float)(durationMs / 1000d);
        }
    }

    public InterstitialShowEvent(String widgetId, ShowResult result) {
        this.widgetId = widgetId;
        this.result = result;
    }

    /**
     * Fixed event and module names give every instance the same label.
     */
    @Override
    public String getEvent() {
        return "show";
    }

    @Override
    public String getModule() {
        return "adflysdk_interstitial";
    }
}
