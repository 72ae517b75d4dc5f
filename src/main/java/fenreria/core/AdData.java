package fenreria.core;

import com.fenreria.sdk.TrackingEvent;

import java.util.HashMap;
import java.util.List;

/**
 * The tracking URLs of one VAST ad: impressions, play errors, clicks, the URLs per tracking event,
 * and the progress URLs keyed by offset ("25%" or "HH:MM:SS") under TrackingEvent.progress.
 */
public class AdData {
    public List<String> impressionUrls;
    public List<String> playErrorUrls;
    public ClickInfo clickInfo;
    public HashMap<TrackingEvent, List<String>> trackingUrls;
    public HashMap<TrackingEvent, HashMap<String, List<String>>> progressUrls;

    public List<String> getImpressionUrls() {
        return impressionUrls;
    }

    public List<String> getPlayErrorUrls() {
        return playErrorUrls;
    }

    public ClickInfo getClickInfo() {
        return clickInfo;
    }

    public HashMap<TrackingEvent, List<String>> getTrackingUrls() {
        return trackingUrls;
    }

    public HashMap<TrackingEvent, HashMap<String, List<String>>> getProgressUrls() {
        return progressUrls;
    }

    public static class ClickInfo {
        public List<String> clickUrls;

        public List<String> getClickUrls() {
            return clickUrls;
        }
    }
}
