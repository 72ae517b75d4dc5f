/*
 * Tests that an offer wall link set on the OfferwallManager singleton opens in WebActivity with
 * the app's own query parameters appended, and that the page's JavaScript bridge answers through a
 * javascript: callback URL. Before each test, start launches a local BackendServer, points the app
 * at it and waits for the start tasks. open builds the web screen and records its WebView and URL.
 * call then sends one bridge request and reads the answer back from the last URL the shadow
 * WebView loaded. The server is shut down after each test.
 */
package app.offerwall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.appcompat.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;

import backend.BackendServer;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import tap.coin.make.money.online.take.surveys.ui.web.WebActivity;
import tap.coin.make.money.online.take.surveys.view.web.webcreator.BaseWebView;
import tap.play.game.earn.rewards.StartDriver;

/** Ads jobs 15 and 10: the offer wall link the app builds opens in the web screen, whose page calls the offer wall bridge. */
@RunWith(RobolectricTestRunner.class)
public class OfferwallTest {
    /**
     * Started fresh for each test, so pages and reports from one test never reach another.
     */
    private BackendServer backend;
    /**
     * Both web and page are set by open, so call works only after open has run.
     */
    private BaseWebView web;
    private String page;

    @Before
    public void start() throws Exception {
        backend = BackendServer.start();
        StartDriver.pointAppAt(backend.baseUrl());
        // Waiting here keeps the app's startup work from running in the middle of a test.
        StartDriver.awaitStartTasks();
    }

    @After
    public void stop() {
        backend.stop();
    }

    private WebActivity open(String link) throws InterruptedException {
        OfferwallManager.getInstance().setWebLink(link);
        OfferwallManager.getInstance().setTitle("Offers");
        Map<String, String> params = new HashMap<>();
        params.put("placement", "home");
        // The params map is carried into the intent, and its placement=home later shows up in the
        // loaded URL.
        Intent intent = OfferwallManager.getInstance().createIntent(RuntimeEnvironment.getApplication(), params);
        WebActivity activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        // Lets the web screen finish its load before its URL is read.
        StartDriver.settle();
        web = activity.mWebView;
        // Kept so call can reload the real page before each bridge request.
        page = web.getUrl();
        return activity;
    }

    /** What the page's script gets back on its callback. */
    private String call(String json) {
        // Robolectric's WebView takes a callback's javascript: URL for its own; a device's stays on the page
        web.loadUrl(page);
        // Calls the bridge's Java side directly, as the page's script would, with a JSON request
        // naming the method, its params and the callback.
        web.new JsInterface().jsbridge(json);
        // The answer is posted to the main looper, so it is run before the last loaded URL is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        // Decoded so the JSON inside the callback URL can be matched as plain text.
        return Uri.decode(shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void offerWallLinkOpensInTheWebScreenAndItsPageLearnsWhichAppsAreInstalled() throws Exception {
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.game.one";
        // Only com.game.one is installed, so the bridge must mark it installed and com.game.two
        // not installed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);
        open(backend.baseUrl() + "pages/offerwall.html?src=app");
        String url = web.getUrl();
        // The link already carries ?src=app, so the app's parameters follow after an "&" rather
        // than a new "?".
        assertTrue(url, url.startsWith(backend.baseUrl() + "pages/offerwall.html?src=app&"));
        assertTrue(url, url.contains("product=tapplay") && url.contains("fullpop=1") && url.contains("placement=home")
                && url.contains("language="));

        String back = call("{\"method\":\"getAppsInstalled\",\"params\":{\"apps\":[{\"pkg_name\":\"com.game.one\",\"dplink\":\"one://\"},"
                + "{\"pkg_name\":\"com.game.two\",\"dplink\":\"two://\"}]},\"callback\":\"onApps\"}");
        assertTrue(back, back.startsWith("javascript:onApps("));
        assertTrue(back, back.contains("{\"pkg_name\":\"com.game.one\",\"dplink\":\"one://\",\"installed\":true}"));
        assertTrue(back, back.contains("{\"pkg_name\":\"com.game.two\",\"dplink\":\"two://\",\"installed\":false}"));
    }

    @Test
    public void alertAnswersTheClickedButtonAndAnUnknownMethodAnError() throws Exception {
        open(backend.baseUrl() + "pages/offerwall.html");
        call("{\"method\":\"alert\",\"params\":{\"title\":\"Leave?\",\"button1\":\"Yes\",\"button2\":\"No\"},\"callback\":\"onAlert\"}");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Here clicked is -1, the value of DialogInterface.BUTTON_POSITIVE, the button that was
        // pressed.
        assertTrue(Uri.decode(shadowOf(web).getLastLoadedUrl()), Uri.decode(shadowOf(web).getLastLoadedUrl()).contains("\"clicked\":-1"));

        String back = call("{\"method\":\"noSuchMethod\",\"params\":{},\"callback\":\"onNone\"}");
        assertTrue(back, back.startsWith("javascript:onNone("));
        // A method the bridge doesn't know still gets its callback, with ret 10 rather than
        // silence.
        assertTrue(back, back.contains("\"ret\":10"));
    }
}
