/*
 * Implements the ad fetcher by turning AdRequests' preload and rewarded-video calls into listener
 * results. Each returned RequestCall is wrapped in a RequestHandle so the caller can cancel it.
 * Load responses pass first through CallbackWrapper, which resolves the tag of a VAST ad and fills
 * in its video and click link. They then reach an inner callback that validates the response and
 * extracts the video with resolveAdData. Every failure reaches the listener as an AdError: 5003
 * for -1000 or unusable data, the server's own code when it is positive, and 5005 for any other
 * code.
 */
package ads2;

import android.text.TextUtils;
import android.util.Log;

import fenreria.loader.AdFetcher;
import loader.FetchHandle;
import fenreria.loader.PreloadListener;
import fenreria.loader.AdLoadListener;
import loader.LoadedAd;

import fenreria.core.ExpirableKeywords;
import fenreria.core.LoadCallback;
import fenreria.core.PreloadResult;
import fenreria.core.RequestCall;
import fenreria.core.VastLoader;
import fenreria.core.VastResolver;

import com.fenreria.sdk.AdArea;
import com.fenreria.sdk.VastCreative;
import com.fenreria.sdk.AdAsset;
import com.fenreria.sdk.AdObject;
import com.fenreria.sdk.RewardedVideoAdObject;
import com.fenreria.sdk.RewardedVideo1AdObject;
import com.fenreria.sdk.RewardedVideo2AdObject;
import com.fenreria.sdk.RewardedVideo3AdObject;
import com.fenreria.sdk.RewardedVideo4AdObject;
import com.fenreria.sdk.RewardedVideo201AdObject;
import com.fenreria.sdk.VastAdObject;

import java.util.List;

public class FenreriaProvider implements AdFetcher {

    /**
     * Asks the preload endpoint for a result and passes its tag and URL to the listener on
     * success.
     */
    @Override
    public FetchHandle preload(String unitId, PreloadListener listener) {
        final RequestCall call = AdRequests.fetchPreload(unitId, new LoadCallback<PreloadResult>() {
            @Override
            public void onError(int errorCode, String errorMessage, String data) {
                // A positive code keeps the server's code and message, so 12 stays 12. Zero or any
                // negative code other than -1000 becomes 5005; for example -1 gives message
                // "Request Error: -1".
                AdError error;
                // -1000 is reported with the no-fill code 5003.
                if (errorCode == -1000) {
                    error = new AdError(5003, "Request Error: " + errorCode);
                } else if (errorCode > 0) {
                    error = new AdError(errorCode, errorMessage);
                } else {
                    error = new AdError(5005, "Request Error: " + errorCode);
                }
                listener.onFail(error);
            }

            @Override
            public void onSuccess(PreloadResult scene) {
                listener.onSuccess(scene.getTag(), scene.getUrl());
            }
        });
        return new RequestHandle(call);
    }

    /**
     * Sends the same rewarded-video request as load and validates the response in the same way.
     */
    @Override
    public FetchHandle loadWithKeywords(String unitId, List<ExpirableKeywords> expirableKeywords, AdLoadListener listener) {
        // The inner callback is wrapped in CallbackWrapper, so a VAST ad reaches the onSuccess
        // below only after its tag has been handled.
        RequestCall call = AdRequests.fetchRewardedVideo(unitId,
                new CallbackWrapper(new LoadCallback<AdArea>() {
                    @Override
                    public void onSuccess(AdArea response) {
                        AdAsset.Video video = null;
                        AdError error = null;
                        // Success needs a valid response whose source is exactly "ssp", a non-null
                        // ad object and a video with a non-empty URL. Every other case, including
                        // any other source, is reported as 5003 and onSuccess is never called.
                        if (response == null || !response.isValid()) {
                            Log.e("FenreRia", "RewardedVideoAdFetcher, " + "Data format is not standardized");
                            error = new AdError(5003, "Data format is not standardized");
                        } else if ("ssp".equals(response.getSource())) {
                            if (response.getAdObject() == null) {
                                Log.e("FenreRia", "RewardedVideoAdFetcher, " + "Data format is not standardized");
                                error = new AdError(5003, "Data format is not standardized");
                            } else {
                                // resolveAdData returns null for ad object types it does not list,
                                // and the check below then reports that null as 5003.
                                video = getAdData(response.getAdObject());

                                if (video == null || TextUtils.isEmpty(video.getUrl())) {
                                    Log.e("FenreRia", "RewardedVideoAdFetcher, " + "video is null");
                                    error = new AdError(5003, "video is null");
                                }
                            }
                        } else {
                            Log.e("FenreRia", "RewardedVideoAdFetcher, " + "Data format is not standardized");
                            error = new AdError(5003, "Data format is not standardized");
                        }

                        // Each response leads to exactly one of onSuccess or onFail.
                        if (error == null) {
                            // LoadedAd carries both the raw response and the video that was
                            // extracted from it.
                            listener.onSuccess(new LoadedAd(response, video));
                        } else {
                            listener.onFail(error);
                        }
                    }

                    @Override
                    public void onError(int errorCode, String errorMessage, String data) {
                        Log.e("FenreRia", "RewardedVideoAdFetcher, onFailed: " + errorCode + ", " + data);
                        final AdError error;
                        if (errorCode == -1000) {
                            error = new AdError(5003, "Request Error: " + errorCode);
                        } else if (errorCode > 0) {
                            error = new AdError(errorCode, errorMessage);
                        } else {
                            error = new AdError(5005, "Request Error: " + errorCode);
                        }
                        listener.onFail(error);
                    }
                })
        );
        return new RequestHandle(call);
    }

    /**
     * Requests a rewarded video for the unit id. The id is sent as wid only when it parses as an
     * int.
     */
    @Override
    public FetchHandle load(String unitId, AdLoadListener listener) {
        RequestCall call = AdRequests.fetchRewardedVideo(unitId,
                new CallbackWrapper(new LoadCallback<AdArea>() {
                    @Override
                    public void onSuccess(AdArea response) {
                        AdAsset.Video video = null;
                        AdError error = null;
                        // Same validation as loadWithKeywords: only an "ssp" response whose video
                        // has a URL succeeds.
                        if (response == null || !response.isValid()) {
                            Log.e("FenreRia", "RewardedVideoAdFetcher, " + "Data format is not standardized");
                            error = new AdError(5003, "Data format is not standardized");
                        } else if ("ssp".equals(response.getSource())) {
                            if (response.getAdObject() == null) {
                                Log.e("FenreRia", "RewardedVideoAdFetcher, " + "Data format is not standardized");
                                error = new AdError(5003, "Data format is not standardized");
                            } else {
                                video = getAdData(response.getAdObject());

                                if (video == null || TextUtils.isEmpty(video.getUrl())) {
                                    Log.e("FenreRia", "RewardedVideoAdFetcher, " + "video is null");
                                    error = new AdError(5003, "video is null");
                                }
                            }
                        } else {
                            Log.e("FenreRia", "RewardedVideoAdFetcher, " + "Data format is not standardized");
                            error = new AdError(5003, "Data format is not standardized");
                        }

                        if (error == null) {
                            listener.onSuccess(new LoadedAd(response, video));
                        } else {
                            listener.onFail(error);
                        }
                    }

                    // Same logging and code mapping as loadWithKeywords.
                    @Override
                    public void onError(int errorCode, String errorMessage, String data) {
                        Log.e("FenreRia", "RewardedVideoAdFetcher, onFailed: " + errorCode + ", " + data);
                        final AdError error;
                        if (errorCode == -1000) {
                            error = new AdError(5003, "Request Error: " + errorCode);
                        } else if (errorCode > 0) {
                            error = new AdError(errorCode, errorMessage);
                        } else {
                            error = new AdError(5005, "Request Error: " + errorCode);
                        }
                        listener.onFail(error);
                    }
                })
        );
        return new RequestHandle(call);
    }

    /**
     * Both load paths call this method, which only delegates to resolveAdData.
     */
    public static AdAsset.Video getAdData(AdObject object) {
        return resolveAdData(object);
    }

    /**
     * Returns the video of the first listed type the object is an instance of. Any other type
     * gives null, and so does a null object, because instanceof is false for null.
     */
    public static AdAsset.Video resolveAdData(AdObject adObject) {
        if (adObject instanceof RewardedVideoAdObject) {
            return ((RewardedVideoAdObject) adObject).getVideo();
        }
        if (adObject instanceof RewardedVideo1AdObject) {
            return ((RewardedVideo1AdObject) adObject).getVideo();
        }

        if (adObject instanceof RewardedVideo2AdObject) {
            return ((RewardedVideo2AdObject) adObject).getVideo();
        }
        if (adObject instanceof RewardedVideo3AdObject) {
            return ((RewardedVideo3AdObject) adObject).getVideo();
        }
        if (adObject instanceof RewardedVideo4AdObject) {
            return ((RewardedVideo4AdObject) adObject).getVideo();
        }
        if (adObject instanceof RewardedVideo201AdObject) {
            return ((RewardedVideo201AdObject) adObject).getVideo();
        }
        if (adObject instanceof VastAdObject) {
            return ((VastAdObject) adObject).getVideo();
        }
        return null;
    }

    /**
     * Adapts a RequestCall to FetchHandle. cancel is forwarded directly, so the wrapped call must
     * not be null when cancel is used.
     */
    public static class RequestHandle implements FetchHandle {

        public final RequestCall request;

        public RequestHandle(RequestCall request) {
            this.request = request;
        }

        @Override
        public void cancel() {
            request.cancel();
        }
    }

    /**
     * Holds back onSuccess until the VAST tag of a VastAdObject ad is resolved. Errors and all other
     * responses pass straight through.
     */
    public static class CallbackWrapper implements LoadCallback<AdArea> {

        /**
         * Receives every result once the VAST step is done, including errors, which are passed
         * straight on.
         */
        public final LoadCallback<AdArea> callback;

        public CallbackWrapper(LoadCallback<AdArea> callback) {
            this.callback = callback;
        }

        @Override
        public void onError(int errorCode, String errorMessage, String data) {
            callback.onError(errorCode, errorMessage, data);
        }

        @Override
        public void onSuccess(final AdArea response) {

            // Null responses and ads other than VastAdObject are delivered unchanged.
            if (response == null || !(response.getAdObject() instanceof VastAdObject)) {
                callback.onSuccess(response);
                return;
            }

            final VastAdObject netAdObject = (VastAdObject) response.getAdObject();
            AdAsset.Vast vast = netAdObject.getVast();

            // Without a VAST tag there is nothing to resolve, so the ad is delivered as it
            // arrived.
            if (vast == null || vast.getVastTag() == null) {
                callback.onSuccess(response);
                return;
            }

            // Resolve the VAST tag, copy the creative's video and link into the ad, then deliver it.
            VastResolver.Callback listener = new VastResolver.Callback() {
                @Override
                public void onResolved(VastCreative creative) {
                    // A null creative leaves the ad's video and link as they were. The response is
                    // still delivered, and the inner callback then decides whether the ad is
                    // usable.
                    if (creative != null) {
                        AdAsset.Video video = new AdAsset.Video();
                        video.setUrl(creative.getMediaUrl());
                        video.setWidth(creative.getWidth());
                        video.setHeight(creative.getHeight());
                        netAdObject.setVideo(video);

                        AdObject.ObjectLink link = new AdObject.ObjectLink();
                        link.setUrl(creative.getClickThrough());
                        netAdObject.setLink(link);
                    }
                    // Called whether or not a creative came back, so each VAST response yields one
                    // onSuccess once the resolver calls back.
                    callback.onSuccess(response);
                }
            };

            // The result comes back through the resolver callback, so this onSuccess may return
            // before the inner callback runs.
            VastLoader vastLoader = VastLoader.getInstance();
            vastLoader.load(vast.getVastTag(), listener);
        }

        /**
         * Returns the callback held by the given wrapper, typed as a raw LoadCallback.
         */
        public static LoadCallback getCallback(CallbackWrapper wrapper) {
            return wrapper.callback;
        }
    }
}
