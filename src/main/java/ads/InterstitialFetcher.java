/*
 * Implements the loader's fetch step for interstitials. Each call issues an AdRequests call, turns
 * the network callback into AdLoadListener or PreloadListener results, and returns a handle that
 * cancels that request. Network errors are mapped to SdkError codes. A successful interstitial
 * response becomes a LoadedAd only when it is valid, comes from the ssp source and carries a video
 * or images.
 */
package ads;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import fenreria.core.ExpirableKeywords;
import fenreria.core.LoadCallback;
import fenreria.core.PreloadResult;
import fenreria.core.RequestCall;
import fenreria.errors.SdkError;
import fenreria.loader.AdFetcher;
import fenreria.loader.AdLoadListener;
import loader.FetchHandle;
import loader.LoadedAd;
import fenreria.loader.PreloadListener;

import com.fenreria.sdk.AdArea;
import com.fenreria.sdk.AdObject;
import com.fenreria.sdk.InterstitialAdObject;

import java.util.List;

public class InterstitialFetcher implements AdFetcher {
    public InterstitialFetcher() {
        super();
    }

    /**
     * Each network outcome is translated into exactly one listener call, either onFail or
     * onSuccess.
     */
    @Override
    public FetchHandle load(String placementId, final AdLoadListener listener) {
        final RequestCall request = AdRequests.loadInterstitial(placementId,
            new LoadCallback<AdArea>() {

                @Override
                public void onError(int code, String message, String detailInfo) {
                    Log.e("AdKit", "InterstitialAdFetcher, onFailed: " + code + ", " + detailInfo);
                    SdkError adError;
                    // Error mapping: -1000 becomes 5003, and any positive code is passed through
                    // with the server's message (404 stays 404). Zero or any other negative code
                    // becomes 5005. Both fallback messages include the original code.
                    if (code == -1000) {
                        adError = new SdkError(
                            5003,
                            "Request Error: " + code
                        );
                    } else if (code > 0) {
                        adError = new SdkError(code, message);
                    } else {
                        adError = new SdkError(
                            5005,
                            "Request Error: " + code
                        );
                    }
                    listener.onFail(adError);
                }

                @Override
                public void onSuccess(AdArea result) {
                    SdkError adError = null;

                    LoadedAd loadedAd = null;
                    // Every rejection yields the same 5003 error: a null or invalid result, a
                    // source other than ssp, or an ssp result with no usable video or images.
                    if (result == null || !result.isValid()) {
                        Log.e("AdKit", "InterstitialAdFetcher, Data format is not standardized");
                        adError = new SdkError(
                            5003,
                            "Data format is not standardized"
                        );
                    } else {
                        String source = result.getSource();
                        if ("ssp".equals(source)) {
                            loadedAd = toLoadedAd(result);
                            if (loadedAd == null) {
                                Log.e("AdKit", "InterstitialAdFetcher, Data format is not standardized");
                                adError = new SdkError(
                                    5003,
                                    "Data format is not standardized"
                                );
                            }
                        } else {
                            Log.e("AdKit", "InterstitialAdFetcher, Data format is not standardized");
                            adError = new SdkError(
                                5003,
                                "Data format is not standardized"
                            );
                        }
                    }

                    // The error variable decides the outcome: when it is still null, loadedAd was
                    // built and is delivered.
                    if (adError == null) {
                        listener.onSuccess(loadedAd);
                    } else {
                        listener.onFail(adError);
                    }
                }
            });

        return new RequestHandle(request);
    }

    /**
     * Issues the same interstitial request and applies the same error mapping and validation as
     * load.
     */
    @Override
    public FetchHandle loadWithKeywords(String placementId, List<ExpirableKeywords> list, final AdLoadListener listener) {
        final RequestCall request = AdRequests.loadInterstitial(placementId,
            new LoadCallback<AdArea>() {

                @Override
                public void onError(int code, String message, String detailInfo) {
                    Log.e("AdKit", "InterstitialAdFetcher, onFailed: " + code + ", " + detailInfo);
                    SdkError adError;
                    if (code == -1000) {
                        adError = new SdkError(
                            5003,
                            "Request Error: " + code
                        );
                    } else if (code > 0) {
                        adError = new SdkError(code, message);
                    } else {
                        adError = new SdkError(
                            5005,
                            "Request Error: " + code
                        );
                    }
                    listener.onFail(adError);
                }

                @Override
                public void onSuccess(AdArea result) {
                    SdkError adError = null;

                    LoadedAd loadedAd = null;
                    if (result == null || !result.isValid()) {
                        Log.e("AdKit", "InterstitialAdFetcher, Data format is not standardized");
                        adError = new SdkError(
                            5003,
                            "Data format is not standardized"
                        );
                    } else {
                        String source = result.getSource();
                        if ("ssp".equals(source)) {
                            loadedAd = toLoadedAd(result);
                            if (loadedAd == null) {
                                Log.e("AdKit", "InterstitialAdFetcher, Data format is not standardized");
                                adError = new SdkError(
                                    5003,
                                    "Data format is not standardized"
                                );
                            }
                        } else {
                            Log.e("AdKit", "InterstitialAdFetcher, Data format is not standardized");
                            adError = new SdkError(
                                5003,
                                "Data format is not standardized"
                            );
                        }
                    }

                    if (adError == null) {
                        listener.onSuccess(loadedAd);
                    } else {
                        listener.onFail(adError);
                    }
                }
            });

        return new RequestHandle(request);
    }

    /**
     * Preload errors use the same mapping as load but are not logged; a successful result is
     * forwarded as its tag and URL without further checks.
     */
    @Override
    public FetchHandle preload(String placementId, final PreloadListener listener) {
        final RequestCall request = AdRequests.loadPreload(placementId,
            new LoadCallback<PreloadResult>() {

                @Override
                public void onError(int code, String message, String detailInfo) {
                    SdkError adError;
                    if (code == -1000) {
                        adError = new SdkError(
                            5003,
                            "Request Error: " + code
                        );
                    } else if (code > 0) {
                        adError = new SdkError(code, message);
                    } else {
                        adError = new SdkError(
                            5005,
                            "Request Error: " + code
                        );
                    }
                    listener.onFail(adError);
                }

                @Override
                public void onSuccess(PreloadResult result) {
                    listener.onSuccess(result.getTag(), result.getUrl());
                }
            });

        return new RequestHandle(request);
    }

    /**
     * Alias for createLoadedAd; the fetch callbacks go through this name.
     */
    public static LoadedAd toLoadedAd(@NonNull AdArea adData) {
        return createLoadedAd(adData);
    }

    @Nullable
    public static LoadedAd createLoadedAd(@NonNull AdArea adData) {
        // Only InterstitialAdObject payloads qualify. A video takes precedence over images, so an
        // object carrying both becomes a video ad, and one with neither yields null.
        AdObject adObject = adData.getAdObject();
        if (adObject instanceof InterstitialAdObject) {
            InterstitialAdObject interstitialObj = (InterstitialAdObject) adObject;
            if (interstitialObj.getVideo() != null) {
                return new LoadedAd(adData, interstitialObj.getVideo());
            }
            if (interstitialObj.getImages() != null) {
                return new LoadedAd(adData, interstitialObj.getImages());
            }
        }
        return null;
    }

    /**
     * Adapts a RequestCall to FetchHandle, so the loader can cancel an in-flight request without
     * knowing the HTTP layer.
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
}
