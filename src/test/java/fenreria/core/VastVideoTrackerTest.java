/*
 * Video ad playback tracking is driven through progress reports, and the URLs the local service
 * receives are compared as a sorted list. Each quartile event and a two-second progress offset map
 * to their own tracking URL, and each must be requested exactly once, however the reports jump or
 * repeat.
 */
package fenreria.core;

import static org.junit.Assert.assertEquals;

import com.fenreria.sdk.TrackingEvent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

import adserver.AdServiceRule;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class VastVideoTrackerTest {
    @Rule
    public AdServiceRule server = new AdServiceRule();

    List<String> track(String ev) {
        // One URL per event, told apart by the ev query parameter.
        return List.of("https://" + server.service.host() + "/vast/track?ev=" + ev);
    }

    List<String> received() {
        // Sorting makes the comparison independent of the order in which requests arrive.
        return server.service.received.stream().sorted().collect(Collectors.toList());
    }

    @Test
    public void playbackProgressSendsEachQuartileAndProgressOffsetOnce() throws Exception {
        AdData ad = new AdData();
        ad.trackingUrls = new HashMap<>();
        for (TrackingEvent e : new TrackingEvent[]{TrackingEvent.firstQuartile, TrackingEvent.midpoint,
                TrackingEvent.thirdQuartile, TrackingEvent.complete}) {
            ad.trackingUrls.put(e, track(e.name()));
        }
        HashMap<String, List<String>> offsets = new HashMap<>();
        offsets.put("00:00:02", track("at2s"));
        ad.progressUrls = new HashMap<>();
        ad.progressUrls.put(TrackingEvent.progress, offsets);
        VastVideoTracker tracker = new VastVideoTracker(new AdState(), ad);

        // 3000 of 10000 ms is 30%, past the first quartile at 25% and past the two-second offset,
        // so exactly those two requests are expected.
        tracker.reportProgress(3000, 10000);
        AdServiceRule.waitFor(() -> server.service.received.size() >= 2);
        assertEquals(List.of("/vast/track?ev=at2s", "/vast/track?ev=firstQuartile"), received());

        // a jump past two thresholds sends both; quartiles and offsets already sent stay silent
        tracker.reportProgress(8000, 10000);
        // 9000 ms crosses no new threshold, and the second complete must send nothing more.
        tracker.reportProgress(9000, 10000);
        tracker.reportComplete();
        tracker.reportComplete();
        AdServiceRule.waitFor(() -> server.service.received.size() >= 5);
        // Waiting for five requests alone would not catch a sixth, so the pause gives any
        // duplicate time to arrive before the exact list is checked.
        Thread.sleep(300);
        assertEquals(List.of("/vast/track?ev=at2s", "/vast/track?ev=complete", "/vast/track?ev=firstQuartile",
                "/vast/track?ev=midpoint", "/vast/track?ev=thirdQuartile"), received());
    }
}
