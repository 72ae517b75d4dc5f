/*
 * Checks that an AdView for a banner unit loads from the local ad service and fills its title
 * text. It must report loaded, then impression, to its AdListener, and also send an ev=imp
 * tracking request to the ad server. The view is placed with a 200 px height in the activity's
 * content root, so it has a size on screen.
 */
package com.fenreria.sdk.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fenreria.sdk.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.LooperMode;

import java.util.ArrayList;
import java.util.List;

import adserver.AdService;
import adserver.AdServiceRule;
import fenreria.base.Ad;
import fenreria.base.AdError;
import fenreria.base.AdListener;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class AdViewTest {
    @Rule
    public AdServiceRule server = new AdServiceRule();

    @Test
    public void bannerLoadsRendersItsTextsAndCountsItsImpressionOnScreen() throws Exception {
        server.service.addUnit("3001", AdService.BANNER);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        AdView adView = new AdView(activity, "3001", AdType.BANNER);
        // Full width and 200 px tall, inside the root set as the activity's content.
        root.addView(adView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 200));
        List<String> seen = new ArrayList<>();
        adView.setAdListener(new AdListener() {
            @Override public void onAdLoaded(Ad ad) { seen.add("loaded"); }
            @Override public void onAdImpression(Ad ad) { seen.add("impression"); }
            // A failure records its code, so a failed load shows up in the asserted list rather
            // than timing out silently.
            @Override public void onAdLoadFailure(Ad ad, AdError error) { seen.add("failed " + error.getCode()); }
        });
        // Auto refresh is off, so only this one load can add events to the list.
        adView.setAutoRefresh(false);
        adView.loadAd();
        AdServiceRule.waitFor(() -> seen.contains("impression"));
        assertEquals(List.of("loaded", "impression"), seen);
        TextView title = adView.findViewById(R.id.tv_title);
        // Units from this ad service get titles starting with "Ad ".
        assertTrue(title.getText().toString().startsWith("Ad "));
        // Tracking is sent separately from the listener callback, so it is waited for on its own.
        AdServiceRule.waitFor(() -> server.service.received.stream().anyMatch(r -> r.contains("ev=imp")));
        assertTrue("the impression is tracked at the ad server",
                server.service.received.stream().anyMatch(r -> r.contains("ev=imp")));
    }
}
