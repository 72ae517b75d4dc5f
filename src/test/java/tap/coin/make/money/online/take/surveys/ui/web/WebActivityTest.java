package tap.coin.make.money.online.take.surveys.ui.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import app.network.api.ApiClientTest;
import backend.BackendServer;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.reactivex.rxjava3.plugins.RxJavaPlugins;

import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import tap.coin.make.money.online.take.surveys.view.web.webcreator.BaseWebView;
import tap.play.game.earn.rewards.R;
import tap.coin.make.money.online.take.surveys.utils.DisplayUtils;
import tap.play.game.earn.rewards.StartDriver;

/** A web page the backend stand-in serves calls the app's JS bridge from the web screen. */
@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {
    private BackendServer backend;
    private WebActivity activity;
    private BaseWebView web;
    private String page;

    @Before
    public void start() throws Exception {
        backend = BackendServer.start();
        StartDriver.pointAppAt(backend.baseUrl());
    }

    @After
    public void stop() {
        DisplayUtils.clearSession(); // the app's settings outlive a test
        backend.stop();
    }

    private void open(Intent intent) throws InterruptedException {
        activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        StartDriver.settle();
        web = activity.mWebView;
        page = web.getUrl();
    }

    /** The page's bridge calls, as its script sends them (a url parameter taken relative to the page). */
    private Map<String, String> calls(String name) throws Exception {
        String html = new String(new URL(backend.baseUrl() + "pages/" + name).openStream().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> calls = new LinkedHashMap<>();
        Matcher m = Pattern.compile("data-call='([^']*)'").matcher(html);
        while (m.find()) {
            JsonObject call = JsonParser.parseString(m.group(1)).getAsJsonObject();
            JsonObject params = call.getAsJsonObject("params");
            if (params.has("url"))
                params.addProperty("url", URI.create(page).resolve(params.get("url").getAsString()).toString());
            calls.put(call.get("method").getAsString(), call.toString());
        }
        return calls;
    }

    /** What the page's callback gets back, or null. */
    private String call(String json) throws InterruptedException {
        // Robolectric's WebView takes a callback's javascript: URL for its own; a device's stays on the page
        web.loadUrl(page);
        web.new JsInterface().jsbridge(json);
        shadowOf(Looper.getMainLooper()).idle();
        if (json.contains("environment")) StartDriver.settle(); // answered from a background thread
        String last = Uri.decode(shadowOf(web).getLastLoadedUrl());
        return last.startsWith("javascript:") ? last : null;
    }

    private static final Set<String> LATER = Set.of("login", "accountBind", "rewardedVideo2", "showCacheInterstitial");
    private static final Set<String> OFFER_WALL = Set.of("onButtonClick", "openOfferwallApp", "isDistribute", "reportConfig", "reportItemConfig");

    @Test
    public void pageServedByTheStandInReachesEveryBridgeMethod() throws Exception {
        open(WebActivity.createIntent(RuntimeEnvironment.getApplication(), backend.baseUrl() + "pages/bridge.html"));
        Map<String, String> started = new LinkedHashMap<>();
        Map<String, String> calls = calls("bridge.html");
        assertEquals(25, calls.size());
        for (Map.Entry<String, String> e : calls.entrySet()) {
            String back = call(e.getValue());
            String method = e.getKey();
            if (LATER.contains(method)) assertNull(method, back); // answered on the ad's or screen's result
            else assertTrue(method + " " + back, back.startsWith("javascript:answer(")
                    && back.contains(OFFER_WALL.contains(method) ? "\"ret\":10" : "\"ret\":0"));
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) started.put(method, next.getComponent() == null ? next.getAction()
                    : next.getComponent().getClassName().replaceAll(".*\\.", "") + " " + next.getStringExtra("extra_web_page_link"));
        }
        assertEquals(Intent.ACTION_CHOOSER, started.get("share"));
        assertEquals("WebActivity " + backend.baseUrl() + "pages/spin.html", started.get("openUrlInSide"));
        assertEquals("WebActivity https://play.example/a", started.get("openDeeplink"));
        assertEquals("LoginActivity null", started.get("login"));
        assertEquals("BindMobileActivity null", started.get("accountBind"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void malformedCallsAreRefusedAndAnswersGoOnlyToTheirPage() throws Exception {
        open(WebActivity.createIntent(RuntimeEnvironment.getApplication(), backend.baseUrl() + "pages/spin.html"));
        String open = "{\"method\":\"openUrlInSide\",\"params\":{\"url\":\"" + page + "\"},\"callback\":\"answer\"}";
        for (String bad : new String[]{"openUrlInSide", "[1]", open.replace(",\"params\":{\"url\":\"" + page + "\"}", ""),
                open.replace("\"method\":\"openUrlInSide\",", ""), open.replace("{\"url\":\"" + page + "\"}", "[]")})
            assertNull(bad, call(bad));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // a callback that is not a function name gets no answer, though the method runs
        assertNull(call(open.replace("answer", "alert(1)")));
        assertEquals(page, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("extra_web_page_link"));
        // an answer that comes after the page has moved on is dropped
        web.loadUrl(page);
        web.new JsInterface().jsbridge(calls("bridge.html").get("environment"));
        shadowOf(Looper.getMainLooper()).idle();
        web.loadUrl(backend.baseUrl() + "pages/records.html");
        StartDriver.settle();
        assertEquals(backend.baseUrl() + "pages/records.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void timeOnAPageEarnsTheDurationBonusOnceAndOpensTheRewardPage() throws Throwable {
        ApiClientTest.backend = backend;
        BackendServer.User user = backend.users.get(ApiClientTest.registerAndSignIn());
        long coins = user.coins;
        Intent intent = WebActivity.createIntent(RuntimeEnvironment.getApplication(), backend.baseUrl() + "pages/spin.html");
        open(intent.putExtra("extra_web_page_show_cir", true));
        activity.changeProgress(80); // the page has loaded
        StartDriver.settle();
        // the user keeps touching the page past the duration: one bonus, the repeated claims refused
        for (int i = 0; i < 70; i++) {
            activity.touchWeb();
            ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        }
        StartDriver.settle();
        assertEquals(coins + 10, user.coins);
        Intent pop = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebPopActivity.class.getName(), pop.getComponent().getClassName());
        assertTrue(pop.getStringExtra("extra_web_page_link"), pop.getStringExtra("extra_web_page_link").startsWith(backend.baseUrl() + "pages/pop.html?bonus=10&"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(activity.findViewById(R.id.jl).isEnabled()); // after a refusal the user may claim by hand

        // the reward page opens over the screen (an AppCompat screen: its theme must be one) and loads the server's page
        WebPopActivity over = Robolectric.buildActivity(WebPopActivity.class, pop).setup().get();
        StartDriver.settle();
        assertEquals(pop.getStringExtra("extra_web_page_link"), shadowOf(over.mWebView).getLastLoadedUrl());
    }

    /** Leaving the page just after the round coin pays, before its icon resets, raises no error in the app. */
    @Test
    public void closingThePageRightAfterTheRoundCoinRewardRaisesNoError() throws Throwable {
        ApiClientTest.backend = backend;
        BackendServer.User user = backend.users.get(ApiClientTest.registerAndSignIn());
        long coins = user.coins;
        ShadowChoreographer.setPaused(true); // the coin's animation moves only with the test's clock
        Intent intent = WebActivity.createIntent(RuntimeEnvironment.getApplication(), backend.baseUrl() + "pages/spin.html");
        ActivityController<WebActivity> controller = Robolectric.buildActivity(WebActivity.class, intent.putExtra("extra_web_page_show_cir", true)).setup();
        activity = controller.get();
        activity.changeProgress(80); // the page has loaded
        TextView bonus = activity.findViewById(R.id.jl).findViewById(R.id.a9_);
        // the user keeps touching the page till the round coin pays; its icon is reset 1.8 s after
        for (int i = 0; i < 600 && !"+10".contentEquals(bonus.getText()); i++) {
            activity.touchWeb();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            Thread.sleep(10);
        }
        assertEquals(coins + 10, user.coins);
        assertEquals("+10", bonus.getText().toString());
        List<Throwable> errors = new ArrayList<>();
        var appHandler = RxJavaPlugins.getErrorHandler();
        RxJavaPlugins.setErrorHandler(errors::add);
        try {
            controller.pause().stop().destroy(); // the user leaves within the 1.8 s
            shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        } finally {
            RxJavaPlugins.setErrorHandler(appHandler);
        }
        assertEquals("[]", errors.toString());
    }
}
