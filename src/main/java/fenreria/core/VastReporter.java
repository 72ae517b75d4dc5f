/*
 * Sends VAST tracking pings. Each report method picks URLs either from AdData or from the tracking
 * map entry for one TrackingEvent, and sendUrls fires one HTTP form POST per URL on the request
 * scheduler, logging the outcome on the main thread. Null data, maps or lists are ignored without
 * a log, empty URLs are logged as errors, and no request is retried or kept for cancelling.
 */
package fenreria.core;

import android.text.TextUtils;

import fenreria.base.AdLog;
import fenreria.core.AdData;
import com.fenreria.sdk.TrackingEvent;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public class VastReporter {

    private static final String TAG = "VastReporter";

    public static void reportClick(AdData data) {
        if (data != null && data.getClickInfo() != null) {
            sendUrls(data.getClickInfo().getClickUrls());
        }
    }

    public static void reportCloseLinear(HashMap<TrackingEvent, List<String>> events) {
        sendEvent(events, TrackingEvent.closeLinear);
    }

    public static void reportComplete(HashMap<TrackingEvent, List<String>> events) {
        sendEvent(events, TrackingEvent.complete);
    }

    public static void reportPlayError(AdData data) {
        if (data != null) {
            sendUrls(data.getPlayErrorUrls());
        }
    }

    public static void reportFirstQuartile(HashMap<TrackingEvent, List<String>> events) {
        sendEvent(events, TrackingEvent.firstQuartile);
    }

    public static void reportMidpoint(HashMap<TrackingEvent, List<String>> events) {
        sendEvent(events, TrackingEvent.midpoint);
    }

    public static void reportMute(HashMap<TrackingEvent, List<String>> events) {
        sendEvent(events, TrackingEvent.mute);
    }

    public static void reportPause(HashMap<TrackingEvent, List<String>> events) {
        sendEvent(events, TrackingEvent.pause);
    }

    public static void reportResume(HashMap<TrackingEvent, List<String>> events) {
        sendEvent(events, TrackingEvent.resume);
    }

    public static void reportStart(HashMap<TrackingEvent, List<String>> events) {
        sendEvent(events, TrackingEvent.start);
    }

    public static void reportSkip(HashMap<TrackingEvent, List<String>> events) {
        sendEvent(events, TrackingEvent.skip);
    }

    public static void reportThirdQuartile(HashMap<TrackingEvent, List<String>> events) {
        sendEvent(events, TrackingEvent.thirdQuartile);
    }

    public static void reportUnmute(HashMap<TrackingEvent, List<String>> events) {
        sendEvent(events, TrackingEvent.unmute);
    }

    public static void reportImpression(AdData data) {
        if (data == null) {
            return;
        }
        sendUrls(data.getImpressionUrls());
    }

    /**
     * An event missing from the map yields a null list, which sendUrls ignores.
     */
    public static void sendEvent(HashMap<TrackingEvent, List<String>> events, TrackingEvent event) {
        if (events == null) {
            return;
        }
        List<String> urls = events.get(event);
        sendUrls(urls);
    }

    public static void sendUrlList(List<String> urls) {
        if (urls == null) {
            return;
        }
        sendUrls(urls);
    }

    /**
     * Each URL is sent separately, so a URL listed twice is requested twice.
     */
    public static void sendUrls(Collection<String> urls) {
        if (urls != null) {
            for (String url : urls) {
                sendUrl(url);
            }
        }
    }

    public static void sendUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            AdLog.error(TAG, "report null url");
            return;
        }
        AdLog.info(TAG, "report url = " + url);
        sendRequest(url);
    }

    /**
     * The subscription is not stored, so the request runs to completion. Non-200 replies are
     * logged on the success path and transport failures on the error path.
     */
    public static void sendRequest(final String url) {
        io.reactivex.Single.create(HttpRequests.postForm(url, null))
                .subscribeOn(ExecutorHolder.getRequestScheduler())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(
                        v -> VastReporter.logResponseError(v),
                        v -> VastReporter.logError(url, v)
                );
    }

    public static void logError(String url, Throwable e) {
        AdLog.error(TAG, "report error: " + url + "\n" + e.getMessage());
    }

    /**
     * Any status other than 200 is logged, including other 2xx codes such as 204.
     */
    public static void logResponseError(HttpRequest.HttpResponse response) {
        if (response.statusCode != 200) {
            AdLog.error(TAG, "report error : status = " + response.statusCode);
        }
    }
}
