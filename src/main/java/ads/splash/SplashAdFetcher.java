/*
 * Adapts the splash HTTP requests to the loader interfaces. Each method starts a request, maps a
 * failure code to a SplashAdError, turns a successful response into the callback's result, and
 * returns a Request2 through which the underlying call can be cancelled. A fetch response becomes
 * a LoadedAd only when the area is valid, has type "ssp" and carries an image or video ad object;
 * every other response is reported as error 5003.
 */
package ads.splash;

import android.util.Log;

import fenreria.core.ExpirableKeywords;
import fenreria.core.LoadCallback;
import fenreria.core.PreloadResult;
import fenreria.core.RequestCall;

import com.fenreria.sdk.AdArea;
import com.fenreria.sdk.AdAsset;
import com.fenreria.sdk.AdObject;
import com.fenreria.sdk.ImageAdObject;
import com.fenreria.sdk.VideoAdObject;

import loader.FetchHandle;
import loader.LoadedAd;
import loader.PreloadCallback;
import loader.SplashCallback;
import loader.SplashLoader;

import java.util.List;

public class SplashAdFetcher implements SplashLoader {

    @Override
    public FetchHandle preload(String widgetId, final PreloadCallback callback) {
        RequestCall task = SplashRequests.preload(widgetId, new LoadCallback<PreloadResult>() {
            @Override
            public void onError(int i, String s, String s1) {
                SplashAdError error;
                // Code mapping: -1000 becomes 5003, a positive server code passes through with its
                // message, and 0 or any other negative code becomes 5005; for example, 404 stays
                // 404 and -1 becomes 5005.
                if (i == -1000) {
                    error = new SplashAdError(5003, "Request Error: " + i);
                } else if (i > 0) {
                    error = new SplashAdError(i, s);
                } else {
                    error = new SplashAdError(5005, "Request Error: " + i);
                }

                callback.onError(error);
            }

            @Override
            public void onSuccess(PreloadResult preloadResult) {
                // Only the result's tag and URL are passed on.
                callback.onSuccess(preloadResult.getTag(), preloadResult.getUrl());
            }
        });
        return new Request2(task);
    }

    @Override
    public FetchHandle fetchWithKeywords(String widgetId, List<ExpirableKeywords> data,
                                         final SplashCallback callback) {
        RequestCall task = SplashRequests.fetchSplash(widgetId, new LoadCallback<AdArea>() {
            @Override
            public void onError(int code, String message, String s1) {
                // The log line shows the code and the third argument, not the message.
                Log.e("Nimbus", "SplashAdFetcher, onFailed: " + code + ", " + s1);

                SplashAdError error;
                if (code == -1000) {
                    error = new SplashAdError(5003, "Request Error: " + code);
                } else if (code > 0) {
                    error = new SplashAdError(code, message);
                } else {
                    error = new SplashAdError(5005, "Request Error: " + code);
                }
                callback.onError(error);
            }

            @Override
            public void onSuccess(AdArea adArea) {
                final LoadedAd wrap;
                SplashAdError error = null;
                // Three checks run in order: null or invalid area, type "ssp", then a wrappable ad
                // object. The first failure sets error and leaves wrap null, so exactly one
                // callback method runs.
                if (adArea == null || !adArea.isValid()) {
                    Log.e("Nimbus", "SplashAdFetcher, Data format is not standardized");
                    error = new SplashAdError(5003, "Data format is not standardized");
                    wrap = null;
                } else if ("ssp".equals(adArea.getType())) {
                    wrap = wrapAd(adArea);
                    // wrapAd returns null when the ad object is neither an image nor a video.
                    if (wrap == null) {
                        Log.e("Nimbus", "SplashAdFetcher, Data format is not standardized");
                        error = new SplashAdError(5003, "Data format is not standardized");
                    }
                } else {
                    Log.e("Nimbus", "SplashAdFetcher, Data format is not standardized");
                    error = new SplashAdError(5003, "Data format is not standardized");
                    wrap = null;
                }

                if (error == null) {
                    callback.onSuccess(wrap);
                } else {
                    callback.onError(error);
                }
            }
        });
        return new Request2(task);
    }

    @Override
    public FetchHandle fetch(String widgetId, final SplashCallback callback) {
        // Uses the same request, error mapping and validation as fetchWithKeywords, with the
        // widget id as the only input.
        RequestCall task = SplashRequests.fetchSplash(widgetId, new LoadCallback<AdArea>() {
            @Override
            public void onError(int code, String message, String s1) {
                Log.e("Nimbus", "SplashAdFetcher, onFailed: " + code + ", " + s1);

                SplashAdError error;
                if (code == -1000) {
                    error = new SplashAdError(5003, "Request Error: " + code);
                } else if (code > 0) {
                    error = new SplashAdError(code, message);
                } else {
                    error = new SplashAdError(5005, "Request Error: " + code);
                }
                callback.onError(error);
            }

            @Override
            public void onSuccess(AdArea adArea) {
                final LoadedAd wrap;
                SplashAdError error = null;
                if (adArea == null || !adArea.isValid()) {
                    Log.e("Nimbus", "SplashAdFetcher, Data format is not standardized");
                    error = new SplashAdError(5003, "Data format is not standardized");
                    wrap = null;
                } else if ("ssp".equals(adArea.getType())) {
                    wrap = wrapAd(adArea);
                    if (wrap == null) {
                        Log.e("Nimbus", "SplashAdFetcher, Data format is not standardized");
                        error = new SplashAdError(5003, "Data format is not standardized");
                    }
                } else {
                    Log.e("Nimbus", "SplashAdFetcher, Data format is not standardized");
                    error = new SplashAdError(5003, "Data format is not standardized");
                    wrap = null;
                }

                if (error == null) {
                    callback.onSuccess(wrap);
                } else {
                    callback.onError(error);
                }
            }
        });
        return new Request2(task);
    }

    public static LoadedAd wrapAd(AdArea adArea) {
        return buildEntry(adArea);
    }

    /**
     * Builds the LoadedAd from the area plus its images or video; any other ad object type yields
     * null, which callers have to check.
     */
    public static LoadedAd buildEntry(AdArea adData) {
        LoadedAd entry = null;
        AdObject obj = adData.getAdObject();
        if (obj instanceof ImageAdObject) {
            AdAsset.Images imgData = ((ImageAdObject) obj).getImages();
            entry = new LoadedAd(adData, imgData);
        } else if (obj instanceof VideoAdObject) {
            AdAsset.Video videoData = ((VideoAdObject) obj).getVideo();
            entry = new LoadedAd(adData, videoData);
        }
        return entry;
    }

    /**
     * Wraps a RequestCall so that loader code can cancel it through FetchHandle.
     */
    public static class Request2 implements FetchHandle {
        public final RequestCall handle;

        public Request2(RequestCall handle) {
            this.handle = handle;
        }

        @Override
        public void cancel() {
            handle.cancel();
        }
    }
}
