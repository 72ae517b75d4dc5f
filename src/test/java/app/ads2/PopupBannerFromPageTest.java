/*
 * Tests the popup banner reached from an in-app web page. start serves the page from
 * BackendServer, points the app at it, sets the SDK host mapping to the rule's ad service and
 * opens WebActivity on the page. askForThePopupBanner sends the page's showPopupBannerAd bridge
 * call, waits for the javascript callback and then for a started activity. The tests expect unit
 * 2470 from the rule's service, and one test removes it first. The last test drives
 * InteractiveAdWrapper directly to check that a load started inside onLoaded makes a second
 * request.
 */
package app.ads2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import adserver.AdServiceRule;
import backend.BackendServer;
import com.fenreria.sdk.interactive.PopupBannerActivity;
import fenreria.base.Ad;
import fenreria.base.AdError;
import fenreria.sdk.HostMapper;
import interactive.AdCallback;
import interactive.InteractiveAdWrapper;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

import java.util.ArrayList;
import java.util.List;

import tap.coin.make.money.online.take.surveys.ui.web.WebActivity;
import tap.coin.make.money.online.take.surveys.view.web.webcreator.BaseWebView;
import tap.play.game.earn.rewards.StartDriver;

/** Ads jobs 9 and 7: an in-app page's script asks for the popup banner, the app's ad holder loads "2470" and shows it. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class PopupBannerFromPageTest {
    @Rule
    public AdServiceRule ads = new AdServiceRule();
    private BackendServer backend;
    private BaseWebView web;

    @Before
    public void start() throws Exception {
        backend = BackendServer.start();
        StartDriver.pointAppAt(backend.baseUrl());
        // Repeats the rule's host mapping, this time after pointAppAt has run.
        HostMapper.getInstance().setDefaultHost(ads.service.host());
        Intent intent = WebActivity.createIntent(RuntimeEnvironment.getApplication(), backend.baseUrl() + "pages/lucky.html", "Lucky", null);
        web = Robolectric.buildActivity(WebActivity.class, intent).setup().get().mWebView;
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void stop() {
        backend.stop();
    }

    private Intent askForThePopupBanner() throws InterruptedException {
        web.new JsInterface().jsbridge("{\"method\":\"showPopupBannerAd\",\"params\":{},\"callback\":\"onPopup\"}");
        AdServiceRule.waitFor(() -> shadowOf(web).getLastLoadedUrl().startsWith("javascript:onPopup("));
        // The page must be answered with ret 0 whether or not a banner exists.
        assertTrue(Uri.decode(shadowOf(web).getLastLoadedUrl()).contains("\"ret\":0"));
        // The second wait allows up to 10 s for an activity start. peek leaves the intent in
        // place, so the next line can take it, and with no start it returns null.
        AdServiceRule.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void pageScriptShowsThePopupBannerInItsActivity() throws Exception {
        Intent next = askForThePopupBanner();
        assertEquals(PopupBannerActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getStringExtra("link"), next.getStringExtra("link").startsWith("https://" + ads.service.host() + "/ad/landing"));
    }

    @Test
    public void withNoPopupBannerThePageIsAnsweredAndNothingOpens() throws Exception {
        ads.service.removeUnit("2470");
        // With the unit removed, the page is still answered, but no activity starts, so this test
        // runs the full 10 s wait.
        assertNull(askForThePopupBanner());
    }

    /** A popup banner loaded again from its own loaded callback fetches a second ad and reports it loaded too. */
    @Test
    public void loadingAgainFromTheLoadedCallbackFetchesASecondBanner() throws Exception {
        InteractiveAdWrapper ad = new InteractiveAdWrapper("2470");
        List<String> seen = new ArrayList<>();
        ad.setListener(new AdCallback() {
            // The second load is issued from inside the first onLoaded, and the size check makes
            // it happen once. Two loaded callbacks and exactly two queries with widgetId 2470 are
            // expected.
            @Override public void onLoaded(Ad a) { seen.add("loaded"); if (seen.size() == 1) ad.load(); }
            @Override public void onFailed(Ad a, AdError error) { seen.add("failed " + error.getCode()); }
        });
        ad.load();
        AdServiceRule.waitFor(() -> seen.size() >= 2);
        assertEquals(List.of("loaded", "loaded"), seen);
        assertEquals(2, ads.service.queries.stream().filter(q -> "2470".equals(q.get("widgetId"))).count());
    }
}
