/*
 * Drives the app from its launcher activity to the main screen's GameFragment against a local
 * backend, then checks the fragment's web page, its cash-out button and its JavaScript bridge.
 * gameTab() lets the welcome screen start the main activity, then switches tabs by posting an
 * ItemCounter for "game" on the default EventBus. cashOut() taps the account icon and condenses
 * the started intent into one string of its short class name and two extras, so each expected
 * destination fits one assertEquals. stop() tears down the main activity that gameTab() builds, so
 * each test here calls gameTab() first.
 */
package tap.coin.make.money.online.take.surveys.ui.main.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import app.ads2.AdManager;
import app.ads2.RewardListener;
import app.core.AppConfig;
import app.model.BooleanValue;
import app.network.api.ApiClientTest;
import backend.BackendServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import tap.coin.make.money.online.take.surveys.ui.main.MainActivity;
import tap.coin.make.money.online.take.surveys.ui.welcome.WelcomeActivity;
import tap.coin.make.money.online.take.surveys.utils.DisplayUtils;
import tap.play.game.earn.rewards.StartDriver;

/** The game tab of the stand-in's tab config, from the program's start. */
@RunWith(RobolectricTestRunner.class)
public class GameFragmentTest {
    private BackendServer backend;
    private org.robolectric.android.controller.ActivityController<MainActivity> main;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void start() throws Exception {
        backend = BackendServer.start();
        StartDriver.pointAppAt(backend.baseUrl());
    }

    @After
    public void stop() {
        DisplayUtils.clearSession(); // the app's settings outlive a test
        main.pause().stop().destroy();
        backend.stop();
    }

    private GameFragment gameTab() throws InterruptedException {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // The launcher activity is looked up from the package manager rather than named, so the
        // test starts whatever activity the manifest marks as launcher; get(0) takes the first
        // match.
        String name = app.getPackageManager().queryIntentActivities(launcher, 0).get(0).activityInfo.name;
        Robolectric.buildActivity(WelcomeActivity.class, launcher.setClassName(app, name)).setup();
        StartDriver.settle();
        // The intent the welcome screen started is reused, so the main activity receives the
        // extras the app itself passed it.
        main = Robolectric.buildActivity(MainActivity.class, shadowOf(app).getNextStartedActivity())
                .setup().windowFocusChanged(true);
        StartDriver.settle();
        EventBus.getDefault().post(new app.model.ItemCounter("game"));
        StartDriver.settle();
        for (androidx.fragment.app.Fragment f : main.get().getSupportFragmentManager().getFragments())
            if (f instanceof GameFragment) return (GameFragment) f;
        throw new AssertionError("no game tab");
    }

    private String cashOut(GameFragment game) {
        game.mBinding.accountInfo.icon.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(app).getNextStartedActivity();
        // The regex drops everything up to the last dot, so a full class name ending in
        // .LoginActivity becomes LoginActivity; an absent extra prints as null, as in
        // "LoginActivity withdraw_game null".
        return next.getComponent().getClassName().replaceAll(".*\\.", "") + " " + next.getStringExtra("extra_account_source")
                + " " + next.getStringExtra("extra_web_page_link");
    }

    @Test
    public void gameTabLoadsTheServedPageCashesOutOrAsksForLoginAndReloadsAfterLogin() throws Throwable {
        GameFragment game = gameTab();
        assertEquals(backend.baseUrl() + "pages/game.html", game.mWebView.getUrl());
        assertEquals("LoginActivity withdraw_game null", cashOut(game));
        // a login event reloads the page only once a token is kept
        EventBus.getDefault().post(new BooleanValue(true));
        assertEquals(0, shadowOf(game.mWebView).getReloadInvocations());
        // The static backend field is set before registerAndSignIn, so the sign-in goes to this
        // test's server.
        ApiClientTest.backend = backend;
        ApiClientTest.registerAndSignIn();
        EventBus.getDefault().post(new BooleanValue(true));
        assertEquals(1, shadowOf(game.mWebView).getReloadInvocations());
        StartDriver.settle(); // a second tap within a second is ignored
        assertEquals("WebActivity null " + backend.baseUrl() + "pages/withdraw.html", cashOut(game));
    }

    @Test
    public void adResultsReachThePageThatAskedForThem() throws Exception {
        GameFragment game = gameTab();
        RewardListener ads = ReflectionHelpers.getField(AdManager.getInstance(), "rewardListener");
        String page = game.mWebView.getUrl();
        // The three arrays are read by the same index: each method sent through the bridge is
        // paired with the listener call that ends it and the JSON fragment the page's callback
        // must receive. For example, index 1 asks for rewardedVideo2, fails with code 1 and
        // expects showed, completed and rewarded all false.
        String[] asks = {"rewardedVideo2", "rewardedVideo2", "showCacheInterstitial", "showCacheInterstitial"};
        Runnable[] results = {() -> ads.onRewarded(null), () -> ads.onFailed(1), ads::onShow, () -> ads.onFailed(2)};
        String[] answers = {"\"showed\":true,\"completed\":true,\"rewarded\":true", "\"showed\":false,\"completed\":false,\"rewarded\":false",
                "\"success\":true", "\"success\":false"};
        for (int i = 0; i < asks.length; i++) {
            // Loading the page again before each round means an answer URL left over from the
            // previous round cannot satisfy this round's check.
            game.mWebView.loadUrl(page);
            game.mWebView.new JsInterface().jsbridge("{\"method\":\"" + asks[i] + "\",\"params\":{},\"callback\":\"answer\"}");
            shadowOf(Looper.getMainLooper()).idle();
            results[i].run();
            // The answer comes back as a javascript: URL loaded into the web view, so it is
            // URL-decoded before the prefix and substring checks.
            String back = Uri.decode(shadowOf(game.mWebView).getLastLoadedUrl());
            assertTrue(back, back.startsWith("javascript:answer(") && back.contains(answers[i]));
        }
    }
}
