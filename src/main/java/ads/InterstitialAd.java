/*
 * Drives one interstitial placement through load, timeout, show and close, reporting each outcome
 * to the AdListener and to analytics. load calls requestAd, which subscribes loadCallback with the
 * shared AdLoaderHub, or first starts the SDK and waits for lifecycleCallback; a 120-second timer
 * bounds the wait either way. A successful load stores the LoadedAd and attaches showCallback,
 * whose events are matched against that stored ad by reference. show then fills entry-id
 * placeholders, fires the tracking URL and starts InterstitialShowActivity. The loading flag and
 * loadedAd are the shared state every callback checks first.
 */
package ads;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import fenreria.base.ActivityProvider;
import fenreria.base.AdConfig;
import fenreria.base.AdError;
import fenreria.base.FenreRiaSdk;
import fenreria.base.AdLog;
import track.AdTracker;
import fenreria.base.TimeoutTask;
import fenreria.core.AnalyticsEvent;
import fenreria.core.AnalyticsReporter;
import fenreria.core.AssetCache;
import fenreria.core.InterstitialLoadEvent;
import fenreria.core.InterstitialPlayEvent;
import fenreria.core.InterstitialShowEvent;
import fenreria.errors.SdkError;
import fenreria.loader.AdLoadListener;
import fenreria.loader.AdShowListener;
import loader.LoadedAd;

import com.fenreria.sdk.AdArea;
import com.fenreria.sdk.AdAsset;
import com.fenreria.sdk.AdObject;
import com.fenreria.sdk.InterstitialAdArea;
import com.fenreria.sdk.core.videoad.VideoAdReceiver;
import com.fenreria.sdk.rewardedvideo.InterstitialShowActivity;
import com.safedk.android.utils.Logger;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import reactive.Timers;

public class InterstitialAd implements Ad, fenreria.base.Ad {
    /** 是否正在加载 **/
    public boolean loading = false;
    /** advert interstitial request timeout task **/
    public Disposable timeoutTask;
    @NonNull
    public final String placementId;
    @Nullable
    public AdListener listener;
    /**
     * The ad from the latest successful load; it is null before any load, at the start of each new
     * request, after a failed show, after close and after destroy.
     */
    @Nullable
    public LoadedAd loadedAd;
    /**
     * Receiver for the ad currently on screen; it is replaced on each launch and unregistered on
     * show failure and on destroy.
     */
    public VideoAdReceiver videoAd;

    /** load success or fail callback */
    public final AdLoadListener loadCallback = new AdLoadListener() {

        // A result is accepted only while a request is in flight and no ad is held, so results
        // arriving after a timeout, a destroy or an earlier success are dropped.
        @Override
        public void onSuccess(LoadedAd loadedAd) {
            if (hasLoadedAd()) {
                return;
            }

            if (!isLoadingOf(InterstitialAd.this)) {
                return;
            }

            // The flag and timer are cleared first, so a timeout racing this result finds loading
            // false. The ad is stored and showCallback hooked before the listener hears of the
            // load, so a show started from onAdLoaded already routes its events here.
            setLoadingOf(InterstitialAd.this, false);
            cancelTimeoutOf(InterstitialAd.this);
            setLoadedAdOf(InterstitialAd.this, loadedAd);
            getLoadedAd(InterstitialAd.this).setShowListener(getShowCallback(InterstitialAd.this));
            // Dropping both the SDK timeout listener and the hub callback stops further results
            // reaching this instance until requestAd subscribes again.
            FenreRiaSdk.getInstance()
                .removeTimeoutListener(getLifecycleCallback(InterstitialAd.this));
            AdLoaderHub.getInstance().removeCallback(getPlacementIdOf(InterstitialAd.this), getLoadCallback(InterstitialAd.this));
            notifyLoadSuccess();
        }

        @Override
        public void onFail(AdError adError) {
            // Same guards and cleanup as onSuccess; the loader's AdError is wrapped in an SdkError
            // before it reaches the listener and analytics.
            if (hasLoadedAd()) {
                return;
            }
            if (!isLoadingOf(InterstitialAd.this)) {
                return;
            }

            setLoadingOf(InterstitialAd.this, false);
            cancelTimeoutOf(InterstitialAd.this);
            FenreRiaSdk.getInstance()
                .removeTimeoutListener(getLifecycleCallback(InterstitialAd.this));
            AdLoaderHub.getInstance().removeCallback(getPlacementIdOf(InterstitialAd.this), getLoadCallback(InterstitialAd.this));
            notifyLoadFailed(new SdkError(adError));
        }
    };

    /** ad show result callback */
    public final AdShowListener showCallback = new AdShowListener() {

        @Override
        public void onReady(LoadedAd loadedAd) {
            // Each show event first checks that an ad is held and that the event's ad is that very
            // instance, so events from an ad replaced by a newer load are ignored.
            if (!hasLoadedAd()) {
                return;
            }

            if (getLoadedAd(InterstitialAd.this) != loadedAd) {
                return;
            }

            if (getListener(InterstitialAd.this) != null) {
                getListener(InterstitialAd.this).onAdShown(InterstitialAd.this);
            }
        }

        @Override
        public void onShowFailed(LoadedAd loadedAd, AdError adError) {
            if (!hasLoadedAd()) {
                return;
            }

            if (getLoadedAd(InterstitialAd.this) != loadedAd) {
                return;
            }

            Objects.toString(adError);
            // A failed show spends the ad and drops its receiver, so the next show reports "Ad is
            // not loaded." until another load succeeds.
            setLoadedAdOf(InterstitialAd.this, null);
            getVideoAd(InterstitialAd.this).unregister();
            notifyShowResult(new SdkError(adError));
        }

        @Override
        public void onPlayed(LoadedAd loadedAd) {
            if (!hasLoadedAd()) {
                return;
            }

            if (getLoadedAd(InterstitialAd.this) != loadedAd) {
                return;
            }

        }

        @Override
        public void onClicked(LoadedAd loadedAd) {
            if (!hasLoadedAd()) {
                return;
            }

            if (getLoadedAd(InterstitialAd.this) != loadedAd) {
                return;
            }

            if (getListener(InterstitialAd.this) != null) {
                getListener(InterstitialAd.this).onAdClicked(InterstitialAd.this);
            }
        }

        @Override
        public void onClosed(LoadedAd loadedAd) {
            if (!hasLoadedAd()) {
                return;
            }

            if (getLoadedAd(InterstitialAd.this) != loadedAd) {
                return;
            }

            // The ad is spent once shown and closed, so a second show reports "Ad is not loaded."
            // until the next load.
            setLoadedAdOf(InterstitialAd.this, null);
            notifyShowClosed();
        }

    };

    public long loadStartTime;
    public long showStartTime;

    /** lifecycleCallback from FenreRiaSdk */
    public final TimeoutTask lifecycleCallback = new TimeoutTask() {
        @Override
        public void onTimeout() {
            // Runs when the SDK ends its initialisation wait. If the load is still pending, the
            // timer is dropped and requestAd runs again, which subscribes to the hub once the SDK
            // reports itself initialised, or otherwise repeats the initialise-and-wait path with a
            // new timer.
            if (!isLoadingOf(InterstitialAd.this)) {
                return;
            }

            cancelTimeoutOf(InterstitialAd.this);
            requestAdOf(InterstitialAd.this);
        }

    };


    public InterstitialAd(@NonNull String placementId) {
        this.placementId = placementId;
    }


    /**
     * Static accessors that let the anonymous callbacks above read and write this instance's
     * fields.
     */
    public static VideoAdReceiver getVideoAd(InterstitialAd $this) {
        return $this.videoAd;
    }
    @Nullable
    public static AdListener getListener(InterstitialAd $this) {
        return $this.listener;
    }
    public static LoadedAd setLoadedAdOf(InterstitialAd $this, LoadedAd loadedAd) {
        return $this.loadedAd = loadedAd;
    }
    public static boolean isLoadingOf(InterstitialAd $this) {
        return $this.isLoading();
    }
    public static boolean setLoadingOf(InterstitialAd $this, boolean loading) {
        return $this.loading = loading;
    }
    public static void requestAdOf(InterstitialAd $this) {
        $this.requestAd();
    }
    public static void cancelTimeoutOf(InterstitialAd $this) {
        $this.cancelTimeout();
    }
    public static LoadedAd getLoadedAd(InterstitialAd $this) {
        return $this.loadedAd;
    }
    public static @Nullable AdShowListener getShowCallback(InterstitialAd $this) {
        return $this.showCallback;
    }
    public static TimeoutTask getLifecycleCallback(InterstitialAd $this) {
        return $this.lifecycleCallback;
    }
    public static String getPlacementIdOf(InterstitialAd $this) {
        return $this.placementId;
    }
    public static AdLoadListener getLoadCallback(InterstitialAd $this) {
        return $this.loadCallback;
    }

    /**
     * Starts the given intent after writing a log line; a null intent is skipped, so callers need
     * no check of their own.
     */
    public static void startActivity(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }

    /**
     * advert interstitial request timeout
     *
     */
    private void onLoadTimeout(Long timeout) {
        isLoading();
        // Runs when the 120-second timer fires, and does nothing if the load has already ended by
        // success, failure or destroy.
        if (!isLoading()) {
            return;
        }

        loading = false;
        // The task that just fired is dropped rather than disposed, since it has already emitted
        // its single value.
        timeoutTask = null;
        FenreRiaSdk.getInstance().removeTimeoutListener(lifecycleCallback);
        AdLoaderHub.getInstance().removeCallback(placementId, loadCallback);

        // The timeout error is reported only when no ad was stored, so the listener never hears
        // both a load and a timeout.
        if (!hasLoadedAd()) {
            notifyLoadFailed(SdkError.timeoutError);
        }
    }

    public boolean isLoadedAdValid() {
        // Requires loadedAd to be non-null; show calls hasLoadedAd before this.
        return !this.loadedAd.isExpired();
    }

    public boolean hasLoadedAd() {
        return loadedAd != null;
    }

    @Override
    public void show(String placementId) {
        // The start time is taken before any check, so failed shows also report their duration to
        // analytics.
        showStartTime = System.currentTimeMillis();
        if (!FenreRiaSdk.isInitialized()) {
            notifyShowResult(SdkError.notInitializedError);
            return;
        }

        // The showing flag lives on VideoAdReceiver itself rather than on this instance, so an ad
        // from another placement on screen also blocks this show.
        if (VideoAdReceiver.isShowing()) {
            notifyShowResult(new SdkError(5009, "Ad is already showing."));
            return;
        }

        if (!hasLoadedAd()) {
            notifyShowResult(new SdkError(5003, "Ad is not loaded."));
            return;
        }

        if (!isLoadedAdValid()) {
            notifyShowResult(SdkError.invalidAdError);
        } else {
            // Placeholders are filled before the tracking URL is read, so the tracked URL already
            // carries the id passed to show.
            fillEntryId(placementId);
            AdArea adData = loadedAd.getAd();
            if (adData.getTracking() != null && !TextUtils.isEmpty(adData.getTracking().getUrl())) {
                AdTracker.getInstance().track(new String[]{adData.getTracking().getUrl()});
            }
            launchShowActivity();
        }
    }

    @Override
    public synchronized void load() {
        // Recorded before the config check, so an immediate invalid-id failure still reports its
        // duration.
        loadStartTime = System.currentTimeMillis();

        AdConfig config = AdConfig.getInstance();
        // With no remote config loaded, every placement is allowed; otherwise a placement the
        // config rejects fails at once with invalidUnitIdError.
        if (config.config != null && !config.config.isAllowed(getPlacementId())) {
            SdkError invalidUnitIdError = SdkError.invalidUnitIdError;
            AdLog.log("InterstitialAd", "loadAd fail: " + invalidUnitIdError);
            notifyLoadFailed(invalidUnitIdError);
            return;
        }

        // A second load while one is in flight does nothing; the caller receives only the first
        // request's result.
        if (isLoading()) {
            AdLog.log("InterstitialAd", "loadAd, is loading, skip.");
            return;
        }

        requestAd();
    }

    @Override
    public void setListener(AdListener adEventsListener) {
        listener = adEventsListener;
    }

    @Override
    public void destroy() {
        // The listener is cleared first, so nothing below notifies the caller. The hub callback
        // and the SDK timeout listener are removed, so no late result reaches loadCallback.
        listener = null;
        loadedAd = null;
        AdLoaderHub.getInstance().removeCallback(placementId, loadCallback);
        if (videoAd != null) {
            videoAd.unregister();
        }
        cancelTimeout();
        FenreRiaSdk.getInstance().removeTimeoutListener(lifecycleCallback);
        loading = false;
    }

    /**
     * Can be called any number of times: it disposes a pending timer if there is one and clears
     * the reference.
     */
    public final void cancelTimeout() {
        if (timeoutTask != null) {
            timeoutTask.dispose();
            timeoutTask = null;
        }
    }

    /**
     * Replaces every XB_ENTRY_ID placeholder in the loaded ad's tracking URL, section values,
     * texts and link URL with the trimmed entry id. Results are written back through the ad data's
     * setters and into the arrays it returns. For example, entry id " 17 " turns a link ending in
     * id=XB_ENTRY_ID into id=17. Null strings inside the arrays are skipped.
     */
    public final void fillEntryId(String entryId) {
        // A null or empty entry id, or a missing ad, ad data or tracking object, returns before
        // any replacement, so a missing tracking object also leaves sections, texts and the link
        // untouched.
        if (TextUtils.isEmpty(entryId)) return;
        if (loadedAd == null) return;

        AdArea adData = loadedAd.getAd();
        if (adData == null) return;

        AdArea.Tracking tracking = adData.getTracking();
        if (tracking == null) return;

        entryId = entryId.trim();
        String url = tracking.getUrl();
        if (url != null) {
            tracking.setUrl(url.replace(
                "XB_ENTRY_ID",
                entryId
            ));
        }

        AdArea.Section[] sectionList = adData.getSections();
        if (sectionList != null) {
            for (AdArea.Section section : sectionList) {
                String[] values = section.getValues();
                if (values != null) {
                    for (int i = 0; i < values.length; i++) {
                        String value = values[i];
                        if (value != null)
                            values[i] = value.replace(
                                "XB_ENTRY_ID",
                                entryId
                            );
                    }
                }
            }
        }

        String[] texts = adData.getTexts();
        if (texts != null) {
            for (int i = 0; i < texts.length; i++) {
                String text = texts[i];
                if (text != null) {
                    texts[i] = text.replace(
                        "XB_ENTRY_ID",
                        entryId
                    );
                }
            }
        }

        AdObject object = adData.getAdObject();
        if (object != null) {
            if (object.getLink() != null) {
                String objectLinkUrl = object.getLink().getUrl();
                if (objectLinkUrl != null) {
                    String newLinkUrl = objectLinkUrl.replace(
                        "XB_ENTRY_ID",
                        entryId
                    );
                    object.getLink().setUrl(newLinkUrl);
                }
            }
        }
    }

    public void notifyLoadFailed(SdkError adError) {
        // The listener is called first, then analytics. The analytics event is sent only when a
        // load start time was recorded, carrying the elapsed milliseconds: a start at 10000 and a
        // failure at 12500 gives 2500. A null error reports code 0 with no message.
        if (listener != null) {
            listener.onAdLoadFailed(this, adError);
        }
        if (loadStartTime > 0) {
            long durationMills = System.currentTimeMillis() - loadStartTime;
            int errorCode = adError != null ? adError.getCode() : 0;
            String errorMsg = adError != null ? adError.getMessage() : null;
            InterstitialLoadEvent.LoadResult loadResult = new InterstitialLoadEvent.LoadResult(false, errorCode, errorMsg, durationMills);
            AnalyticsReporter.report(new AnalyticsEvent[]{
                new InterstitialLoadEvent(placementId, loadResult)
            });
        }
    }

    public final void requestAd() {
        // A new request while the current ad is on screen is refused, because clearing loadedAd
        // would make showCallback ignore that ad's remaining events.
        if (loadedAd != null && loadedAd.isShowing()) {
            notifyLoadFailed(
                new SdkError(
                    5009,
                    "Video is showing"
                )
            );
            return;
        }

        // Any previously loaded ad is discarded before the new request, so showCallback ignores
        // its later events.
        loadedAd = null;
        loading = true;

        // Before initialisation the hub is not subscribed; lifecycleCallback re-enters requestAd
        // when the SDK's wait ends, while the timer still bounds the total wait.
        if (!FenreRiaSdk.isInitialized()) {
            FenreRiaSdk.getInstance().initialize();
            scheduleTimeout();
            FenreRiaSdk.getInstance().addTimeoutListener(lifecycleCallback);
            return;
        }

        // The timer is armed before subscribing, so a result arriving at any point after
        // subscription finds a timer to cancel.
        scheduleTimeout();
        AdLoaderHub.getInstance().addCallback(placementId, loadCallback);
    }

    public void notifyShowResult(SdkError adError) {
        // Every show outcome other than a normal close goes through here. The listener hears
        // onAdShowFailed, and analytics records success=false with the error code and the time
        // since showStartTime.
        if (listener != null) {
            listener.onAdShowFailed(this, adError);
        }
        if (showStartTime > 0) {
            long durationMills = System.currentTimeMillis() - showStartTime;
            int errorCode = adError != null ? adError.getCode() : 0;
            String errorMsg = adError != null ? adError.getMessage() : null;
            InterstitialShowEvent.ShowResult showResult = new InterstitialShowEvent.ShowResult(false, errorCode, errorMsg, durationMills);
            AnalyticsReporter.report(new AnalyticsEvent[]{
                new InterstitialShowEvent(placementId, showResult)
            });
        }
    }

    public final boolean isLoading() {
        return loading;
    }

    public void notifyLoadSuccess() {
        // Reports success to analytics with code 0 and no message; the duration is computed as in
        // notifyLoadFailed.
        if (listener != null) {
            listener.onAdLoaded(this);
        }
        if (loadStartTime > 0) {
            long durationMills = System.currentTimeMillis() - loadStartTime;
            InterstitialLoadEvent.LoadResult loadResult = new InterstitialLoadEvent.LoadResult(true, 0, null, durationMills);
            AnalyticsReporter.report(new AnalyticsEvent[]{
                new InterstitialLoadEvent(placementId, loadResult)
            });
        }
    }
    public void notifyShowClosed() {
        // Of all show outcomes, only a normal close reaches the listener as onAdClosed and is
        // recorded by analytics as a success.
        if (listener != null) {
            listener.onAdClosed(InterstitialAd.this);
        }
        if (showStartTime > 0) {
            long durationMills = System.currentTimeMillis() - showStartTime;
            InterstitialShowEvent.ShowResult showResult = new InterstitialShowEvent.ShowResult(true, 0, null, durationMills);
            AnalyticsReporter.report(new AnalyticsEvent[]{
                new InterstitialShowEvent(placementId, showResult)
            });
        }
    }


    public final void launchShowActivity() {
        // The SDK context is required even though an activity is preferred, so a null SDK context
        // fails the show before any activity lookup.
        Context context = FenreRiaSdk.getInstance().getContext();
        if (context == null) {
            notifyShowResult(new SdkError(5003, "Sdk initialize error, context is null."));
            return;
        }

        // Lookup order: the activity stored in AdRegistry, then the SDK's ActivityProvider, then
        // the application context already held.
        Context activity = AdRegistry.getCurrentActivity();

        if (activity == null) {
            ActivityProvider activityProvider = FenreRiaSdk.getInstance()
                .getActivityProvider();
            if (activityProvider != null) {
                activity = activityProvider.getActivity();
            }
        }

        // prefer the current activity over the application context
        if (activity != null) {
            context = activity;
        }

        AdArea adData = loadedAd.getAd();

        // Without an ad object, nothing is launched and the listener is not called.
        if (adData.getAdObject() != null) {
            int position = AdConfig.getInstance().position;
            AdAsset.Video video = loadedAd.getVideo();
            String playableUrl = loadedAd.getUrl();
            Intent intent = null;
            // Video ads launch only from a locally cached file, passing the cover image; non-video
            // ads pass the playable URL as both page and cover. A video that is not cached yet
            // leaves intent null and ends in noFillError.
            if (video != null) {
                File file = AssetCache.getInstance(context).getFile(video.getUrl());
                String coverUrl = video.getCover();
                if (file != null) {
                    Uri uri = Uri.fromFile(file);
                    intent = InterstitialShowActivity.createIntent(context, playableUrl, uri.toString(), coverUrl, position, (InterstitialAdArea) adData, null);
                }
            } else if (playableUrl != null) {
                intent = InterstitialShowActivity.createIntent(context, playableUrl, null, playableUrl, position, (InterstitialAdArea) adData, null);
            }

            if (intent != null) {
                // Both showing flags are set before the activity starts, so a show from any
                // placement, or a requestAd on this one, is refused while it is up.
                loadedAd.setShowing(true);
                VideoAdReceiver.setShowing(true);
                if (videoAd != null) {
                    videoAd.unregister();
                }
                // Any previous receiver is unregistered first, so only one receiver listens at a
                // time. The new one is given the application context rather than the activity.
                videoAd = new VideoAdReceiver(context.getApplicationContext(), loadedAd);
                videoAd.register();

                InterstitialPlayEvent playEvent = new InterstitialPlayEvent(
                    true,
                    adData.getSource(),
                    null,
                    adData.getSid()
                );
                AnalyticsReporter.report(new AnalyticsEvent[]{playEvent});
                // Android requires this flag to start an activity from a context that may be the
                // application context rather than an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(context, intent);
            } else {
                notifyShowResult(SdkError.noFillError);
            }
        }
    }

    public final void scheduleTimeout() {
        // Any earlier timer is disposed first, so at most one timeout is pending per instance.
        cancelTimeout();
        timeoutTask = Timers
            .timer(120L, TimeUnit.SECONDS)
            .subscribe(this::onLoadTimeout);
    }

    public String getPlacementId() {
        return placementId;
    }

}
