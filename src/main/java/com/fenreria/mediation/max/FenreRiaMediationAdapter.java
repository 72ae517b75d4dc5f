/*
 * Bridges AppLovin MAX mediation to the FenreRia ad SDK for banner and MREC views, interstitials,
 * rewarded ads and native ads. Each load method creates or fetches a FenreRia ad object and keeps
 * it in a field. It attaches a small listener class that turns FenreRia callbacks into calls on
 * the MAX adapter listener. The show methods reuse the stored object and swap in a listener bound
 * to the MAX listener passed at show time. The native path reads the stored mNativeAd again from
 * its callbacks and view binding, and onDestroy releases every stored object and nulls it, so a
 * later show reports the ad as not loaded.
 */
package com.fenreria.mediation.max;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.fenreria.sdk.ads.AdType;
import com.fenreria.sdk.ads.AdView;
import com.fenreria.sdk.nativead.MediaView;
import com.fenreria.sdk.nativead.NativeAdView;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.adapter.MaxAdViewAdapter;
import com.applovin.mediation.adapter.MaxAdapter;
import com.applovin.mediation.adapter.MaxAdapterError;
import com.applovin.mediation.adapter.MaxInterstitialAdapter;
import com.applovin.mediation.adapter.MaxRewardedAdapter;
import com.applovin.mediation.adapter.listeners.MaxAdViewAdapterListener;
import com.applovin.mediation.adapter.listeners.MaxInterstitialAdapterListener;
import com.applovin.mediation.adapter.listeners.MaxNativeAdAdapterListener;
import com.applovin.mediation.adapter.listeners.MaxRewardedAdapterListener;
import com.applovin.mediation.adapter.parameters.MaxAdapterInitializationParameters;
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters;
import com.applovin.mediation.adapters.MediationAdapterBase;
import com.applovin.mediation.nativeAds.MaxNativeAd;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkUtils;

import fenreria.base.Ad;
import fenreria.base.AdError;
import fenreria.base.AdListener;
import fenreria.base.AdRequest;
import fenreria.base.FenreRiaSdk;
import fenreria.base.TimeoutTask;

import ads.AdRegistry;
import ads2.ActivityAdController;
import adloader.AdLoader;
import adloader.AdLoaderListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One adapter instance holds at most one ad of each kind at a time; each load call overwrites the
 * matching field, and onDestroy releases only what the fields hold then.
 */
public class FenreRiaMediationAdapter extends MediationAdapterBase implements MaxRewardedAdapter, MaxInterstitialAdapter, MaxAdViewAdapter {

    /**
     * Banner or MREC view from the latest loadAdViewAd call; destroyed through destroyAd in
     * onDestroy.
     */
    private AdView mAdView;
    /**
     * Interstitial obtained from AdRegistry.getOrCreate by ad unit ID, so two loads for the same
     * unit can end up sharing one object.
     */
    private AdRegistry mInterstitialAd;
    /**
     * Native loader; read again when the ad loads and when MAX binds views, not only at load time.
     */
    private AdLoader mNativeAd;
    private ActivityAdController mRewardedVideoAd;

    /**
     * Wrapper view created in prepareViewForInteraction and handed to the loader for view
     * registration.
     */
    private NativeAdView mNativeAdView;
    public FenreRiaMediationAdapter(AppLovinSdk sdk) {
        super(sdk);
    }

    @Override
    public String getSdkVersion() {
        return FenreRiaSdk.getVersion();
    }

    @Override
    public String getAdapterVersion() {
        return "0.20.0-beta01.0";
    }

    @Override
    public void initialize(MaxAdapterInitializationParameters parameters, Activity activity, OnCompletionListener onCompletionListener) {
        Bundle serverPM = parameters.getServerParameters();
        Map localPM = parameters.getLocalExtraParameters();
        // Key and secret come from the custom parameters; the server and local bundles are only
        // logged.
        Bundle params = parameters.getCustomParameters();
        String key = params.getString("key");
        String secret = params.getString("secret");
        // Only the parameter names are logged so the secret does not end up in the log.
        Log.d("MaxAdapter", "initialize, params: " + params.keySet() + "\nserverParams: " + serverPM + "\nlocalParams: " + localPM);
        // Both values must be non-empty; otherwise MAX is told immediately that initialization
        // does not apply, and the FenreRia SDK is never started.
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(secret)) {
            AdRequest request = new AdRequest.Builder().setPlacementId(key).setSecretKey(secret)
                    .build();

            // Completion is reported from the TimeoutTask callback, and onFinished always reports
            // INITIALIZED_SUCCESS, since no failure status is sent from this path.
            FenreRiaSdk.init(activity.getApplication(), request, new TimeoutTask() {
                @Override
                public void onFinished() {
                    Log.d("FenreRiaMaxAdapter", "onInitializationFinished");
                    onCompletionListener.onCompletion(MaxAdapter.InitializationStatus.INITIALIZED_SUCCESS, null);
                }
            });
        }else {
            onCompletionListener.onCompletion(MaxAdapter.InitializationStatus.DOES_NOT_APPLY, "invalid key and secret");
        }
    }

    @Override
    public void loadAdViewAd(MaxAdapterResponseParameters parameters, MaxAdFormat format, Activity activity, MaxAdViewAdapterListener listener) {
        String adUnitId = parameters.getThirdPartyAdPlacementId();
        Log.d("FenreRiaMaxAdapter", "loadAdViewAd: " + adUnitId + ", format; " + format);
        // Throws IllegalArgumentException for any format other than BANNER or MREC, so such a
        // request fails before a view is created.
        AdType size = sizeFromAdFormat(format);
        // Create an ad view and set its ad unit ID, ad size, and listener.
        AdView adView = new AdView(activity, adUnitId, size);
        // Stored in the field so onDestroy can release it; a second banner load replaces the
        // reference to the first view.
        this.mAdView = adView;
        // The listener keeps the same view so onAdLoaded can hand exactly this view to MAX for
        // display.
        this.mAdView.setAdListener(new AdViewListener(adView, listener));
        // Auto-refresh is turned off, so one loadAdViewAd call yields one load.
        this.mAdView.setAutoRefresh(false);
        this.mAdView.loadAd();
    }

    /**
     * Maps view ad events to MAX; load failures carry the FenreRia code and message into a
     * MaxAdapterError.
     */
    public static class AdViewListener implements AdListener{
        public final AdView adView;
        public final MaxAdViewAdapterListener listener;

        public AdViewListener(AdView adView, MaxAdViewAdapterListener listener) {
            this.adView = adView;
            this.listener = listener;
        }

        @Override
        public void onAdLoadFailure(Ad ad, AdError adError) {
            Log.d("FenreRiaMaxAdapter", "onAdLoadFailure: " + adError);
            this.listener.onAdViewAdLoadFailed(new MaxAdapterError(adError.getCode(), adError.getMessage()));
        }

        @Override
        public void onAdClicked(Ad ad) {
            Log.d("FenreRiaMaxAdapter", "onAdClicked");
            this.listener.onAdViewAdClicked();
        }

        @Override
        public void onAdLoaded(Ad ad) {
            Log.d("FenreRiaMaxAdapter", "onAdLoaded");
            this.listener.onAdViewAdLoaded(this.adView);
        }

        @Override
        public void onAdImpression(Ad ad) {
            Log.d("FenreRiaMaxAdapter", "onAdImpression");
            this.listener.onAdViewAdDisplayed();
        }

        /**
         * General errors are only logged; MAX gets no callback for them.
         */
        @Override
        public void onError(Ad ad, AdError adError) {
            Log.d("FenreRiaMaxAdapter", "onError: " + adError);
        }
    }

    /**
     * Maps only the two view formats MAX can pass to loadAdViewAd here; for example
     * MaxAdFormat.MREC becomes AdType.MREC.
     */
    private static AdType sizeFromAdFormat(MaxAdFormat adFormat)
    {
        if ( MaxAdFormat.BANNER == adFormat )
        {
            return AdType.BANNER;
        }
        else if ( MaxAdFormat.MREC == adFormat )
        {
            return AdType.MREC;
        }
        else
        {
            throw new IllegalArgumentException( "Invalid ad format: " + adFormat );
        }
    }

    @Override
    public void loadInterstitialAd(MaxAdapterResponseParameters parameters, Activity activity, MaxInterstitialAdapterListener listener) {
        String adUnitId = parameters.getThirdPartyAdPlacementId();
        Log.d("FenreRiaMaxAdapter", "loadInterstitialAd: " + adUnitId);
        // getOrCreate may return an object already used for this unit, so the listener is set
        // again on every load.
        mInterstitialAd = AdRegistry.getOrCreate(adUnitId);
        mInterstitialAd.setListener(new InterstitialAdListener(listener));
        mInterstitialAd.load();
    }

    @Override
    public void showInterstitialAd(MaxAdapterResponseParameters parameters, Activity activity, MaxInterstitialAdapterListener listener) {
        String adUnitId = parameters.getThirdPartyAdPlacementId();
        // The optional "entry" custom parameter is passed to show as the placement position; it is
        // null when absent.
        String position = parameters.getCustomParameters().getString("entry", null);
        Log.d("FenreRiaMaxAdapter", "showInterstitialAd: " + adUnitId);
        // Null when no load happened on this adapter or after onDestroy; the failure is reported
        // at once, and nothing is shown.
        if (mInterstitialAd == null){
            listener.onInterstitialAdDisplayFailed(new MaxAdapterError(5003, "not load."));
            return;
        }
        // The registry is given the current activity before show so the ad has an activity to
        // display in.
        AdRegistry.setCurrentActivity(activity);
        // Replaces the load-time listener so display, click and hide events reach the listener MAX
        // passed to this show call.
        mInterstitialAd.setListener(new InterstitialAdListener(listener));
        mInterstitialAd.show(position);
    }

    public static class InterstitialAdListener implements ads.AdListener{
        public final MaxInterstitialAdapterListener listener;

        public InterstitialAdListener(MaxInterstitialAdapterListener listener) {
            this.listener = listener;
        }

        @Override
        public void onAdClosed(Ad ad) {
            Log.d("FenreRiaMaxAdapter", "onInterstitialAdHidden");
            this.listener.onInterstitialAdHidden();
        }

        @Override
        public void onAdLoadFailed(Ad ad, AdError adError) {
            Log.e("FenreRiaMaxAdapter", "onInterstitialAdLoadFailed: " + adError);
            this.listener.onInterstitialAdLoadFailed(new MaxAdapterError(adError.getCode(), adError.getMessage()));
        }

        @Override
        public void onAdLoaded(Ad ad) {
            Log.d("FenreRiaMaxAdapter", "onInterstitialAdLoaded");
            this.listener.onInterstitialAdLoaded();
        }

        @Override
        public void onAdClicked(Ad ad) {
            Log.d("FenreRiaMaxAdapter", "onInterstitialAdClicked");
            this.listener.onInterstitialAdClicked();
        }

        @Override
        public void onAdShowFailed(Ad ad, AdError adError) {
            Log.e("FenreRiaMaxAdapter", "onInterstitialAdDisplayFailed: " + adError);
            this.listener.onInterstitialAdDisplayFailed(new MaxAdapterError(adError.getCode(), adError.getMessage()));
        }

        @Override
        public void onAdShown(Ad ad) {
            Log.d("FenreRiaMaxAdapter", "onInterstitialAdDisplayed");
            this.listener.onInterstitialAdDisplayed();
        }
    }

    @Override
    public void loadRewardedAd(
            final MaxAdapterResponseParameters parameters,
            Activity activity,
            MaxRewardedAdapterListener listener) {
        String adUnitId = parameters.getThirdPartyAdPlacementId();
        Log.d("FenreRiaMaxAdapter", "loadRewardedAd: " + adUnitId);
        // Unlike interstitials, a new controller is created on every load rather than fetched from
        // a registry.
        mRewardedVideoAd = ActivityAdController.create(adUnitId);
        mRewardedVideoAd.setListener(new RewardedAdListener(listener));
        mRewardedVideoAd.loadAd(null);
    }

    @Override
    public void showRewardedAd(
            final MaxAdapterResponseParameters parameters,
            Activity activity,
            final MaxRewardedAdapterListener listener) {
        String adUnitId = parameters.getThirdPartyAdPlacementId();
        String position = parameters.getCustomParameters().getString("entry", null);
        Log.d("FenreRiaMaxAdapter", "showRewardedAd: " + adUnitId);
        if (mRewardedVideoAd == null) {
            listener.onRewardedAdDisplayFailed(new MaxAdapterError(5003, "not load."));
            return;
        }
        // The controller is given the show-time activity before show is called.
        ActivityAdController.setCurrentActivity(activity);
        // A fresh listener starts with rewarded false, so a reward flag never carries over from an
        // earlier listener.
        mRewardedVideoAd.setListener(new RewardedAdListener(listener));
        mRewardedVideoAd.show();
    }

    /**
     * Releases native, rewarded, interstitial and banner objects in that order, nulling each field
     * so later show calls take the not-loaded path.
     */
    @Override
    public void onDestroy() {
        if ( this.mNativeAd != null )
        {
            this.mNativeAd.destroy();
            this.mNativeAd = null;
        }
        if ( mRewardedVideoAd != null) {
            mRewardedVideoAd.destroy();
            mRewardedVideoAd = null;
        }
        if (mInterstitialAd != null) {
            mInterstitialAd.destroy();
            mInterstitialAd = null;
        }
        if (mAdView != null) {
            mAdView.destroyAd();
            mAdView = null;
        }
    }

    /**
     * Inner class, not static, because onClosed needs the enclosing adapter's getReward. Reward is
     * granted at close, not at the reward event: onRewarded then onClosed gives onUserRewarded
     * followed by onRewardedAdHidden, while onClosed alone gives only onRewardedAdHidden.
     */
    public class RewardedAdListener implements ads2.AdListener{
        public final MaxRewardedAdapterListener listener;
        /**
         * Set by onRewarded and read by onClosed; it is never reset within one listener.
         */
        public boolean rewarded = false;

        public RewardedAdListener(MaxRewardedAdapterListener listener) {
            this.listener = listener;
        }

        @Override
        public void onRewarded(Ad ad) {
            Log.d("FenreRiaMaxAdapter", "onRewardedAdCompleted");
            rewarded = true;
        }

        @Override
        public void onClicked(Ad ad) {
            Log.d("FenreRiaMaxAdapter", "onRewardedAdClick");
            this.listener.onRewardedAdClicked();
        }

        @Override
        public void onShown(Ad ad) {
            Log.d("FenreRiaMaxAdapter", "onRewardedAdShowed");
            this.listener.onRewardedAdDisplayed();
        }

        @Override
        public void onClosed(Ad ad) {
            if (rewarded) {
                // The reward value comes from the adapter base class, not from the FenreRia ad
                // object.
                MaxReward reward = FenreRiaMediationAdapter.this.getReward();
                Log.d("FenreRiaMaxAdapter", "Rewarded user with reward: " + reward);
                this.listener.onUserRewarded(reward);
            }
            Log.d("FenreRiaMaxAdapter", "onRewardedAdClosed");
            this.listener.onRewardedAdHidden();
        }

        @Override
        public void onLoadFailed(Ad ad, AdError adError) {
            Log.e("FenreRiaMaxAdapter", "onRewardedAdLoadFailure: " + adError);
            this.listener.onRewardedAdLoadFailed(new MaxAdapterError(adError.getCode(), adError.getMessage()));
        }

        @Override
        public void onShowFailed(Ad ad, AdError adError) {
            Log.e("FenreRiaMaxAdapter", "onRewardedAdShowError: " + adError);
            this.listener.onRewardedAdDisplayFailed(new MaxAdapterError(adError.getCode(), adError.getMessage()));
        }

        @Override
        public void onLoaded(Ad ad) {
            Log.d("FenreRiaMaxAdapter", "onRewardedAdLoadSuccess");
            this.listener.onRewardedAdLoaded();
        }
    }

    @Override
    public void loadNativeAd(final MaxAdapterResponseParameters parameters, final Activity activity, final MaxNativeAdAdapterListener listener) {
        String adUnitId = parameters.getThirdPartyAdPlacementId();
        // A new loader is made for each native load and replaces the field, which the listener and
        // the bridge read later.
        this.mNativeAd = new AdLoader(adUnitId, AdType.NATIVE);
        // The activity goes to the listener, which holds it weakly.
        this.mNativeAd.setListener(new NativeAdListener(activity, listener));
        this.mNativeAd.loadAd();

    }

    /**
     * Native ad object handed to MAX; it keeps no loader of its own and instead reads the
     * adapter's mNativeAd when views are bound.
     */
    public class NativeAdBridge extends MaxNativeAd{

        public NativeAdBridge(Builder builder) {
            super(builder);
        }

        @Override
        public void prepareViewForInteraction(final MaxNativeAdView maxNativeAdView) {
            // Copied to a local so the UI-thread task below uses this loader even if the field is
            // replaced or nulled in the meantime.
            final AdLoader loader = mNativeAd;
            if (loader == null) {
                Log.e("MaxAdapter", "Failed to register native ad views: native ad is null.");
            } else {
                // lazily creation
                mNativeAdView = new NativeAdView(maxNativeAdView.getContext());
                // The main view is removed from the MAX view before being added to the wrapper,
                // because an Android view can have only one parent, and adding it while attached
                // would throw IllegalStateException.
                View mainView = maxNativeAdView.getMainView();
                maxNativeAdView.removeView(mainView);
                mNativeAdView.addView(mainView);
                // The result nests the MAX main view inside the FenreRia wrapper, which sits
                // inside the MAX view.
                maxNativeAdView.addView(mNativeAdView);

                // A view becomes clickable only when both its asset and its view exist; for
                // example, an empty body string or a missing body text view leaves the body out.
                final List<View> clickableViews = new ArrayList<>();
                if (AppLovinSdkUtils.isValidString(getTitle()) && (maxNativeAdView.getTitleTextView() != null)) {
                    clickableViews.add(maxNativeAdView.getTitleTextView());
                }
                if (AppLovinSdkUtils.isValidString(getAdvertiser()) && (maxNativeAdView.getAdvertiserTextView() != null)) {
                    clickableViews.add(maxNativeAdView.getAdvertiserTextView());
                }
                if (AppLovinSdkUtils.isValidString(getBody()) && maxNativeAdView.getBodyTextView() != null) {
                    clickableViews.add(maxNativeAdView.getBodyTextView());
                }
                if (AppLovinSdkUtils.isValidString(getCallToAction()) && maxNativeAdView.getCallToActionButton() != null) {
                    clickableViews.add(maxNativeAdView.getCallToActionButton());
                }
                if ((getIcon() != null) && (maxNativeAdView.getIconImageView() != null)) {
                    clickableViews.add(maxNativeAdView.getIconImageView());
                }
                if ((getMediaView() != null) && (maxNativeAdView.getMediaContentViewGroup() != null)) {
                    clickableViews.add(maxNativeAdView.getMediaContentViewGroup());
                }
                // Registration with the loader is posted to the UI thread.
                AppLovinSdkUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The cast holds for bridges built in onAdLoaded, which always sets a
                        // MediaView as the media view.
                        loader.registerViews(mNativeAdView, (MediaView) getMediaView(), clickableViews);
                     }
                 });
            }

        }
    }

    /**
     * Turns loader events into MAX native callbacks and builds the NativeAdBridge once content has
     * loaded.
     */
    public class NativeAdListener implements AdLoaderListener{
        /**
         * Held weakly so a pending load does not keep the activity alive.
         */
        public final WeakReference<Activity> activityRef;
        public final MaxNativeAdAdapterListener listener;

        public NativeAdListener(Activity activity, MaxNativeAdAdapterListener listener) {
            this.activityRef = new WeakReference<>(activity);
            this.listener = listener;
        }

        @Override
        public void onAdLoadFailure(Ad ad, AdError adError) {
            Log.d("FenreRiaMaxAdapter", "onAdLoadFailure: " + adError);
            this.listener.onNativeAdLoadFailed(new MaxAdapterError(adError.getCode(), adError.getMessage()));
        }

        @Override
        public void onAdClicked(Ad ad) {
            Log.d("FenreRiaMaxAdapter", "onAdClicked");
            this.listener.onNativeAdClicked();
        }

        @Override
        public void onAdLoaded(Ad ad) {
            Log.d("FenreRiaMaxAdapter", "onAdLoaded");
            final Activity activity = activityRef.get();
            // If the activity has been collected before the load finishes, MAX gets
            // INVALID_LOAD_STATE instead of an ad, since the views below need an activity context.
            if (activity == null) {
                Log.e("MaxAdapter", "Native ad failed to load: activity reference is null when ad is loaded");
                this.listener.onNativeAdLoadFailed(MaxAdapterError.INVALID_LOAD_STATE);
                return;
            }
            // MediaView and the icon view are Android views, so they are built on the UI thread.
            // The title, advertiser, body and call-to-action are read from the loader held in
            // mNativeAd when the ad loaded.
            final AdLoader loader = mNativeAd;
            AppLovinSdkUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final MediaView mediaView = new MediaView(activity);
                    MaxNativeAd.Builder builder = new MaxNativeAd.Builder()
                            .setAdFormat(MaxAdFormat.NATIVE)
                            .setTitle(loader.getTitle())
                            .setAdvertiser(loader.getAdvertiser())
                            .setBody(loader.getBody())
                            .setCallToAction(loader.getCallToAction())
                            .setIconView(new View(activity))
                            .setMediaView(mediaView);
                    NativeAdBridge adBridge = new NativeAdBridge(builder);
                    // The bridge is reported with null extra info; the listener is reached through
                    // the static accessor from inside the Runnable.
                    NativeAdListener.getListener(NativeAdListener.this).onNativeAdLoaded(adBridge, null);
                }
            });
        }

        /**
         * Returns the given listener's stored MAX listener.
         */
        public static MaxNativeAdAdapterListener getListener(NativeAdListener nativeAdListener) {
            return nativeAdListener.listener;
        }

        /**
         * Removal events are ignored; MAX is not told.
         */
        @Override
        public void onAdRemoved(Ad ad) {
        }

        @Override
        public void onAdImpression(Ad ad) {
            Log.d("FenreRiaMaxAdapter", "onAdImpression");
            // Impressions are reported as native displays with null extra info.
            this.listener.onNativeAdDisplayed(null); //extra info
        }

        /**
         * General errors are only logged, and no MAX callback follows.
         */
        @Override
        public void onError(Ad ad, AdError adError) {
            Log.d("FenreRiaMaxAdapter", "onError: " + adError);
        }
    }
}
