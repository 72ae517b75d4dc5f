package ads2;

import android.text.TextUtils;
import android.util.Log;

import adapi.AdFetcher;
import adapi.FetchHandle;
import adapi.PreloadListener;
import adapi.RewardedVideoListener;
import adapi.RewardedVideoResult;

import fenreria.core.ExpirableKeywords;
import fenreria.core.LoadCallback;
import fenreria.core.PreloadResult;
import fenreria.core.RequestCall;
import fenreria.core.VastLoader;
import fenreria.core.VastResolver;

import com.fenreria.sdk.a_2;
import com.fenreria.sdk.g4_2;
import com.fenreria.sdk.g_2;
import com.fenreria.sdk.h_2;
import com.fenreria.sdk.n_2;
import com.fenreria.sdk.o_2;
import com.fenreria.sdk.p_2;
import com.fenreria.sdk.q_2;
import com.fenreria.sdk.r_2;
import com.fenreria.sdk.s_2;
import com.fenreria.sdk.v_2;

import java.util.List;

/**
 * Fetches preload and rewarded video ads over HTTP. Every outcome becomes one listener call, with
 * failures given an AdError code.
 */
public class FenreriaProvider implements AdFetcher {

    @Override
    public FetchHandle preload(String unitId, PreloadListener listener) {
        final RequestCall call = AdRequests.fetchPreload(unitId, new LoadCallback<PreloadResult>() {
            @Override
            public void onError(int errorCode, String errorMessage, String data) {
                // A positive code keeps the server's code and message. Zero or any other negative
                // code becomes 5005, so -1 gives 5005 "Request Error: -1".
                AdError error;
                // -1000 is reported with the no-fill code 5003.
                if (errorCode == -1000) {
                    error = new AdError(5003, "Request Error: " + errorCode);
                } else if (errorCode > 0) {
                    error = new AdError(errorCode, errorMessage);
                } else {
                    error = new AdError(5005, "Request Error: " + errorCode);
                }
                listener.onFailed(error);
            }

            @Override
            public void onSuccess(PreloadResult scene) {
                listener.onLoaded(scene.getResult(), scene.getExtra());
            }
        });
        // The handle can only cancel the request.
        return new RequestHandle(call);
    }

    @Override
    public FetchHandle loadWithKeywords(String unitId, List<ExpirableKeywords> expirableKeywords, RewardedVideoListener listener) {
        RequestCall call = AdRequests.fetchRewardedVideo(unitId,
                new CallbackWrapper(new LoadCallback<a_2>() {
                    @Override
                    public void onSuccess(a_2 response) {
                        g_2.l_2 video = null;
                        AdError error = null;
                        // A success is still turned into a 5003 failure unless r() is true, q() is
                        // "ssp", a() is non-null, and it yields a video with a non-empty g().
                        if (response == null || !response.r()) {
                            Log.e("FenreRia", "RewardedVideoAdFetcher, " + "Data format is not standardized");
                            error = new AdError(5003, "Data format is not standardized");
                        } else if ("ssp".equals(response.q())) {
                            if (response.a() == null) {
                                Log.e("FenreRia", "RewardedVideoAdFetcher, " + "Data format is not standardized");
                                error = new AdError(5003, "Data format is not standardized");
                            } else {
                                video = getAdData(response.a());

                                if (video == null || TextUtils.isEmpty(video.g())) {
                                    Log.e("FenreRia", "RewardedVideoAdFetcher, " + "video is null");
                                    error = new AdError(5003, "video is null");
                                }
                            }
                        } else {
                            Log.e("FenreRia", "RewardedVideoAdFetcher, " + "Data format is not standardized");
                            error = new AdError(5003, "Data format is not standardized");
                        }

                        // Exactly one of onLoaded or onFailed is called per response.
                        if (error == null) {
                            listener.onLoaded(new RewardedVideoResult(response, video));
                        } else {
                            listener.onFailed(error);
                        }
                    }

                    @Override
                    public void onError(int errorCode, String errorMessage, String data) {
                        Log.e("FenreRia", "RewardedVideoAdFetcher, onFailed: " + errorCode + ", " + data);
                        final AdError error;
                        // Same mapping as preload: -1000 gives 5003, positive codes pass through,
                        // and the rest give 5005.
                        if (errorCode == -1000) {
                            error = new AdError(5003, "Request Error: " + errorCode);
                        } else if (errorCode > 0) {
                            error = new AdError(errorCode, errorMessage);
                        } else {
                            error = new AdError(5005, "Request Error: " + errorCode);
                        }
                        listener.onFailed(error);
                    }
                })
        );
        return new RequestHandle(call);
    }

    @Override
    public FetchHandle load(String unitId, RewardedVideoListener listener) {
        // Same wrapper and checks as loadWithKeywords. Any change must be made in both places.
        RequestCall call = AdRequests.fetchRewardedVideo(unitId,
                new CallbackWrapper(new LoadCallback<a_2>() {
                    @Override
                    public void onSuccess(a_2 response) {
                        g_2.l_2 video = null;
                        AdError error = null;
                        // Any missing or wrong-format part ends in a 5003 failure rather than an
                        // exception.
                        if (response == null || !response.r()) {
                            Log.e("FenreRia", "RewardedVideoAdFetcher, " + "Data format is not standardized");
                            error = new AdError(5003, "Data format is not standardized");
                        } else if ("ssp".equals(response.q())) {
                            if (response.a() == null) {
                                Log.e("FenreRia", "RewardedVideoAdFetcher, " + "Data format is not standardized");
                                error = new AdError(5003, "Data format is not standardized");
                            } else {
                                video = getAdData(response.a());

                                if (video == null || TextUtils.isEmpty(video.g())) {
                                    Log.e("FenreRia", "RewardedVideoAdFetcher, " + "video is null");
                                    error = new AdError(5003, "video is null");
                                }
                            }
                        } else {
                            Log.e("FenreRia", "RewardedVideoAdFetcher, " + "Data format is not standardized");
                            error = new AdError(5003, "Data format is not standardized");
                        }

                        if (error == null) {
                            listener.onLoaded(new RewardedVideoResult(response, video));
                        } else {
                            listener.onFailed(error);
                        }
                    }

                    @Override
                    public void onError(int errorCode, String errorMessage, String data) {
                        Log.e("FenreRia", "RewardedVideoAdFetcher, onFailed: " + errorCode + ", " + data);
                        final AdError error;
                        // Same mapping as preload: -1000 gives 5003, positive codes pass through,
                        // and the rest give 5005.
                        if (errorCode == -1000) {
                            error = new AdError(5003, "Request Error: " + errorCode);
                        } else if (errorCode > 0) {
                            error = new AdError(errorCode, errorMessage);
                        } else {
                            error = new AdError(5005, "Request Error: " + errorCode);
                        }
                        listener.onFailed(error);
                    }
                })
        );
        return new RequestHandle(call);
    }

    /**
     * Delegates to resolveAdData.
     */
    public static g_2.l_2 getAdData(h_2 object) {
        return resolveAdData(object);
    }

    /**
     * Types are checked in this order and the first match wins. A null or unknown type gives null,
     * which load reports as a 5003 failure.
     */
    public static g_2.l_2 resolveAdData(h_2 adObject) {
        if (adObject instanceof s_2) {
            return ((s_2) adObject).h();
        }
        if (adObject instanceof n_2) {
            return ((n_2) adObject).i();
        }

        if (adObject instanceof p_2) {
            return ((p_2) adObject).i();
        }
        if (adObject instanceof q_2) {
            return ((q_2) adObject).i();
        }
        if (adObject instanceof r_2) {
            return ((r_2) adObject).i();
        }
        if (adObject instanceof o_2) {
            return ((o_2) adObject).j();
        }
        if (adObject instanceof v_2) {
            return ((v_2) adObject).f();
        }
        return null;
    }

    /**
     * Exposes only cancel on the wrapped call.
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
     * Holds back onSuccess until the VAST tag of a v_2 ad is resolved. Errors and all other
     * responses pass straight through.
     */
    public static class CallbackWrapper implements LoadCallback<a_2> {

        public final LoadCallback<a_2> callback;

        public CallbackWrapper(LoadCallback<a_2> callback) {
            this.callback = callback;
        }

        @Override
        public void onError(int errorCode, String errorMessage, String data) {
            callback.onError(errorCode, errorMessage, data);
        }

        @Override
        public void onSuccess(final a_2 response) {

            // Null responses and ads other than v_2 are delivered unchanged.
            if (response == null || !(response.a() instanceof v_2)) {
                callback.onSuccess(response);
                return;
            }

            final v_2 netAdObject = (v_2) response.a();
            g_2.k_2 vast = netAdObject.e();

            // With no VAST object or no d() value there is nothing to resolve.
            if (vast == null || vast.d() == null) {
                callback.onSuccess(response);
                return;
            }

            // Resolve the VAST tag, copy the creative's video and link into the ad, then deliver it.
            VastResolver.Callback listener = new VastResolver.Callback() {
                @Override
                public void onResolved(g4_2 creative) {
                    // A null creative still delivers the response, just without the copied video
                    // and link.
                    if (creative != null) {
                        g_2.l_2 video = new g_2.l_2();
                        video.c(creative.e());
                        video.b(creative.f());
                        video.e(creative.g());
                        netAdObject.a(video);

                        h_2.b_2 link = new h_2.b_2();
                        link.a(creative.i().a());
                        netAdObject.a(link);
                    }
                    callback.onSuccess(response);
                }
            };

            VastLoader vastLoader = VastLoader.getInstance();
            // onSuccess is called from onResolved, not here.
            vastLoader.load(vast.d(), listener);
        }

        public static LoadCallback getCallback(CallbackWrapper wrapper) {
            return wrapper.callback;
        }
    }
}
