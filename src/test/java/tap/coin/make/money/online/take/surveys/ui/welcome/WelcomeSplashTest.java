/*
 * Launches the welcome screen as the launcher would, with a local backend and a local ad server,
 * and checks whether a splash ad comes before Main. start() marks the start as a later one and
 * sends the ad SDK's requests to the local ad server. It also empties the splash cache and the
 * ahead set, so each launch fetches anew. launch() builds the screen, then polls until an ad view
 * is added, an activity starts or ten seconds pass. next() keeps the first started intent, so the
 * polling and the assertions read the same one.
 */
package tap.coin.make.money.online.take.surveys.ui.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import adserver.AdService;
import ads.splash.AdManager;
import app.core.PrefsStore;
import app.databinding.BaseTitleLayoutBinding;
import backend.BackendServer;
import com.fenreria.sdk.splash.SplashAdView;
import fenreria.sdk.HostMapper;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.util.ReflectionHelpers;

import tap.coin.make.money.online.take.surveys.ui.main.MainActivity;
import tap.play.game.earn.rewards.StartDriver;

/** Ads job 1 as the launcher reaches it: on a later start the splash ad shows, counts down, then Main opens. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class WelcomeSplashTest {
    private BackendServer backend;
    private AdService ads;

    @Before
    public void start() throws Exception {
        backend = BackendServer.start();
        ads = AdService.start();
        StartDriver.pointAppAt(backend.baseUrl());
        ads.trust();
        // Ad requests from the SDK go to the local ad server.
        HostMapper.getInstance().setDefaultHost(ads.host());
        // A later start, the case in which a splash may show.
        PrefsStore.rewardsKolPrefs().put("sp_not_first_start", true);
        // a cold start: no splash fetched, or being fetched, ahead by an earlier test
        AdManager.get().fetcher.cache.clear();
        AdManager.get().fetcher.ahead.clear();
    }

    @After
    public void stop() {
        controller.pause().stop().destroy();
        ads.stop();
        backend.stop();
    }

    private WelcomeActivity launch() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        String name = app.getPackageManager().queryIntentActivities(launcher, 0).get(0).activityInfo.name;
        // A second launch in the same test first tears down the earlier screen and forgets its
        // started intent, so next() reports only this launch.
        if (controller != null) controller.pause().stop().destroy();
        started = null;
        controller = Robolectric.buildActivity(WelcomeActivity.class, launcher.setClassName(app, name)).setup();
        welcome = controller.get();
        // The binding is read by reflection from the screen's private field.
        binding = ReflectionHelpers.getField(welcome, "mBinding");
        // the app's calls answer; its clock runs slowly, so the ad has its 3 s to load and a shown splash is seen before it ends
        long end = System.currentTimeMillis() + 10000;
        // Each round moves the looper clock 5 ms but sleeps 20 ms of real time, so replies from
        // other threads can arrive; the loop exits on an added ad view, a started activity or 10 s
        // of real time.
        while (binding.containerLayoutLeft.getChildCount() == 0 && next() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5));
            Thread.sleep(20);
        }
        return welcome;
    }

    private ActivityController<WelcomeActivity> controller;
    private WelcomeActivity welcome;
    private BaseTitleLayoutBinding binding;
    private Intent started;

    private Intent next() {
        // getNextStartedActivity removes what it returns, so the result is kept; without that the
        // polling loop would swallow the intent the assertions need.
        if (started == null) started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return started;
    }

    @Test
    public void laterStartShowsTheSplashAdWhoseSkipOpensTheMainScreen() throws Exception {
        launch();
        SplashAdView splash = (SplashAdView) binding.containerLayoutLeft.getChildAt(0);
        assertEquals(View.VISIBLE, binding.containerLayoutRight.getVisibility());
        assertEquals("the splash is the screen", binding.getRoot().getHeight(), splash.getHeight());
        // No screen is started while the splash is up.
        assertNull(next());
        splash.skipView.performClick();
        // The skip's work runs on the main looper, so it is idled before Main is looked for.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void noSplashWithin15MinutesOfTheLastOrWithoutAnAdGoesStraightToMain() throws Exception {
        // 600000 ms is ten minutes ago, inside the fifteen-minute window, so no splash is shown.
        PrefsStore.rewardsKolPrefs().put("sp_show_splash_ad", System.currentTimeMillis() - 600000);
        launch();
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());

        // A time of 0 puts the last splash far outside the window, so only the removed ad unit
        // 5141 keeps the splash away.
        PrefsStore.rewardsKolPrefs().put("sp_show_splash_ad", 0L);
        ads.removeUnit("5141");
        launch();
        // No ad view was ever added.
        assertEquals(0, binding.containerLayoutLeft.getChildCount());
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
    }
}
