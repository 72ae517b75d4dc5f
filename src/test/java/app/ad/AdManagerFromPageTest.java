package app.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import backend.BackendServer;

import com.applovin.impl.mediation.MaxErrorImpl;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinSdk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import tap.coin.make.money.online.take.surveys.ui.web.WebActivity;
import tap.coin.make.money.online.take.surveys.view.web.webcreator.BaseWebView;
import tap.play.game.earn.rewards.R;
import tap.play.game.earn.rewards.StartDriver;

/**
 * Ads jobs 6 and 7: a page's rewarded video goes through the app's MAX wrapper. MAX can fetch no ads
 * here, so the test does MAX's part: its ad is ready once filled and calls the listener the app set.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AdManagerFromPageTest.Rewarded.class)
public class AdManagerFromPageTest {
    /** MaxRewardedAd as MAX runs it with an ad to give (its own constructor fails under Robolectric's instrumentation). */
    @Implements(MaxRewardedAd.class)
    public static class Rewarded {
        static MaxRewardedAdListener listener;
        static boolean filled;
        static Activity shownOn;

        @Implementation protected void __constructor__(String unitId, AppLovinSdk sdk, Context context) { }
        @Implementation protected void setListener(MaxRewardedAdListener l) { listener = l; }
        @Implementation protected void loadAd() { }
        @Implementation protected boolean isReady() { return filled; }
        @Implementation protected void showAd(Activity a) { shownOn = a; filled = false; }
        @Implementation protected void destroy() { }
    }

    private BackendServer backend;
    private BaseWebView web;
    private String page;

    @Before
    public void start() throws Exception {
        backend = BackendServer.start();
        StartDriver.pointAppAt(backend.baseUrl());
        WebActivity activity = Robolectric.buildActivity(WebActivity.class, WebActivity.createIntent(
                RuntimeEnvironment.getApplication(), backend.baseUrl() + "pages/spin.html")).setup().get();
        StartDriver.settle();
        web = activity.mWebView;
        page = web.getUrl();
    }

    @After
    public void stop() {
        AdManager.getInstance().reset();
        backend.stop();
    }

    private String ask(String method) throws InterruptedException {
        web.loadUrl(page);
        web.new JsInterface().jsbridge("{\"method\":\"" + method + "\",\"params\":{\"placement\":\"spin\"},\"callback\":\"answer\"}");
        shadowOf(Looper.getMainLooper()).idle();
        return Uri.decode(shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void pageVideoPlaysThroughTheMaxWrapperAndAnswersThePage() throws Exception {
        // asked before MAX has an ad: the not-ready toast, nothing shown, the page waits
        assertEquals(page, ask("rewardedVideo2"));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.qw),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.a_t)).getText().toString());
        assertNull(Rewarded.shownOn);

        Rewarded.filled = true;
        Rewarded.listener.onAdLoaded(null);
        ask("rewardedVideo2");
        assertTrue(Rewarded.shownOn instanceof WebActivity);
        Rewarded.listener.onAdDisplayed(null);
        Rewarded.listener.onUserRewarded(null, null);
        Rewarded.listener.onAdHidden(null);
        shadowOf(Looper.getMainLooper()).idle();
        String back = Uri.decode(shadowOf(web).getLastLoadedUrl());
        assertTrue(back, back.startsWith("javascript:answer(") && back.contains("\"showed\":true,\"completed\":true,\"rewarded\":true"));

        // the wrapper's stats reach the backend: the fill and the show, with the ad's type
        StartDriver.settle();
        String stats = String.join("\n", backend.reports);
        assertTrue(stats, stats.contains("ad_fill") && stats.contains("ad_imp") && stats.contains("MAX_REWARD"));

        // the reload after the hide finds no ad: the finished show hears nothing of it (no failure toast)
        Rewarded.listener.onAdLoadFailed("unit", new MaxErrorImpl(204, "No Fill"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.qw),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.a_t)).getText().toString());
    }
}
