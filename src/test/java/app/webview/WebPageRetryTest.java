/*
 * Drives WebActivity's WebViewClient by hand and checks when the retry page replaces the WebView.
 * A failed load of a sub-resource leaves the page shown. A failed main-frame load hides the
 * WebView, shows the retry layout with its error text and reports the failure to the backend. A
 * tap on retry reloads the page, and a finished page brings the WebView back. fail builds just
 * enough of a WebResourceRequest and WebResourceError to feed onReceivedError.
 */
package app.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebViewClient;
import android.widget.TextView;

import backend.BackendServer;

import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tap.coin.make.money.online.take.surveys.ui.web.WebActivity;
import tap.coin.make.money.online.take.surveys.view.web.webcreator.BaseWebView;
import tap.play.game.earn.rewards.R;
import tap.play.game.earn.rewards.StartDriver;

/** Ads job 16: the web screen's container shows its retry page when the page fails, and reloads on a tap. */
@RunWith(RobolectricTestRunner.class)
public class WebPageRetryTest {
    private BackendServer backend;

    @After
    public void stop() {
        backend.stop();
    }

    /** The host's WebView reporting a failed load of the page or of a part of it. */
    static void fail(WebViewClient client, BaseWebView web, String url, boolean mainFrame) {
        // Each anonymous method answers only what the client can ask about the request; headers
        // are an empty map.
        client.onReceivedError(web, new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse(url); }
            @Override public boolean isForMainFrame() { return mainFrame; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return false; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return Map.of(); }
        }, new WebResourceError() {
            // A host-lookup error whose description the backend report is later searched for.
            @Override public int getErrorCode() { return WebViewClient.ERROR_HOST_LOOKUP; }
            @Override public CharSequence getDescription() { return "net::ERR_NAME_NOT_RESOLVED"; }
        });
    }

    @Test
    public void failedPageShowsTheRetryPageWhoseTapReloadsIt() throws Exception {
        backend = BackendServer.start();
        // Set before the activity is built, so the error report goes to this test's server.
        StartDriver.pointAppAt(backend.baseUrl());
        String url = backend.baseUrl() + "pages/spin.html";
        WebActivity activity = Robolectric.buildActivity(WebActivity.class,
                WebActivity.createIntent(RuntimeEnvironment.getApplication(), url)).setup().get();
        BaseWebView web = activity.mWebView;
        WebViewClient client = shadowOf(web).getWebViewClient();
        // The retry layout is found by the tag on its root inside the WebView's parent, so it must
        // sit beside the WebView.
        View retry = ((ViewGroup) web.getParent()).findViewWithTag("layout/layout_web_error_0");
        assertEquals(View.GONE, retry.getVisibility());

        // a failed image on the page leaves it shown
        fail(client, web, backend.baseUrl() + "img/none.png", false);
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(View.GONE, retry.getVisibility());

        // A main-frame failure of the page's own URL is what swaps in the retry page.
        fail(client, web, url, true);
        assertEquals(View.GONE, web.getVisibility());
        assertEquals(View.VISIBLE, retry.getVisibility());
        assertEquals(activity.getString(R.string.fenreria_page_error), ((TextView) retry.findViewById(R.id.a6p)).getText().toString());
        // Lets the report reach the backend before its received reports are searched.
        StartDriver.settle();
        assertTrue(String.join("\n", backend.reports), backend.reports.stream()
                .anyMatch(r -> r.contains("finish_page_content") && r.contains("net::ERR_NAME_NOT_RESOLVED")));

        retry.performClick();
        // A tap asks the WebView to reload once rather than rebuilding the screen.
        assertEquals(1, shadowOf(web).getReloadInvocations());
        // The retry view stays disabled until the reload ends.
        assertFalse(retry.isEnabled());
        // Robolectric's WebView never finishes a page by itself, so the finish is delivered by
        // hand.
        client.onPageFinished(web, url);
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(View.GONE, retry.getVisibility());
    }
}
