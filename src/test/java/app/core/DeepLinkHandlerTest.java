/*
 * Drives DeepLinkHandler through WebActivity in two ways: links passed the way a page passes them
 * through the web view's JavaScript bridge, and links the web screen is started with. For each
 * link it checks which intent the app starts, with which extras, and whether the screen finishes.
 * follow loads a page, sends an openDeeplink call, runs the main looper, checks that the page got
 * a success answer, and returns the next started intent. The tests cover offer, web and close
 * links, then open types and the full-screen and title-bar flags, and finally resolveLink.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tap.coin.make.money.online.take.surveys.ui.offerwalldetail.OfferWallRouteActivity;
import tap.coin.make.money.online.take.surveys.ui.web.WebActivity;
import tap.coin.make.money.online.take.surveys.view.web.webcreator.BaseWebView;

/** xblocal links from a page's openDeeplink call and from a link the web screen is opened with. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkHandlerTest {
    /**
     * Page loaded into the web view before each bridge call; it sits on the loopback address.
     */
    private static final String PAGE = "http://127.0.0.1/pages/pop.html";
    private final Application app = RuntimeEnvironment.getApplication();

    private static WebActivity web(String link) {
        // setup drives the activity through create, start and resume, so the screen has built its
        // web view before a test uses it.
        return Robolectric.buildActivity(WebActivity.class, WebActivity.createIntent(RuntimeEnvironment.getApplication(), link)).setup().get();
    }

    /** Follows a link as the page's openDeeplink call does; answers the intent the app started, or null. */
    private Intent follow(WebActivity screen, String link) {
        BaseWebView page = screen.mWebView;
        page.loadUrl(PAGE);
        // JSON in the shape the bridge reads: the method name, params holding the url, and the
        // callback name the answer is sent to.
        page.new JsInterface().jsbridge("{\"method\":\"openDeeplink\",\"params\":{\"url\":\"" + link + "\"},\"callback\":\"answer\"}");
        shadowOf(Looper.getMainLooper()).idle();
        // The answer reaches the page as a loaded URL, so it is decoded first. Finding ret 0 shows
        // the call was accepted, even for links that start nothing.
        assertTrue(Uri.decode(shadowOf(page).getLastLoadedUrl()).contains("\"ret\":0"));
        // Robolectric queues started intents, and getNextStartedActivity removes the next one.
        // Each follow therefore consumes its own intent, and it returns null when nothing was
        // started.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void pageLinksOpenTheOfferTheWebScreenOrCloseIt() {
        WebActivity screen = web(PAGE);
        Intent offer = follow(screen, "xblocal://offer_detail?offer_id=9001&placement=home");
        assertEquals(OfferWallRouteActivity.class.getName(), offer.getComponent().getClassName());
        // The numeric offer id from the query arrives as a long extra.
        assertEquals(9001L, offer.getLongExtra("extra_offer_wall_id", 0));
        assertEquals("home", offer.getStringExtra("extra_offer_wall_placement"));
        // The target is encoded so that its own colon and slashes stay inside the url parameter.
        Intent inside = follow(screen, "xblocal://webview?open_type=0&url=" + Uri.encode("http://127.0.0.1/pages/invite.html"));
        assertEquals(WebActivity.class.getName(), inside.getComponent().getClassName());
        assertEquals("http://127.0.0.1/pages/invite.html", inside.getStringExtra("extra_web_page_link"));
        // a wrong offer id opens nothing
        assertNull(follow(screen, "xblocal://offer_detail?offer_id=abc"));
        assertFalse(screen.isFinishing());
        // close starts nothing but finishes the web screen.
        assertNull(follow(screen, "xblocal://close"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void openTypesAndLinksWithoutOne() {
        WebActivity screen = web(PAGE);
        String target = "https://play.example/a";
        // Open types 1 and 2 both hand the url on as an ACTION_VIEW intent with the url as its
        // data.
        for (String type : new String[]{"1", "2"}) {
            Intent out = follow(screen, "xblocal://webview?open_type=" + type + "&url=" + target);
            assertEquals(Intent.ACTION_VIEW, out.getAction());
            assertEquals(target, out.getDataString());
        }
        // A webview link with no open_type still goes out as ACTION_VIEW for this tracking host.
        Intent tracking = follow(screen, "xblocal://webview?url=" + Uri.encode("https://app.appsflyer.com/id1?pid=x"));
        assertEquals(Intent.ACTION_VIEW, tracking.getAction());
        // With no open_type and no page flags, the link opens the web screen full screen and
        // without a title bar.
        Intent full = follow(screen, "xblocal://webview?url=" + target);
        assertTrue(full.getBooleanExtra("extra_web_page_full_screen", false));
        assertFalse(full.getBooleanExtra("extra_web_page_show_bar", true));
        // page_fullscreen=0 and page_titlebar=1 reverse those two defaults.
        Intent bar = follow(screen, "xblocal://webview?page_fullscreen=0&page_titlebar=1&url=" + target);
        assertFalse(bar.getBooleanExtra("extra_web_page_full_screen", true));
        assertTrue(bar.getBooleanExtra("extra_web_page_show_bar", false));
        // direct=false makes the link start nothing.
        assertNull(follow(screen, "xblocal://webview?direct=false&url=" + target));
    }

    @Test
    public void webScreenOpenedWithAnXblocalLinkHandsItOnAndCloses() {
        // Starting the web screen with an xblocal link starts the offer screen at once and
        // finishes the web screen.
        WebActivity screen = web("xblocal://offer_detail?offer_id=9002&placement=push");
        assertEquals(9002L, shadowOf(app).getNextStartedActivity().getLongExtra("extra_offer_wall_id", 0));
        assertTrue(screen.isFinishing());
        // a tab's link: open_type 0 is loaded in place, others are handed on and leave nothing to load
        assertEquals("https://play.example/a", DeepLinkHandler.resolveLink(screen, "xblocal://webview?open_type=0&url=https://play.example/a"));
        assertEquals("", DeepLinkHandler.resolveLink(screen, "xblocal://webview?open_type=2&url=https://play.example/a"));
        // The type 2 link was handed on as an ACTION_VIEW intent carrying the target.
        assertEquals("https://play.example/a", shadowOf(app).getNextStartedActivity().getDataString());
    }
}
