/*
 * Fetches one ad for a placement over HTTP, keeps the parsed answer in area with its load time,
 * and reads its texts and first image from whichever of three flow object types the answer holds.
 * Only one request runs at a time: loadAd returns early while request is set, and both callbacks
 * clear it first. registerViews binds clicks and a one-time impression to the ad that is current
 * at that call. destroy cancels the request, reports the removal and drops the ad and the
 * listener, so the old listener hears nothing more.
 */
package adloader;

import android.view.View;

import com.fenreria.sdk.AdArea;
import com.fenreria.sdk.AdAsset;
import com.fenreria.sdk.AdObject;
import com.fenreria.sdk.FlowImgBAdObject;
import com.fenreria.sdk.FlowImgSThreeAdObject;
import com.fenreria.sdk.FlowVideoAdObject;
import com.fenreria.sdk.ads.AdType;
import com.fenreria.sdk.nativead.MediaView;
import com.fenreria.sdk.nativead.NativeAdView;

import java.util.List;

import fenreria.base.Ad;
import fenreria.base.AdError;
import fenreria.base.FenreRiaSdk;
import fenreria.core.HttpRequests2;
import fenreria.core.JsonResponseParser;
import fenreria.core.LoadCallback;
import fenreria.core.RequestCall;
import fenreria.core.RequestParams;
import fenreria.errors.SdkError;
import track.AdTracker;
import track.LinkOpener;

/**
 * Loads one native ad (banner, MREC or native) for a placement, hands its texts to the caller's
 * views, and tracks its impression and clicks on the views it registers.
 */
public class AdLoader implements Ad {
    public static final String URL = "https://api.adservice.example/advert/native";
    /**
     * Thirty minutes in milliseconds, 1,800,000; isReady turns false once this much time has
     * passed since the last load.
     */
    public static final long EXPIRY_MS = 30 * 60 * 1000L;

    public final String placementId;
    public final AdType type;
    public AdLoaderListener listener;
    public AdArea area;
    public long loadedAt;
    public RequestCall request;
    /**
     * Reset on each successful load so that the new ad can count its impression once.
     */
    public boolean impressed;

    public AdLoader(String placementId, AdType type) {
        this.placementId = placementId;
        this.type = type;
    }

    public void setListener(AdLoaderListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        if (!FenreRiaSdk.isInitialized()) {
            fail(SdkError.notInitializedError);
            return;
        }
        // While a request is in flight, a second call does nothing and gets no callback.
        if (request != null) {
            return;
        }
        RequestParams params = new RequestParams(URL).put("source", "self")
                .put("size", type.name().toLowerCase());
        // A placement id that is not a whole number is left out, and the request goes without wid.
        try {
            params.put("wid", Integer.parseInt(placementId));
        } catch (Exception ignore) {
        }
        request = HttpRequests2.getRequest(params.getUrl(), params.toJson().toString(),
                new JsonResponseParser<>(AdArea.class, "data"), new LoadCallback<AdArea>() {
                    @Override
                    public void onSuccess(AdArea result) {
                        // Cleared before the checks so that a later loadAd can start even when
                        // this answer is rejected.
                        request = null;
                        if (result == null || !result.isValid()) {
                            fail(SdkError.noFillError);
                            return;
                        }
                        area = result;
                        loadedAt = System.currentTimeMillis();
                        impressed = false;
                        if (listener != null) {
                            listener.onAdLoaded(AdLoader.this);
                        }
                    }

                    @Override
                    public void onError(int code, String type, String message) {
                        request = null;
                        // A positive code is passed on with the reported type as its message; zero
                        // or less becomes 5005, so code -1 gives "Request Error: -1".
                        fail(code > 0 ? new SdkError(code, type) : new SdkError(5005, "Request Error: " + code));
                    }
                });
    }

    public void fail(AdError error) {
        if (listener != null) {
            listener.onAdLoadFailure(this, error);
        }
    }

    public boolean isReady() {
        // Needs a loaded ad younger than EXPIRY_MS: an ad loaded at time t is ready until just
        // before t + 1,800,000.
        return area != null && System.currentTimeMillis() - loadedAt < EXPIRY_MS;
    }

    public AdObject object() {
        return area == null ? null : area.getAdObject();
    }

    public String getTitle() {
        AdObject o = object();
        // Each getter below picks the asset by the object's runtime type, and returns null for any
        // other type or a missing asset.
        AdAsset.Text t = o instanceof FlowImgBAdObject ? ((FlowImgBAdObject) o).getTitle()
                : o instanceof FlowImgSThreeAdObject ? ((FlowImgSThreeAdObject) o).getTitle()
                : o instanceof FlowVideoAdObject ? ((FlowVideoAdObject) o).getTitle() : null;
        return t == null ? null : t.getText();
    }

    public String getBody() {
        AdObject o = object();
        AdAsset.Text t = o instanceof FlowImgBAdObject ? ((FlowImgBAdObject) o).getDesc()
                : o instanceof FlowImgSThreeAdObject ? ((FlowImgSThreeAdObject) o).getDesc()
                : o instanceof FlowVideoAdObject ? ((FlowVideoAdObject) o).getDesc() : null;
        return t == null ? null : t.getText();
    }

    public String getCallToAction() {
        AdObject o = object();
        AdAsset.Button2 b = o instanceof FlowImgBAdObject ? ((FlowImgBAdObject) o).getButton()
                : o instanceof FlowImgSThreeAdObject ? ((FlowImgSThreeAdObject) o).getButton()
                : o instanceof FlowVideoAdObject ? ((FlowVideoAdObject) o).getButton() : null;
        return b == null ? null : b.getText();
    }

    public String getTag() {
        AdObject o = object();
        AdAsset.Tag t = o instanceof FlowImgBAdObject ? ((FlowImgBAdObject) o).getTag()
                : o instanceof FlowImgSThreeAdObject ? ((FlowImgSThreeAdObject) o).getTag()
                : o instanceof FlowVideoAdObject ? ((FlowVideoAdObject) o).getTag() : null;
        return t == null ? null : t.getText();
    }

    public String getAdvertiser() {
        AdObject o = object();
        AdAsset.Sponsor s = o instanceof FlowImgBAdObject ? ((FlowImgBAdObject) o).getSponsor()
                : o instanceof FlowImgSThreeAdObject ? ((FlowImgSThreeAdObject) o).getSponsor()
                : o instanceof FlowVideoAdObject ? ((FlowVideoAdObject) o).getSponsor() : null;
        return s == null ? null : s.getText();
    }

    public AdAsset.Image getImage() {
        AdObject o = object();
        // Only the two image flow types carry images, so a video ad gives null here; when there
        // are several images the first is used.
        AdAsset.Images images = o instanceof FlowImgBAdObject ? ((FlowImgBAdObject) o).getImages()
                : o instanceof FlowImgSThreeAdObject ? ((FlowImgSThreeAdObject) o).getImages() : null;
        if (images == null || images.getImages() == null || images.getImages().length == 0) {
            return null;
        }
        return images.getImages()[0];
    }

    /**
     * Shows the ad's image in the media view; a tap on any of the views opens the ad, and the ad
     * view coming into view counts its impression once.
     */
    public void registerViews(NativeAdView adView, MediaView mediaView, List<View> clickViews) {
        // The ad is captured here so that the click and impression handlers keep referring to the
        // ad these views were bound to.
        final AdArea shown = area;
        if (shown == null) {
            return;
        }
        if (mediaView != null) {
            mediaView.setImage(getImage());
        }
        // Every tap, not only the first, opens the ad's link, fires its click tracking URLs and
        // tells the listener.
        View.OnClickListener click = v -> {
            LinkOpener.open(v.getContext(), shown);
            AdTracker.getInstance().track(shown.getClickUrls());
            if (listener != null) {
                listener.onAdClicked(AdLoader.this);
            }
        };
        if (clickViews != null) {
            for (View v : clickViews) {
                if (v != null) {
                    v.setOnClickListener(click);
                }
            }
        }
        adView.setOnShown(() -> {
            // Counts once per loaded ad, and not at all once area has been replaced by a new load
            // or cleared by destroy.
            if (impressed || shown != area) {
                return;
            }
            impressed = true;
            if (shown.getSlots() != null) {
                // The URLs of every slot are tracked when the impression counts.
                for (AdArea.Slot slot : shown.getSlots()) {
                    AdTracker.getInstance().track(slot.getUrls());
                }
            }
            if (listener != null) {
                listener.onAdImpression(AdLoader.this);
            }
        });
    }

    public void destroy() {
        if (request != null) {
            request.cancel();
            request = null;
        }
        // onAdRemoved is reported only when an ad was actually loaded.
        if (area != null && listener != null) {
            listener.onAdRemoved(this);
        }
        area = null;
        listener = null;
    }
}
