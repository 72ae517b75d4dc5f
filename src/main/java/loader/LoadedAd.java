package loader;

import com.fenreria.sdk.AdArea;
import com.fenreria.sdk.AdAsset;

import model.AdHolder;

/**
 * A fetched splash ad with its image or video. It is valid for EXPIRY_MS after the fetch while its
 * data is valid. The view's clicks, skip and impression reach the event listener.
 */
public class LoadedAd implements AdHolder {
    public static final long EXPIRY_MS = 30 * 60 * 1000L;

    public final AdArea area;
    public final AdAsset.Images images;
    public final AdAsset.Video video;
    public final long loadedAt = System.currentTimeMillis();
    public boolean showing;
    public SplashEventListener eventListener;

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

    public AdArea getAd() {
        return area;
    }

    @Override
    public AdArea getArea() {
        return area;
    }

    public void setEventListener(SplashEventListener listener) {
        this.eventListener = listener;
    }

    public boolean isShowing() {
        return showing;
    }

    public void setShowing(boolean showing) {
        this.showing = showing;
    }

    public boolean isValid() {
        return area != null && area.isValid() && System.currentTimeMillis() - loadedAt < EXPIRY_MS;
    }

    @Override
    public Listener getListener() {
        return relay;
    }

    public final Listener relay = new Listener() {
        @Override
        public void onClick(AdHolder holder) {
            if (eventListener != null) {
                eventListener.onClicked(LoadedAd.this);
            }
        }

        @Override
        public void onSkip(AdHolder holder) {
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
    };
}
