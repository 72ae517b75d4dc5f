/*
 * Turns playback callbacks for one ad into VAST tracking reports through VastReporter. It lazily
 * caches the ad's tracking map and progress URLs, and keeps the once-only flags and the parsed
 * progress schedule in the shared AdState so repeats are suppressed across calls. reportProgress
 * is meant to be called repeatedly with the current position and total duration.
 */
package fenreria.core;

import android.text.TextUtils;

import fenreria.base.AdLog;
import fenreria.core.AdData;
import com.fenreria.sdk.TrackingEvent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class VastVideoTracker {

    private static final String TAG = "AdVastVideoListener";

    public final AdState playbackState;
    public final AdData adData;

    public HashMap<TrackingEvent, List<String>> trackingUrls;
    public HashMap<String, List<String>> progressUrls;

    public VastVideoTracker(AdState state, AdData ad) {
        playbackState = state;
        adData = ad;
    }

    /**
     * Cached after the first non-null read; while adData is null this returns null on every call.
     */
    public final HashMap<TrackingEvent, List<String>> getTrackingUrls() {
        if (trackingUrls == null) {
            if (adData != null) {
                trackingUrls = adData.getTrackingUrls();
            }
        }
        return trackingUrls;
    }

    /**
     * Builds a map once per AdState from trigger time in ms to the original key, using the total
     * passed on the first call. For example, with total 60000, "25%" maps to 15000 and "00:00:10"
     * maps to 10000. Unparseable keys map to 0 and never fire, and keys resolving to the same time
     * overwrite each other.
     */
    public final Map<Long, String> getProgressEvents(long total) {
        if (progressUrls == null) {
            if (adData == null || adData.getProgressUrls() == null) {
                return null;
            }
            progressUrls = adData.getProgressUrls().get(TrackingEvent.progress);
        }
        if (progressUrls == null) {
            return null;
        }
        if (playbackState.getProgressMap() == null) {
            playbackState.setProgressMap(new HashMap<Long, String>());
            // 预先解析好时间字段
            for (String key : progressUrls.keySet()) {
                long timeMs = 0;
                if (key.contains("%")) {
                    try {
                        timeMs = (int) ((float) total * (float) (Float.parseFloat(key.replace("%", "").trim()) / 100.0));
                    } catch (NumberFormatException ignored) {
                    }
                } else {
                    timeMs = parseTimeToMillis(key);
                }
                playbackState.getProgressMap().put(timeMs, key);
            }
        }
        return playbackState.getProgressMap();
    }

    public void reportClick() {
        AdLog.info(TAG, "report click");
        VastReporter.reportClick(adData);
    }

    public void reportCloseLinear() {
        AdLog.info(TAG, "report closeLinear");
        VastReporter.reportCloseLinear(getTrackingUrls());
    }

    /**
     * Sent once per AdState, while the other event reports go out on every call.
     */
    public void reportComplete() {
        if (playbackState != null && !playbackState.isCompleteReported()) {
            AdLog.info(TAG, "report complete");
            VastReporter.reportComplete(getTrackingUrls());
            playbackState.setCompleteReported(true);
        }
    }

    public void reportPlayError() {
        AdLog.error(TAG, "report play error");
        VastReporter.reportPlayError(adData);
    }

    public void reportMute() {
        AdLog.info(TAG, "report mute");
        VastReporter.reportMute(getTrackingUrls());
    }

    public void reportPause() {
        AdLog.info(TAG, "report pause");
        VastReporter.reportPause(getTrackingUrls());
    }

    public void reportResume() {
        AdLog.info(TAG, "report resume");
        VastReporter.reportResume(getTrackingUrls());
    }

    public void reportSkip() {
        AdLog.info(TAG, "report skip");
        VastReporter.reportSkip(getTrackingUrls());
    }

    public void reportUnmute() {
        AdLog.info(TAG, "report unmute");
        VastReporter.reportUnmute(getTrackingUrls());
    }

    public void reportImpressionAndStart() {
        AdLog.info(TAG, "report imp");
        VastReporter.reportImpression(adData);

        AdLog.info(TAG, "report start");
        VastReporter.reportStart(getTrackingUrls());
    }

    public void reportProgress(long millis, long total) {
        Map<Long, String> events = getProgressEvents(total);
        if (events != null) {
            Set<Long> keys = events.keySet();
            // Iterates over an array copy so that removing from the map inside the loop does not
            // throw ConcurrentModificationException.
            Long[] keyArray = keys.toArray(new Long[0]);

            for (Long time : keyArray) {
                // The position must strictly pass the trigger, so millis equal to the trigger does
                // not fire yet. Removing the entry makes each offset fire only once.
                if (time > 0 && millis > time) {
                    String progress = events.remove(time);
                    AdLog.info(TAG, "report progress: " + progress);
                    VastReporter.sendUrlList((progressUrls.get(progress)));
                }
            }
        }

        // One call can cross several thresholds. For example, 30000 of 60000 gives 0.5, so both
        // the first quartile and the midpoint fire if neither was reported yet.
        float progress = (float) millis / total;
        if (progress >= 0.25
                && playbackState != null
                && !playbackState.isFirstQuartileReported()) {
            AdLog.info(TAG, "report first quartile");
            VastReporter.reportFirstQuartile(getTrackingUrls());

            playbackState.setFirstQuartileReported(true);
        }
        if (progress >= 0.5
                && playbackState != null
                && !playbackState.isMidpointReported()) {
            AdLog.info(TAG, "report midpoint");
            VastReporter.reportMidpoint(getTrackingUrls());

            playbackState.setMidpointReported(true);
        }
        if (progress >= 0.75
                && playbackState != null
                && !playbackState.isThirdQuartileReported()) {
            AdLog.info(TAG, "report third quartile");
            VastReporter.reportThirdQuartile(getTrackingUrls());

            playbackState.setThirdQuartileReported(true);
        }
    }

    /**
     * Only strings with exactly three colon-separated parts are parsed, and everything else gives
     * 0. Fraction digits are added as a literal number of milliseconds, so "00:01:05.250" gives
     * 65000 + 250 = 65250.
     */
    public static long parseTimeToMillis(String s) {
        if (TextUtils.isEmpty(s)) {
            return 0;
        }
        long millis = 0;
        // 如果是 HH:MM:SS 格式，转换为毫秒数
        String[] timeParts = s.split(":");
        if (timeParts.length == 3) {
            try {
                int hours = Integer.parseInt(timeParts[0].trim());
                int minutes = Integer.parseInt(timeParts[1].trim());
                int seconds;
                if (timeParts[2].contains(".")) {
                    int n = Integer.parseInt(timeParts[2].split("\\.")[0].trim());
                    seconds = Integer.parseInt(timeParts[2].split("\\.")[1].trim());
                    seconds += (n + minutes * 60 + hours * 3600) * 1000L;
                } else {
                    seconds = Integer.parseInt(timeParts[2].trim());
                    seconds = (seconds + minutes * 60 + hours * 3600) * 1000;
                }
                millis = seconds;
            } catch (NumberFormatException ignored) {
            }
        }

        return millis;
    }
}
