/*
 * Interactive ads are loaded from the local ad service under a paused main looper: an icon ad
 * inside an activity, an icon ad whose view is never attached, and a popup banner shown in its own
 * activity. Each test records listener callbacks in a list and expects a single 'loaded' entry.
 * The first test follows the icon tap into the web screen and waits for impression and click
 * requests. The banner test calls the page's JavaScript bridge directly and reads back the
 * callbacks and started activities it left.
 */
package interactive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.fenreria.sdk.R;
import com.fenreria.sdk.WebViewAdPage;
import com.fenreria.sdk.core.activity.WebViewActivity;
import com.fenreria.sdk.interactive.InteractiveAdView;
import com.fenreria.sdk.interactive.PopupBannerActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.LooperMode;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import adserver.AdServiceRule;
import app.core.AppConfig;
import fenreria.base.Ad;
import fenreria.base.AdError;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class InteractiveAdTest {
    @Rule
    public AdServiceRule server = new AdServiceRule();

    @Test
    public void iconAdLoadsItsIconAndTracksItsImpression() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        InteractiveAdView view = new InteractiveAdView(activity);
        root.addView(view);
        List<String> seen = new ArrayList<>();
        view.setAdListener(new InteractiveAdCallback() {
            @Override public void setListener(Ad ad) { seen.add("loaded"); }
            @Override public void onAdLoadFailure(Ad ad, AdError error) { seen.add("failed " + error.getCode()); }
        });
        view.loadDefault(true, "2529");
        // The wait is on the impression request rather than on the callback, so the impression has
        // been sent before the assertions run.
        AdServiceRule.waitFor(() -> server.service.received.stream().anyMatch(r -> r.contains("ev=imp")));
        assertEquals(List.of("loaded"), seen);
        // The first query the service recorded must carry the same device id that the app config
        // reports.
        assertEquals("the query carries the app's device id", AppConfig.getInstance().getAndroidId(),
                server.service.queries.get(0).get("deviceId"));
        android.widget.ImageView icon = view.findViewById(R.id.interactive_icon);
        assertNotNull(icon.getDrawable());

        // a tap opens the landing page in the SDK's web screen and is tracked
        icon.performClick();
        // The tap is expected to start an activity whose intent carries the landing page in its
        // 'link' extra.
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(page.getStringExtra("link").contains("/ad/landing"));
        // Building the web screen from that same intent must load the link, read back as the last
        // URL its web view loaded.
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
        WebView webView = (WebView) ((FrameLayout) web.findViewById(R.id.framelayout)).getChildAt(0);
        assertEquals(page.getStringExtra("link"), shadowOf(webView).getLastLoadedUrl());
        AdServiceRule.waitFor(() -> server.service.received.stream().anyMatch(r -> r.contains("ev=click")));
        assertTrue(server.service.received.stream().anyMatch(r -> r.contains("ev=click")));
    }

    @Test
    public void iconAdLoadedBeforeItsViewIsAttachedIsHeard() throws Exception {
        // The view is created but never added to a layout, so the load callback must arrive
        // without the view being attached.
        InteractiveAdView view = new InteractiveAdView(Robolectric.buildActivity(Activity.class).setup().get());
        List<String> seen = new ArrayList<>();
        view.setAdListener(new InteractiveAdCallback() {
            @Override public void setListener(Ad ad) { seen.add("loaded"); }
            @Override public void onAdLoadFailure(Ad ad, AdError error) { seen.add("failed " + error.getCode()); }
        });
        view.loadDefault(true, "2529");
        AdServiceRule.waitFor(() -> !seen.isEmpty());
        assertEquals(List.of("loaded"), seen);
    }

    @Test
    public void popupBannerLoadsAndShowsItsPageInItsActivity() throws Exception {
        InteractiveAdWrapper ad = new InteractiveAdWrapper("2470");
        List<String> seen = new ArrayList<>();
        ad.setListener(new AdCallback() {
            @Override public void onLoaded(Ad a) { seen.add("loaded"); }
            @Override public void onFailed(Ad a, AdError error) { seen.add("failed " + error.getCode()); }
        });
        ad.load();
        AdServiceRule.waitFor(() -> !seen.isEmpty());
        assertEquals(List.of("loaded"), seen);
        assertTrue(ad.isReady());

        ad.show();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        String link = intent.getStringExtra("link");
        assertTrue(link.contains("/ad/landing"));
        // The popup activity is built from the intent that show() started, and the first child of
        // its frame layout is the ad page.
        PopupBannerActivity page = Robolectric.buildActivity(PopupBannerActivity.class, intent).setup().get();
        WebViewAdPage web = (WebViewAdPage) ((FrameLayout) page.findViewById(R.id.framelayout)).getChildAt(0);
        assertEquals(link, shadowOf(web).getLastLoadedUrl());

        // the page's script: the bridge's common calls, a deep link opened, one without a url refused, a link in a Custom Tab
        web.jsInterfaces.get("xblocal").jsbridge("{\"method\":\"getSupportJsb\",\"callback\":\"onList\"}");
        web.jsInterfaces.get("xblocal").jsbridge("{\"method\":\"openDeeplink\",\"params\":{\"url\":\"game://open\"},\"callback\":\"onOpen\"}");
        web.jsInterfaces.get("xblocal").jsbridge("{\"method\":\"openDeeplink\",\"params\":{},\"callback\":\"onNone\"}");
        web.jsInterfaces.get("xblocal").jsbridge("{\"method\":\"openChromeTab\",\"params\":{\"url\":\"" + link + "\"},\"callback\":\"onTab\"}");
        // Idling the paused main looper runs the work the bridge posted there, before any callback
        // or started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Each lookahead only requires its name to appear somewhere, so close, openDeeplink and
        // openMarket may come in any order among other entries.
        assertTrue(web.callbackRegistry.last("onList").data.get("jsbList").getAsString().matches("(?=.*close)(?=.*openDeeplink)(?=.*openMarket).*"));
        assertEquals(0, web.callbackRegistry.last("onOpen").code);
        // Code 0 for the deep link that has a url, -1 for the one whose params lack it.
        assertEquals(-1, web.callbackRegistry.last("onNone").code);
        List<String> opened = new ArrayList<>();
        // Drains every started activity; the refused deep link starts none, so two data strings
        // are expected, compared as a set so their order does not matter.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) opened.add(i.getDataString());
        assertEquals(Set.of("game://open", link), Set.copyOf(opened));
        assertEquals(0, web.callbackRegistry.last("onTab").code);
    }
}
