/*
 * Tests FenreRiaMediationAdapter the way AppLovin MAX would call it, against a local ad service
 * provided by AdServiceRule. MAX's parameter objects and listeners are dynamic proxies. Each
 * listener proxy appends the names of the callbacks it hears, in order, to a list. Each test waits
 * on that list's size or contents, then asserts the whole sequence. The rewarded test starts the
 * relay and show activities itself from the intents the adapter issued, and drives the shadow
 * media player and the paused main looper to play the video through.
 */
package com.fenreria.mediation.max;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Looper;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.adapter.MaxAdapter;
import com.applovin.mediation.adapter.listeners.MaxAdViewAdapterListener;
import com.applovin.mediation.adapter.listeners.MaxInterstitialAdapterListener;
import com.applovin.mediation.adapter.listeners.MaxNativeAdAdapterListener;
import com.applovin.mediation.adapter.listeners.MaxRewardedAdapterListener;
import com.applovin.mediation.adapter.parameters.MaxAdapterInitializationParameters;
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters;
import com.applovin.sdk.AppLovinSdk;
import com.fenreria.sdk.R;
import com.fenreria.sdk.rewardedvideo.RewardedVideoCacheActivity;
import com.fenreria.sdk.rewardedvideo.SspRewardVideoShowActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import adserver.AdService;
import adserver.AdServiceRule;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class FenreRiaMediationAdapterTest {
    /**
     * The rule runs the ad service; each test registers the units it needs.
     */
    @Rule
    public AdServiceRule server = new AdServiceRule();

    /** MAX's side: the unit's parameters, and a listener that records what it hears. */
    static MaxAdapterResponseParameters params(String unitId) {
        // The custom parameters carry entry=home when a test doesn't need its own.
        Bundle custom = new Bundle();
        custom.putString("entry", "home");
        return params(unitId, custom);
    }

    static MaxAdapterResponseParameters params(String unitId, Bundle custom) {
        // The proxy implements both parameter interfaces, so one object serves both initialize and
        // load calls. Any method not listed answers null, which would throw for a method with a
        // primitive return type.
        return (MaxAdapterResponseParameters) Proxy.newProxyInstance(FenreRiaMediationAdapterTest.class.getClassLoader(),
                new Class<?>[]{MaxAdapterResponseParameters.class, MaxAdapterInitializationParameters.class}, (p, m, a) -> {
                    switch (m.getName()) {
                        // The placement id is the unit id the test registered with the ad service.
                        case "getThirdPartyAdPlacementId": return unitId;
                        case "getCustomParameters": return custom;
                        case "getServerParameters": return new Bundle();
                        case "getLocalExtraParameters": return Collections.emptyMap();
                        default: return null;
                    }
                });
    }

    @Test
    public void rewardedAdThroughMaxGrantsTheRewardBeforeItIsHidden() throws Exception {
        server.service.addUnit("2101", AdService.REWARDED);
        List<String> heard = new ArrayList<>();
        // Records each callback name in the order the adapter calls it.
        MaxRewardedAdapterListener listener = (MaxRewardedAdapterListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{MaxRewardedAdapterListener.class}, (p, m, a) -> {
                    heard.add(m.getName());
                    return null;
                });
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FenreRiaMediationAdapter adapter =
                new FenreRiaMediationAdapter(AppLovinSdk.getInstance(RuntimeEnvironment.getApplication()));
        adapter.loadRewardedAd(params("2101"), activity, listener);
        // Loading is asynchronous, so the test polls until the first callback arrives.
        AdServiceRule.waitFor(() -> !heard.isEmpty());
        assertEquals(List.of("onRewardedAdLoaded"), heard);

        adapter.showRewardedAd(params("2101"), activity, listener);
        // Showing starts the cache activity by intent, which Robolectric only records, so the test
        // builds that activity from the recorded intent.
        Intent relay = shadowOf(activity).getNextStartedActivity();
        RewardedVideoCacheActivity cache = Robolectric.buildActivity(RewardedVideoCacheActivity.class, relay).setup().get();
        Intent showIntent = shadowOf(cache).getNextStartedActivityForResult().intent;
        // Registers the cached video's path with the shadow player as 3000 ms long with no
        // preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(showIntent.getStringExtra("extra.video.path")),
                new ShadowMediaPlayer.MediaInfo(3000, 0));
        SspRewardVideoShowActivity show = Robolectric.buildActivity(SspRewardVideoShowActivity.class, showIntent).setup().get();
        // Gives the show activity time to prepare its player.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The rendering-start info event is fired by hand on the show activity's player.
        shadowOf(show.player.mediaPlayer).invokeInfoListener(MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
        // Four seconds of clock pass the 3000 ms video, so the reward is earned before the close
        // tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        show.findViewById(R.id.close_icon).performClick();
        AdServiceRule.waitFor(() -> heard.contains("onRewardedAdHidden"));
        // The reward must come before the hidden callback.
        assertEquals(List.of("onRewardedAdLoaded", "onRewardedAdDisplayed", "onUserRewarded", "onRewardedAdHidden"), heard);
        adapter.onDestroy();
    }

    @Test
    public void initializesWithKeyAndSecretThenLoadsAnInterstitialABannerAndANative() throws Exception {
        // Three units are registered. The native load later uses 3102, which is registered as a
        // banner unit.
        server.service.addUnit("1101", AdService.INTERSTITIAL).addUnit("3101", AdService.BANNER).addUnit("3102", AdService.BANNER);
        List<String> heard = new ArrayList<>();
        // One proxy serves as all four listener types; for onCompletion it also records the status
        // argument.
        Object listener = Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{MaxAdapter.OnCompletionListener.class,
                MaxInterstitialAdapterListener.class, MaxAdViewAdapterListener.class, MaxNativeAdAdapterListener.class}, (p, m, a) -> {
                    heard.add(m.getName() + (m.getName().equals("onCompletion") ? " " + a[0] : ""));
                    return null;
                });
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FenreRiaMediationAdapter adapter =
                new FenreRiaMediationAdapter(AppLovinSdk.getInstance(RuntimeEnvironment.getApplication()));
        Bundle keys = new Bundle();
        keys.putString("key", "app");
        // The first initialize has only a key and is answered DOES_NOT_APPLY. The same Bundle then
        // gains a secret, and the second initialize succeeds.
        adapter.initialize((MaxAdapterInitializationParameters) params(null, keys), activity, (MaxAdapter.OnCompletionListener) listener);
        keys.putString("secret", "secret");
        adapter.initialize((MaxAdapterInitializationParameters) params(null, keys), activity, (MaxAdapter.OnCompletionListener) listener);
        // Waits until both initialize calls have completed.
        AdServiceRule.waitFor(() -> heard.size() == 2);

        // a show before any load fails at once; after the load MAX hears it is loaded
        adapter.showInterstitialAd(params("1101"), activity, (MaxInterstitialAdapterListener) listener);
        adapter.loadInterstitialAd(params("1101"), activity, (MaxInterstitialAdapterListener) listener);
        // Two callbacks arrive here: the failed display from the show made before any load, then
        // the interstitial's load.
        AdServiceRule.waitFor(() -> heard.size() == 4);
        adapter.loadAdViewAd(params("3101"), MaxAdFormat.BANNER, activity, (MaxAdViewAdapterListener) listener);
        // Each load is awaited before the next one starts, so the recorded order is fixed.
        AdServiceRule.waitFor(() -> heard.size() == 5);
        adapter.loadNativeAd(params("3102"), activity, (MaxNativeAdAdapterListener) listener);
        AdServiceRule.waitFor(() -> heard.size() == 6);
        assertEquals(List.of("onCompletion DOES_NOT_APPLY", "onCompletion INITIALIZED_SUCCESS",
                "onInterstitialAdDisplayFailed", "onInterstitialAdLoaded",
                "onAdViewAdLoaded", "onNativeAdLoaded"), heard);
        adapter.onDestroy();
    }
}
