/*
 * Runs a rewarded video unit as a small state machine over loading, loadedAd and receiver. loadAd
 * subscribes loadListener, under this unit id, to the loader that all units share, and arms a
 * 120-second timeout. Whichever comes first, result or timeout, clears loading, unsubscribes and
 * reports; the loading flag makes any later one a no-op. show starts the cached-video screen and
 * registers a VideoAdReceiver for the ad, and showListener acts only on events of the current
 * loadedAd. destroy clears the listener first, so no callback follows it.
 */
package ads2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.fenreria.sdk.AdArea;
import com.fenreria.sdk.AdAsset;
import com.fenreria.sdk.AdObject;
import com.fenreria.sdk.RewardedVideo1AdObject;
import com.fenreria.sdk.RewardedVideo201AdObject;
import com.fenreria.sdk.RewardedVideoAdObject;
import com.fenreria.sdk.core.videoad.VideoAdReceiver;
import com.fenreria.sdk.rewardedvideo.RewardedVideoCacheActivity;

import java.io.File;
import java.util.concurrent.TimeUnit;

import fenreria.base.AdConfig;
import fenreria.base.FenreRiaSdk;
import fenreria.core.AdConfig2;
import fenreria.core.AssetCache;
import fenreria.loader.AdLoadListener;
import fenreria.loader.AdLoader;
import fenreria.loader.AdShowListener;
import io.reactivex.disposables.Disposable;
import loader.LoadedAd;
import reactive.Timers;

/**
 * A rewarded video unit: loads through the shared loader over FenreriaProvider (its video cached
 * on the way), shows it through RewardedVideoCacheActivity, and reports to its listener what the
 * show screen broadcasts; the reward is granted when the video has played to its end.
 */
public class AdControllerImpl extends UnitIdHolder implements AdController {
    /**
     * One loader serves every instance; each instance subscribes to it under its own unitId.
     */
    public static final AdLoader LOADER = new AdLoader(new FenreriaProvider(), new AdConfig2(0, 0, 0));

    public AdListener listener;
    public LoadedAd loadedAd;
    public boolean loading;
    public Disposable timeout;
    public VideoAdReceiver receiver;

    public AdControllerImpl(String unitId) {
        super(unitId);
    }

    @Override
    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    @Override
    public void loadAd(String adParams) {
        // The unit allow list is checked only once a config has arrived; without one, every unit
        // id passes.
        if (AdConfig.getInstance().config != null && !AdConfig.getInstance().config.isAllowed(unitId)) {
            notifyLoadFailed(AdError.invalidUnitIdError);
            return;
        }
        if (!FenreRiaSdk.isInitialized()) {
            notifyLoadFailed(AdError.notInitializedError);
            return;
        }
        // While a load is running, this call does nothing and gets no callback.
        if (loading) {
            return;
        }
        if (loadedAd != null && loadedAd.isShowing()) {
            notifyLoadFailed(new AdError(5009, "Video is showing"));
            return;
        }
        // Any earlier ad is dropped before loading, so show fails with 5003 until the new ad
        // arrives.
        loadedAd = null;
        loading = true;
        cancelTimeout();
        // If no result has cleared loading within 120 seconds, the load stops listening and fails
        // with a timeout.
        timeout = Timers.timer(120L, TimeUnit.SECONDS).subscribe(t -> {
            timeout = null;
            if (loading) {
                loading = false;
                LOADER.removeListener(unitId, loadListener);
                notifyLoadFailed(AdError.timeoutError);
            }
        });
        LOADER.addListener(unitId, loadListener);
    }

    public final AdLoadListener loadListener = new AdLoadListener() {
        @Override
        public void onSuccess(LoadedAd ad) {
            // A result that arrives after the timeout or destroy finds loading false and is
            // ignored.
            if (!loading) {
                return;
            }
            loading = false;
            cancelTimeout();
            LOADER.removeListener(unitId, this);
            loadedAd = ad;
            // The show listener is attached here so that this ad's show events reach this unit.
            ad.setShowListener(showListener);
            if (listener != null) {
                listener.onLoaded(AdControllerImpl.this);
            }
        }

        @Override
        public void onFail(fenreria.base.AdError adError) {
            if (!loading) {
                return;
            }
            loading = false;
            cancelTimeout();
            LOADER.removeListener(unitId, this);
            notifyLoadFailed(new AdError(adError));
        }
    };

    public final AdShowListener showListener = new AdShowListener() {
        @Override
        public void onReady(LoadedAd ad) {
            // Each show callback acts only for the ad this unit currently holds; events of an
            // earlier ad are dropped.
            if (ad == loadedAd && listener != null) {
                listener.onShown(AdControllerImpl.this);
            }
        }

        @Override
        public void onShowFailed(LoadedAd ad, fenreria.base.AdError adError) {
            if (ad != loadedAd) {
                return;
            }
            loadedAd = null;
            unregister();
            notifyShowFailed(new AdError(adError));
        }

        @Override
        public void onPlayed(LoadedAd ad) {
            if (ad == loadedAd && listener != null) {
                // A video played to its end is reported to the listener as the reward.
                listener.onRewarded(AdControllerImpl.this);
            }
        }

        @Override
        public void onClicked(LoadedAd ad) {
            if (ad == loadedAd && listener != null) {
                listener.onClicked(AdControllerImpl.this);
            }
        }

        @Override
        public void onClosed(LoadedAd ad) {
            if (ad != loadedAd) {
                return;
            }
            loadedAd = null;
            if (listener != null) {
                listener.onClosed(AdControllerImpl.this);
            }
        }
    };

    @Override
    public void show() {
        if (!FenreRiaSdk.isInitialized()) {
            notifyShowFailed(AdError.notInitializedError);
            return;
        }
        // The showing flag is static, shared by all units, so only one rewarded video shows at a
        // time.
        if (VideoAdReceiver.isShowing()) {
            notifyShowFailed(new AdError(5009, "Ad is already showing."));
            return;
        }
        if (loadedAd == null || loadedAd.getVideo() == null) {
            notifyShowFailed(new AdError(5003, "Ad is not loaded."));
            return;
        }
        // An expired ad is dropped, so the caller has to load again.
        if (loadedAd.isExpired()) {
            loadedAd = null;
            notifyShowFailed(AdError.invalidAdError);
            return;
        }
        // The current activity is preferred, with the SDK's context as the fallback.
        Context context = ActivityAdController.getCurrentActivity();
        if (context == null) {
            context = FenreRiaSdk.getInstance().getContext();
        }
        AdAsset.Video video = loadedAd.getVideo();
        // When no file is cached, only the remote URL is passed and the local URI is null.
        File file = AssetCache.getInstance(context).getFile(video.getUrl());
        AdArea area = loadedAd.getAd();
        Intent intent = RewardedVideoCacheActivity.createIntent(context, unitId, "ssp", area.getSource(),
                video.getUrl(), file == null ? null : Uri.fromFile(file).toString(), video.getCover(),
                timeCount(area.getAdObject(), video), area);
        intent.putExtra("extra.unitid", unitId);
        // Starting an activity from a context that is not an activity needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // The ad and the global flag are marked showing before the screen starts, so a load or a
        // second show in the meantime is refused with 5009.
        loadedAd.setShowing(true);
        VideoAdReceiver.setShowing(true);
        // The previous receiver is unregistered before a new one is bound to this ad, so at most
        // one stays registered.
        unregister();
        receiver = new VideoAdReceiver(context.getApplicationContext(), loadedAd);
        receiver.register();
        context.startActivity(intent);
    }

    /**
     * The seconds before the reward: the ad's own count, else its video's length.
     */
    public static int timeCount(AdObject object, AdAsset.Video video) {
        AdAsset.TimeCount count = null;
        if (object instanceof RewardedVideoAdObject) {
            count = ((RewardedVideoAdObject) object).getTimeCount();
        } else if (object instanceof RewardedVideo1AdObject) {
            count = ((RewardedVideo1AdObject) object).getTimeCount();
        } else if (object instanceof RewardedVideo201AdObject) {
            count = ((RewardedVideo201AdObject) object).getTimeCount();
        }
        // An interval of zero or less falls back to the duration: an interval of 15 gives 15, and
        // an interval of 0 with a duration of 30 gives 30.
        if (count != null && count.getInterval() > 0) {
            return count.getInterval();
        }
        return video.getDuration();
    }

    @Override
    public void destroy() {
        // The listener is cleared and loading reset first, so late loader or show results reach no
        // one.
        listener = null;
        loading = false;
        cancelTimeout();
        LOADER.removeListener(unitId, loadListener);
        unregister();
        loadedAd = null;
    }

    public void unregister() {
        if (receiver != null) {
            receiver.unregister();
            receiver = null;
        }
    }

    public void cancelTimeout() {
        if (timeout != null) {
            timeout.dispose();
            timeout = null;
        }
    }

    public void notifyLoadFailed(AdError error) {
        if (listener != null) {
            listener.onLoadFailed(this, error);
        }
    }

    public void notifyShowFailed(AdError error) {
        if (listener != null) {
            listener.onShowFailed(this, error);
        }
    }
}
