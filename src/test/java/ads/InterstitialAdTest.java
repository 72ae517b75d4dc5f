/*
 * Drives the interstitial ad path end to end under Robolectric. A unit registered on the rule's ad
 * service is loaded through AdRegistry and shown from a host activity. The show activity that
 * starts is then played by giving ShadowMediaPlayer a 3000 ms clip and a first-frame info event.
 * Events records callbacks in arrival order, so each test compares the whole sequence, and the
 * rule's waitFor idles the paused main looper until network results arrive. Two more tests cover a
 * unit never added to the service and a show call with no load before it.
 */
package ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.ImageView;

import com.fenreria.sdk.R;
import com.fenreria.sdk.rewardedvideo.InterstitialShowActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import adserver.AdService;
import adserver.AdServiceRule;
import fenreria.base.Ad;
import fenreria.base.AdError;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class InterstitialAdTest {
    @Rule
    public AdServiceRule server = new AdServiceRule();

    /**
     * Turns each callback into a string in arrival order. error keeps the last error passed in and
     * stays null when no failure was heard, which is why the load assertion uses it as its
     * message.
     */
    static class Events implements AdListener {
        final List<String> seen = new ArrayList<>();
        AdError error;

        @Override public void onAdShown(Ad ad) { seen.add("shown"); }
        @Override public void onAdLoadFailed(Ad ad, AdError e) { seen.add("loadFailed"); error = e; }
        @Override public void onAdLoaded(Ad ad) { seen.add("loaded"); }
        @Override public void onAdClicked(Ad ad) { seen.add("clicked"); }
        @Override public void onAdShowFailed(Ad ad, AdError e) { seen.add("showFailed"); error = e; }
        @Override public void onAdClosed(Ad ad) { seen.add("closed"); }
    }

    @Test
    public void interstitialLoadsPlaysInItsShowActivityAndReportsItsEnd() throws Exception {
        server.service.addUnit("1001", AdService.INTERSTITIAL);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AdRegistry ad = AdRegistry.getOrCreate("1001");
        Events events = new Events();
        ad.setListener(events);
        ad.load();
        // Only the first callback is awaited, so any different or extra callback heard by then
        // fails the equality check that follows.
        AdServiceRule.waitFor(() -> !events.seen.isEmpty());
        assertEquals(String.valueOf(events.error), List.of("loaded"), events.seen);

        // The host is registered before show because the next assertion looks for the started
        // intent on this host.
        AdRegistry.setCurrentActivity(host);
        ad.show("home");
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertNotNull("the show activity is started", intent);
        String path = intent.getStringExtra("extra.video.path");
        assertTrue("the video plays from the SDK's cache", path.startsWith("file:"));

        // MediaInfo(3000, 0) gives a 3000 ms duration and a 0 ms preparation delay. Registering it
        // under the exact path from the intent is what lets the shadow player prepare that source.
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(3000, 0);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), info);
        ActivityController<InterstitialShowActivity> show =
                Robolectric.buildActivity(InterstitialShowActivity.class, intent).setup();
        // The surface callback is invoked directly with a fresh texture, and the 100 ms idle lets
        // any main-looper work it triggers run.
        show.get().onSurfaceTextureAvailable(new SurfaceTexture(0), 64, 96);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // mediaPlayer is private, so it is read by reflection. Renaming that field breaks this
        // test when it runs, not when it compiles.
        java.lang.reflect.Field player = InterstitialShowActivity.class.getDeclaredField("mediaPlayer");
        player.setAccessible(true);
        // the platform's first-frame report
        shadowOf((MediaPlayer) player.get(show.get())).invokeInfoListener(MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
        // Idling 4 s of looper time exceeds the 3000 ms duration set above, so the player can
        // reach its end within this one step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        AdServiceRule.waitFor(() -> events.seen.contains("shown"));
        assertEquals(List.of("loaded", "shown"), events.seen);

        // the video's end shows the cover
        AdServiceRule.waitFor(() -> ((ImageView) show.get().findViewById(R.id.cover_img)).getDrawable() != null);
        show.get().findViewById(R.id.close_icon).performClick();
        AdServiceRule.waitFor(() -> events.seen.contains("closed"));
        assertEquals(List.of("loaded", "shown", "closed"), events.seen);
        // Waiting for a request containing "show" gives the asynchronous reports time to arrive
        // before impressions are counted. Exactly one ev=imp must be recorded across load, play
        // and close.
        AdServiceRule.waitFor(() -> server.service.received.stream().anyMatch(r -> r.contains("\"show\"")));
        assertEquals("one impression", 1, server.service.received.stream().filter(r -> r.contains("ev=imp")).count());
        ad.destroy();
    }

    @Test
    public void noAdFromTheServerReachesTheListenerAsLoadFailure() throws Exception {
        // This test adds no unit 1999 to the service, and it expects the failure to carry code
        // 3001.
        AdRegistry ad = AdRegistry.getOrCreate("1999");
        Events events = new Events();
        ad.setListener(events);
        ad.load();
        AdServiceRule.waitFor(() -> !events.seen.isEmpty());
        assertEquals(List.of("loadFailed"), events.seen);
        assertEquals(3001, events.error.getCode());
        ad.destroy();
    }

    @Test
    public void showWithoutALoadedAdReportsAShowFailureAndStartsNothing() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AdRegistry ad = AdRegistry.getOrCreate("1002");
        Events events = new Events();
        ad.setListener(events);
        AdRegistry.setCurrentActivity(host);
        // No idle follows show before the assertions, so the showFailed callback with code 5003
        // must be delivered synchronously, and no activity may be started on the host.
        ad.show("home");
        assertEquals(List.of("showFailed"), events.seen);
        assertEquals(5003, events.error.getCode());
        assertEquals(null, shadowOf(host).getNextStartedActivity());
        ad.destroy();
    }
}
