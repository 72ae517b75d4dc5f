/*
 * Builds the three HTTP calls the ad code makes and returns each one as a RequestCall: a POST for
 * the feedback list, a GET for a rewarded video and a POST for preload. Each response is parsed by
 * a JsonResponseParser into the type that its LoadCallback expects.
 */
package ads2;

import android.text.TextUtils;

import fenreria.base.AdConfig;

import fenreria.core.HttpRequests2;
import fenreria.core.JsonResponseParser;
import fenreria.core.LoadCallback;
import fenreria.core.PreloadResult;
import fenreria.core.RequestCall;
import fenreria.core.RequestParams;

import com.fenreria.sdk.AdArea;
import ads2.FeedbackItem;

public class AdRequests {

    /**
     * Returns null without sending any request when the configured apiHost is null or empty; the
     * callback is then never called.
     */
    public static RequestCall fetchFeedback(LoadCallback<FeedbackItem[]> callback) {
        final AdConfig config = AdConfig.getInstance();
        final String qualifier = config.apiHost;
        if (TextUtils.isEmpty(qualifier)) return null;
        String endpoint = "https://" + qualifier + "/api/feedback/content/list";
        final RequestParams params = new RequestParams(endpoint);
        return HttpRequests2.postRequest(
                params.getUrl(), params.toStringMap(),
                new JsonResponseParser<>(FeedbackItem[].class, new String[]{"data"}),
                callback);
    }

    public static RequestCall fetchRewardedVideo(String unitId2, LoadCallback<AdArea> callback) {

        // The params for this GET are serialized as JSON, while the two POSTs send a string map.
        RequestParams params = new RequestParams("https://apia.fenreria.global/advert/rewarded_video").put("source", "self");
        if (!TextUtils.isEmpty(unitId2)) {
            try {
                // An id outside int range, such as "3000000000", also fails to parse and is left
                // out. An empty or null id skips the attempt entirely.
                params.put("wid", Integer.parseInt(unitId2));
            } catch (Exception e) {
                // A non-numeric id is left out.
            }
        }
        return HttpRequests2.getRequest(
                params.getUrl(), params.toJson().toString(),
                new JsonResponseParser<>(AdArea.class, new String[]{"data"}),
                callback);
    }

    /**
     * Uses the same wid rule as fetchRewardedVideo, but its parser is built without the data key.
     */
    public static RequestCall fetchPreload(String unitId, LoadCallback<PreloadResult> callback) {

        RequestParams params = new RequestParams("https://apia.fenreria.global/advert/preload");
        if (!TextUtils.isEmpty(unitId)) {
            try {
                params.put("wid", Integer.parseInt(unitId));
            } catch (Exception e) {
                // A non-numeric id is left out.
            }
        }
        return HttpRequests2.postRequest(
                params.getUrl(), params.toStringMap(),
                new JsonResponseParser<>(PreloadResult.class),
                callback);
    }
}
