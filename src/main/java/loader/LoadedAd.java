/*
 * Holds one fetched splash ad, either images or a video, together with the time it was made.
 * isValid combines the area's own check with a 30-minute age limit, and AdScheduler relies on it
 * before handing out a cached ad. Views report through relay. It sends the holder events (click,
 * skip, impression) to the event listener and the show-screen events to the show listener. Each
 * listener is read at call time, so a listener set after the view is wired still receives later
 * events.
 */
package loader;

import com.fenreria.sdk.AdArea;
import com.fenreria.sdk.AdAsset;

import fenreria.base.AdError;
import fenreria.loader.AdShowListener;

import model.AdHolder;

import video.EndCardWebView;
import video.VideoAdListener;

/**
 * A fetched ad with its image or video. It is valid for EXPIRY_MS after the fetch while its data
 * is valid. What its view or show screen reports reaches the splash event listener or the show
 * listener.
 */
public class LoadedAd implements AdHolder, EndCardWebView {
    /**
     * 30 * 60 * 1000 = 1,800,000 ms.
     */
    public static final long EXPIRY_MS = 30 * 60 * 1000L;

    public final AdArea area;
    public final AdAsset.Images images;
    public final AdAsset.Video video;
    /**
     * Set when the object is built, so expiry counts from the fetch result, not from when the ad
     * is displayed.
     */
    public final long loadedAt = System.currentTimeMillis();
    /**
     * Set through setShowing by whoever displays the ad, and cleared by the skip callback.
     */
    public boolean showing;
    public SplashEventListener eventListener;
    public AdShowListener showListener;

    /**
     * Each constructor leaves exactly one of images and video non-null.
     */
    public LoadedAd(AdArea area, AdAsset.Images images) {
        this.area = area;
        this.images = images;
        this.video = null;
    }

    public LoadedAd(AdArea area, AdAsset.Video video) {
        this.area = area;
        this.images = null;
        this.video = video;
    }

    /**
     * getAd, getArea and getAdArea all return the same area.
     */
    public AdArea getAd() {
        return area;
    }

    @Override
    public AdArea getArea() {
        return area;
    }

    @Override
    public AdArea getAdArea() {
        return area;
    }

    public AdAsset.Video getVideo() {
        return video;
    }

    /**
     * The media the ad shows: its video, else its first image.
     */
    @Override
    public String getUrl() {
        // A video wins over images. The image path needs a non-empty array with a non-null first
        // entry; otherwise the result is null.
        if (video != null) {
            return video.getUrl();
        }
        if (images != null && images.getImages() != null && images.getImages().length > 0
                && images.getImages()[0] != null) {
            return images.getImages()[0].getUrl();
        }
        return null;
    }

    public void setEventListener(SplashEventListener listener) {
        this.eventListener = listener;
    }

    public void setShowListener(AdShowListener listener) {
        this.showListener = listener;
    }

    public boolean isShowing() {
        return showing;
    }

    @Override
    public void setShowing(boolean showing) {
        this.showing = showing;
    }

    public boolean isExpired() {
        // Because the test is >=, the ad counts as expired at exactly 1,800,000 ms.
        return System.currentTimeMillis() - loadedAt >= EXPIRY_MS;
    }

    public boolean isValid() {
        // A null area is invalid without calling its own isValid; an expired ad is invalid even if
        // the area still passes.
        return area != null && area.isValid() && !isExpired();
    }

    @Override
    public VideoAdListener getListener() {
        return relay;
    }

    /**
     * When a listener is null, its events are dropped, not queued.
     */
    public final VideoAdListener relay = new VideoAdListener() {
        @Override
        public void onClick(AdHolder holder) {
            if (eventListener != null) {
                eventListener.onClicked(LoadedAd.this);
            }
        }

        @Override
        public void onSkip(AdHolder holder) {
            // showing is cleared before the listeners run, so they already see the ad as not
            // showing; dismissed always comes before released.
            showing = false;
            if (eventListener != null) {
                eventListener.onDismissed(LoadedAd.this);
                eventListener.onReleased(LoadedAd.this);
            }
        }

        @Override
        public void onImpression(AdHolder holder) {
            if (eventListener != null) {
                eventListener.onStateChanged(LoadedAd.this);
            }
        }

        @Override
        public void onShown(EndCardWebView ad) {
            if (showListener != null) {
                showListener.onReady(LoadedAd.this);
            }
        }

        @Override
        public void onShowError(EndCardWebView ad, AdError error) {
            if (showListener != null) {
                showListener.onShowFailed(LoadedAd.this, error);
            }
        }

        @Override
        public void onShowCompleted(EndCardWebView ad) {
            if (showListener != null) {
                showListener.onPlayed(LoadedAd.this);
            }
        }

        @Override
        public void onClick(EndCardWebView ad) {
            if (showListener != null) {
                showListener.onClicked(LoadedAd.this);
            }
        }

        @Override
        public void onClose(EndCardWebView ad) {
            if (showListener != null) {
                showListener.onClosed(LoadedAd.this);
            }
        }
    };
}
