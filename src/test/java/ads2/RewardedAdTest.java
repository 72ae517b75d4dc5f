/*
 * Tests rewarded ads through two controllers. ActivityAdController runs the full path: load, show
 * from a host activity, a relay through RewardedVideoCacheActivity that starts
 * SspRewardVideoShowActivity for a result, and playback driven by ShadowMediaPlayer.
 * AdControllerImpl is used only to check what a VAST unit resolves to. playToEnd holds the shared
 * steps and returns the show activity once "rewarded" has been heard, so each test picks up after
 * the video's end. Events records callbacks in order and keeps the last error, which is null when
 * none was heard.
 */
package ads2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.fenreria.sdk.R;
import com.fenreria.sdk.RewardedVideo3AdObject;
import com.fenreria.sdk.RewardedVideo4AdObject;
import com.fenreria.sdk.rewardedvideo.RewardedVideoCacheActivity;
import com.fenreria.sdk.rewardedvideo.SspRewardVideoShowActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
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
public class RewardedAdTest {
    @Rule
    public AdServiceRule server = new AdServiceRule();

    static class Events implements AdListener {
        final List<String> seen = new ArrayList<>();
        AdError error;

        @Override public void onLoaded(Ad ad) { seen.add("loaded"); }
        @Override public void onShown(Ad ad) { seen.add("shown"); }
        @Override public void onClicked(Ad ad) { seen.add("clicked"); }
        @Override public void onClosed(Ad ad) { seen.add("closed"); }
        @Override public void onLoadFailed(Ad ad, AdError e) { seen.add("loadFailed"); error = e; }
        @Override public void onShowFailed(Ad ad, AdError e) { seen.add("showFailed"); error = e; }
        @Override public void onRewarded(Ad ad) { seen.add("rewarded"); }
    }

    @Test
    public void rewardedVideoLoadsPlaysToItsEndAndGrantsTheReward() throws Exception {
        server.service.addUnit("2001", AdService.REWARDED);
        ActivityAdController ad = ActivityAdController.create("2001");
        Events events = new Events();
        SspRewardVideoShowActivity show = playToEnd(ad, events);
        // the end card's cover
        AdServiceRule.waitFor(() -> show.coverImageView.getDrawable() != null);

        show.findViewById(R.id.close_icon).performClick();
        AdServiceRule.waitFor(() -> events.seen.contains("closed"));
        // The reward must arrive before the close, and no failure or click callback may appear
        // anywhere in the sequence.
        assertEquals(List.of("loaded", "shown", "rewarded", "closed"), events.seen);
        AdServiceRule.waitFor(() -> server.service.received.stream().anyMatch(r -> r.contains("event=video_play_finish")));
        // waitFor does not fail on timeout, so this assertTrue is what fails the test if no
        // video_play_finish report arrived within 10 s.
        assertTrue(server.service.received.stream().anyMatch(r -> r.contains("event=video_play_finish")));
        assertEquals("one impression", 1, server.service.received.stream().filter(r -> r.contains("ev=imp")).count());
        ad.destroy();
    }

    @Test
    public void rewardedUnitsOfThePopUpTypesEndWithTheirTypesEndPopUp() throws Exception {
        // Types "11" and "12" become units "2011" and "2012". Each pass uses a fresh controller
        // and listener, so callbacks from one pass cannot mix into the other.
        for (String type : new String[]{"11", "12"}) {
            server.service.addUnit("20" + type, type);
            ActivityAdController ad = ActivityAdController.create("20" + type);
            Events events = new Events();
            SspRewardVideoShowActivity show = playToEnd(ad, events);
            // Type 11 must yield RewardedVideo3AdObject as the show activity's content, and type
            // 12 must yield RewardedVideo4AdObject.
            assertEquals(type.equals("11") ? RewardedVideo3AdObject.class : RewardedVideo4AdObject.class, show.adContent.getClass());
            // its type's end pop-up, with the ad's button and a close of its own that closes the ad
            View pop = show.popupWindow.getContentView();
            assertTrue(show.popupWindow.isShowing());
            assertEquals("Open", ((TextView) pop.findViewById(R.id.down_btn)).getText().toString());
            // Both passes click type12_mid_close_icon, so the type 11 pop-up's layout must contain
            // that id as well, or the click throws.
            pop.findViewById(R.id.type12_mid_close_icon).performClick();
            AdServiceRule.waitFor(() -> events.seen.contains("closed"));
            ad.destroy();
        }
    }

    /** Loads the unit's ad, shows it as the app does and plays its video to the end and the reward. */
    private SspRewardVideoShowActivity playToEnd(ActivityAdController ad, Events events) throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ad.setListener(events);
        ad.loadAd(null);
        AdServiceRule.waitFor(() -> !events.seen.isEmpty());
        // A failed load prints the recorded error as the assertion message.
        assertEquals(String.valueOf(events.error), List.of("loaded"), events.seen);

        ActivityAdController.setCurrentActivity(host);
        ad.show();
        // The host's started intent is only the relay. Building RewardedVideoCacheActivity from it
        // starts the show activity, which is read from that activity's started-for-result intents.
        Intent relay = shadowOf(host).getNextStartedActivity();
        assertNotNull(relay);
        RewardedVideoCacheActivity cache = Robolectric.buildActivity(RewardedVideoCacheActivity.class, relay).setup().get();
        Intent showIntent = shadowOf(cache).getNextStartedActivityForResult().intent;
        String path = showIntent.getStringExtra("extra.video.path");
        assertTrue("the video plays from the SDK's cache", path.startsWith("file:"));
        // The clip is given a 3000 ms duration and no preparation delay, keyed by the exact cached
        // path, so the shadow player can prepare it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(3000, 0));

        SspRewardVideoShowActivity show = Robolectric.buildActivity(SspRewardVideoShowActivity.class, showIntent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // the platform's first-frame report
        shadowOf(show.player.mediaPlayer).invokeInfoListener(MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
        // Four seconds of looper time exceeds the 3000 ms duration, so the video can end and the
        // reward be granted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        AdServiceRule.waitFor(() -> events.seen.contains("rewarded"));
        assertEquals(List.of("loaded", "shown", "rewarded"), events.seen);
        return show;
    }

    @Test
    public void noAdFromTheServerReachesTheListenerAsLoadFailure() throws Exception {
        // This test adds no unit 2999 to the service, and it expects the failure to carry code
        // 3001.
        ActivityAdController ad = ActivityAdController.create("2999");
        Events events = new Events();
        ad.setListener(events);
        ad.loadAd(null);
        AdServiceRule.waitFor(() -> !events.seen.isEmpty());
        assertEquals(List.of("loadFailed"), events.seen);
        assertEquals(3001, events.error.getCode());
        ad.destroy();
    }

    @Test
    public void vastAdIsLoadedWithTheMediaFileItsTagResolvesTo() throws Exception {
        server.service.addUnit("2002", AdService.VAST);
        AdControllerImpl ad = new AdControllerImpl("2002");
        Events events = new Events();
        ad.setListener(events);
        ad.loadAd(null);
        AdServiceRule.waitFor(() -> !events.seen.isEmpty());
        assertEquals(String.valueOf(events.error), List.of("loaded"), events.seen);
        // The loaded video URL must end in /ad/video.mp4 and the ad link must contain /ad/landing,
        // showing that the tag was followed to its media file.
        assertTrue(ad.loadedAd.getVideo().getUrl().endsWith("/ad/video.mp4"));
        assertTrue(ad.loadedAd.getAd().getAdObject().getLink().getUrl().contains("/ad/landing"));
        ad.destroy();
    }
}
