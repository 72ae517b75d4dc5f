/*
 * Base for full-screen ads that adds request, fill, click and impression reporting around a
 * subclass's ad SDK. load() records the unit id and placement, then hands createAd a wrapper
 * listener. The subclass calls that wrapper, which forwards each event to the caller's listener
 * when non-null and then reports it. startLoading() asks the subclass to request an ad, then
 * stamps startTime and a new requestId. Later fill, click and impression reports reuse those two
 * values to tie each event to that request and time it.
 */
package app.ad;

import android.app.Activity;
import android.os.SystemClock;

import app.core.ReportHelper;
import app.core.SensorsTracker;

import java.util.UUID;

public abstract class BaseAd {

    /**
     * Unit id sent as the "position" property of every tracked event; set by load() and by
     * tryAssignUnitId().
     */
    public String adUnitId = "";

    public String placement = "";

    /**
     * Random UUID made on each startLoading() call; empty until the first call, and shared by all
     * reports until the next one.
     */
    public String requestId = "";

    /**
     * Elapsed-realtime milliseconds at the last startLoading(); while it is still 0, the durations
     * computed below equal the time since boot.
     */
    public long startTime = 0L;

    public void load(Activity activity, String adUnitId, String placement, FullAdListener listener) {
        this.adUnitId = adUnitId;
        this.placement = placement;
        // The wrapper notifies the caller before tracking, so a caller listener that throws stops
        // that event's reporting.
        createAd(activity, adUnitId, new FullAdListener() {
            @Override
            public void onAdHidden() {
                if (listener != null) {
                    listener.onAdHidden();
                }

                // Example: getAdType() returning "max_interstitial" matches case-insensitively and
                // gives interstitialad_close; any other type gives rewardvideo_close.
                String eventName = "MAX_INTERSTITIAL".equalsIgnoreCase(getAdType()) ? "interstitialad_close" : "rewardvideo_close";
                trackEvent(BaseAd.this, eventName);
            }

            @Override
            public void onAdRewarded() {
                if (listener != null) {
                    listener.onAdRewarded();
                }

                // Tracked under the reward-video name whatever getAdType() returns.
                trackEvent(BaseAd.this, "rewardvideo_show_complete");
            }

            @Override
            public void onAdLoaded() {
                if (listener != null) {
                    listener.onAdLoaded();
                }

                // Example: startLoading at 10000 ms and a fill at 12500 ms report a duration of
                // 2500 ms.
                long duration = SystemClock.elapsedRealtime() - getStartTime(BaseAd.this);
                ReportHelper.reportAdStat("ad_fill",
                        getAdType(), getAdName(), adUnitId,
                        getRequestId(BaseAd.this),
                        placement,
                        getStartTime(BaseAd.this),
                        duration);

                String eventName = "MAX_INTERSTITIAL".equalsIgnoreCase(getAdType()) ? "interstitialad_load_success" : "rewardvideo_load_success";
                trackEvent(BaseAd.this, eventName);
            }

            @Override
            public void onAdLoadFailed(int code, String errMsg) {
                if (listener != null) {
                    listener.onAdLoadFailed(code, errMsg);
                }

                String eventName = "MAX_INTERSTITIAL".equalsIgnoreCase(getAdType()) ? "interstitialad_load_fail" : "rewardvideo_load_fail";
                // Failures carry the SDK code and message alongside the position.
                trackError(BaseAd.this, eventName, code, errMsg);
            }

            @Override
            public void onAdDisplayFailed(int code, String errMsg) {
                if (listener != null) {
                    listener.onAdDisplayFailed(code, errMsg);
                }

                String eventName = "MAX_INTERSTITIAL".equalsIgnoreCase(getAdType()) ? "interstitialad_show_fail" : "rewardvideo_show_fail";
                trackError(BaseAd.this, eventName, code, errMsg);
            }

            @Override
            public void onAdClicked() {
                if (listener != null) {
                    listener.onAdClicked();
                }

                long duration = SystemClock.elapsedRealtime() - getStartTime(BaseAd.this);
                ReportHelper.reportAdStat("ad_click",
                        getAdType(), getAdName(), adUnitId,
                        getRequestId(BaseAd.this),
                        placement,
                        getStartTime(BaseAd.this),
                        duration);

                String eventName = "MAX_INTERSTITIAL".equalsIgnoreCase(getAdType()) ? "interstitialad_click" : "rewardvideo_click";
                trackEvent(BaseAd.this, eventName);
            }

            @Override
            public void onAdShowed() {
                if (listener != null) {
                    listener.onAdShowed();
                }

                // Impression duration is also measured from the request, not from the fill.
                long duration = SystemClock.elapsedRealtime() - getStartTime(BaseAd.this);
                ReportHelper.reportAdStat("ad_imp",
                        getAdType(), getAdName(), adUnitId,
                        getRequestId(BaseAd.this),
                        placement,
                        getStartTime(BaseAd.this),
                        duration);

                String eventName = "MAX_INTERSTITIAL".equalsIgnoreCase(getAdType()) ? "interstitialad_show_success" : "rewardvideo_show_success";
                trackEvent(BaseAd.this, eventName);
            }
        });
    }

    /**
     * requestAd() runs before the new startTime and requestId are set, so only events arriving
     * after this method returns see them.
     */
    public void startLoading() {
        requestAd();

        startTime = SystemClock.elapsedRealtime();
        requestId = UUID.randomUUID().toString();
        // The request itself is reported with a duration of 0.
        ReportHelper.reportAdStat("ad_request", getAdType(), getAdName(), adUnitId, requestId, placement, startTime, 0L);

        String eventName = "MAX_INTERSTITIAL".equalsIgnoreCase(getAdType()) ? "interstitialad_load" : "rewardvideo_load";
        trackPosition(eventName);
    }

    /**
     * Sends the event with one property, position, set to the current unit id.
     */
    public final void trackPosition(String eventName) {
        SensorsTracker.trackEventWithString(eventName, "position", adUnitId);
    }

    /**
     * Like trackPosition, plus the error message and the numeric response code.
     */
    public final void trackError(String eventName, int code, String errMsg) {
        SensorsTracker.trackEventWithStringsAndLong(eventName,
                "position", adUnitId,
                "response_message", errMsg,
                "response_code", code);
    }

    public abstract String getAdType();

    public abstract String getAdName();

    public abstract void createAd(Activity activity, String unitId, FullAdListener listener);

    public abstract void destroyAd();

    public abstract boolean isAdShown();

    public abstract boolean isAdReady();

    public abstract void requestAd();

    public abstract boolean canShow();

    public abstract void attachActivity(Activity activity);

    /**
     * Replaces the unit id only when canShow() returns true; in MaxInterstitialAdapter2 that call
     * also shows a ready ad. Otherwise it keeps the old id and returns false.
     */
    public boolean tryAssignUnitId(String unitId) {
        if (canShow()) {
            this.adUnitId = unitId;
            return true;
        }
        return false;
    }

    /**
     * Static accessors that the anonymous listener in load() uses to read this ad's fields.
     */
    public static long getStartTime(BaseAd ad) {
        return ad.startTime;
    }

    public static String getRequestId(BaseAd ad) {
        return ad.requestId;
    }

    public static void trackEvent(BaseAd ad, String eventName) {
        ad.trackPosition(eventName);
    }

    public static void trackError(BaseAd ad, String eventName, int code, String errMsg) {
        ad.trackError(eventName, code, errMsg);
    }
}
