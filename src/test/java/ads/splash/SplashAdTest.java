/*
 * Tests the splash ad obtained from CachedSplashAd. loaded fetches a unit and asserts that only
 * "loaded" was heard. show then places a SplashAdView in a container the caller supplies. The
 * tests check the downloaded image, the impression and click reports, the end of the countdown,
 * and how the content's height follows its width. findImage locates the image view by a
 * depth-first search of the view tree, and Events records callbacks in order as in the other ad
 * tests.
 */
package ads.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.FrameLayout;


import com.fenreria.sdk.nativead.NativeAdImageView;
import com.fenreria.sdk.splash.SplashAdView;
import com.fenreria.sdk.splash.SplashContentView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.LooperMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import adserver.AdServiceRule;
import fenreria.base.Ad;
import fenreria.base.AdError;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class SplashAdTest {
    @Rule
    public AdServiceRule server = new AdServiceRule();

    /**
     * Delegates to the rule's waitFor, which idles the main looper every 20 ms until done holds or
     * 10 s pass. It returns without failing on timeout.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        AdServiceRule.waitFor(done);
    }

    static class Events implements SplashAdCallback {
        final List<String> seen = new ArrayList<>();
        AdError error;

        @Override public void onAdLoaded(Ad ad) { seen.add("loaded"); }
        @Override public void onAdLoadFailure(Ad ad, AdError e) { seen.add("failed"); error = e; }
        @Override public void onAdClosed(Ad ad) { seen.add("closed"); }
        @Override public void onError(Ad ad, AdError e) { seen.add("error"); error = e; }
    }

    @Test
    public void splashLoadsShowsAndEndsAfterItsCountdown() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);

        Events events = new Events();
        // loaded returns only after "loaded" alone was heard, so isReady is checked on an ad whose
        // load has finished.
        SplashAd splash = loaded("5141", events);
        assertTrue(splash.isReady());

        splash.show(activity, container);
        // Idling lets show's main-thread work finish before child 0 of the container is read as
        // the SplashAdView.
        shadowOf(Looper.getMainLooper()).idle();
        SplashAdView view = (SplashAdView) container.getChildAt(0);
        assertNotNull(view);
        NativeAdImageView image = findImage(view);
        waitFor(() -> image.getDrawable() != null);
        assertNotNull("the ad image is downloaded from the ad service", image.getDrawable());
        // The click is performed only once the impression report has reached the service.
        waitFor(() -> server.service.received.stream().anyMatch(r -> r.contains("ev=imp")));
        view.performClick();
        Intent landing = shadowOf(activity.getApplication()).getNextStartedActivity();
        // The landing URL must contain /ad/landing?sid=. The intent itself is printed as the
        // failure message when it does not.
        assertTrue(String.valueOf(landing), landing.getDataString().contains("/ad/landing?sid="));
        waitFor(() -> server.service.received.stream().anyMatch(r -> r.contains("ev=click")));

        // Five seconds of looper time is expected to run out the countdown. "closed" must then
        // follow "loaded" with no error callback, and both the impression and the click must each
        // have been reported exactly once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(List.of("loaded", "closed"), events.seen);
        assertEquals("one impression", 1, server.service.received.stream().filter(r -> r.contains("ev=imp")).count());
        assertEquals("one click", 1, server.service.received.stream().filter(r -> r.contains("ev=click")).count());
        splash.destroy();
    }

    /** A splash shown in a container narrower than the screen sizes its picture from that container's width. */
    @Test
    public void splashInANarrowerParentTakesItsHeightFromThatWidth() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        int displayWidth = activity.getResources().getDisplayMetrics().widthPixels;
        // Padding of one eighth of the display width on each side leaves three quarters for the
        // content. For example, a 320 px display gets 40 px on each side and 240 px of content
        // width.
        container.setPadding(displayWidth / 8, 0, displayWidth / 8, 0);
        activity.setContentView(container);

        SplashAd splash = loaded("5141", new Events());

        splash.show(activity, container);
        shadowOf(Looper.getMainLooper()).idle();
        SplashContentView content = (SplashContentView) ((SplashAdView) container.getChildAt(0)).getChildAt(0);
        float ratio = content.ad.getRatio().value();
        assertTrue("the served image has a ratio", ratio > 0f);
        assertTrue("the content is narrower than the display", content.getWidth() < displayWidth);
        // The expected height is the width divided by the served ratio, truncated by the int cast.
        // A 240 px width with a ratio of 1.5 gives 160.
        assertEquals((int) (content.getWidth() / ratio), content.container.getHeight());
        splash.destroy();
    }

    @Test
    public void noAdFromTheServerReachesTheListenerAsLoadFailure() throws Exception {
        // This test adds no unit 777 to the service, and it expects the failure to carry code
        // 3001.
        SplashAd splash = CachedSplashAd.get("777");
        Events events = new Events();
        splash.setListener(events);
        splash.load();
        waitFor(() -> !events.seen.isEmpty());
        assertEquals(List.of("failed"), events.seen);
        assertEquals(3001, events.error.getCode());
        splash.destroy();
    }

    /** The unit's splash, loaded, with only "loaded" heard. */
    static SplashAd loaded(String unit, Events events) throws InterruptedException {
        SplashAd splash = CachedSplashAd.get(unit);
        splash.setListener(events);
        splash.load();
        // Only the first callback is awaited. A failure or an extra callback heard by then fails
        // the equality check.
        waitFor(() -> !events.seen.isEmpty());
        assertEquals(List.of("loaded"), events.seen);
        return splash;
    }

    /**
     * Checks the view itself before its children and returns the first NativeAdImageView found in
     * child order. It returns null when the tree has none.
     */
    static NativeAdImageView findImage(android.view.View v) {
        if (v instanceof NativeAdImageView) {
            return (NativeAdImageView) v;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                NativeAdImageView found = findImage(g.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
