/*
 * Drives the floating window service under Robolectric against a local backend. Setup registers a
 * user who has taken offer 9001, turns the window switch on in settings, maps a game package to
 * that offer, and grants overlay and usage-stats access. Each test records a foreground event for
 * a package, then builds and starts the service so it finds that package in front. With the mapped
 * package, the window appears, pays a level reward from play time and opens the offer screen. With
 * any other package, no window is made. The settings-store cache is cleared on both sides of each
 * test so preferences are read fresh.
 */
package tap.coin.make.money.online.take.surveys.view.floatview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import app.core.PrefsStore;
import app.network.api.ApiClientTest;

import backend.BackendServer;

import com.blankj.utilcode.util.SPUtils;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowUsageStatsManager;
import org.robolectric.util.ReflectionHelpers;

import tap.coin.make.money.online.take.surveys.ui.offerwalldetail.OfferWallRouteActivity;
import tap.play.game.earn.rewards.R;
import tap.play.game.earn.rewards.StartDriver;

/** The play-time window over a taken offer's game, as the offer screen starts it once both grants are given. */
@RunWith(RobolectricTestRunner.class)
public class FloatWindowServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private BackendServer.User user;

    @Before
    public void start() throws Throwable {
        ((Map<?, ?>) ReflectionHelpers.getStaticField(SPUtils.class, "SP_UTILS_MAP")).clear();
        ApiClientTest.startBackend();
        StartDriver.pointAppAt(ApiClientTest.backend.baseUrl());
        user = ApiClientTest.backend.users.get(ApiClientTest.registerAndSignIn());
        // The same id is mapped to the game package below and is expected in the offer screen's
        // extras.
        user.offersTaken.add(9001L);
        // the welcome screen's settings, the offer screen's package, the user's two grants
        PrefsStore.rewardsKolPrefs().put("sp_float_window", true);
        // JSON object from package name to offer id; only the first test's package is in it, so
        // the second test's package has no offer.
        PrefsStore.tapAppPrefs().put("sp_user_package", "{\"com.example.puzzlequest\":9001}");
        // Both grants are set before any service starts: drawing over other apps, and reading the
        // usage events the helper below records.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
    }

    @After
    public void stop() {
        ((Map<?, ?>) ReflectionHelpers.getStaticField(SPUtils.class, "SP_UTILS_MAP")).clear();
        ApiClientTest.stopBackend();
        new ApiClientTest().forgetUser();
    }

    /**
     * The foreground event is stamped now and added before the service exists, so the service's
     * first look at usage events finds it; then one start command with start id 1 is delivered,
     * and settle lets the backend answers reach the main thread.
     */
    private FloatWindowService inFront(String packageName) throws InterruptedException {
        shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE)).addEvent(ShadowUsageStatsManager.EventBuilder
                .buildEvent().setPackage(packageName).setTimeStamp(System.currentTimeMillis())
                .setEventType(UsageEvents.Event.MOVE_TO_FOREGROUND).build());
        FloatWindowService service = Robolectric.buildService(FloatWindowService.class, new Intent(app, FloatWindowService.class))
                .create().startCommand(0, 1).get();
        StartDriver.settle();
        return service;
    }

    @Test
    public void theGamesWindowCountsPlayTimeAndOpensTheOffer() throws Exception {
        FloatWindowService service = inFront("com.example.puzzlequest");
        View window = service.fixedView;
        assertEquals("Puzzle Quest", ((TextView) window.findViewById(com.fenreria.mediation.max.R.id.tv_title)).getText().toString());

        long coins = user.coins;
        // Worked example: 598 s plus the roughly 2.1 s slept below comes to at least 600 s,
        // crossing that level once, so exactly 200 coins are expected.
        user.playSeconds.put(9001L, 598L); // two seconds short of the level "Reach level 5" (600 s, 200 coins)
        Thread.sleep(2100); // played for a while, then a touch in the game, outside the window
        // A touch outside the window arrives as ACTION_OUTSIDE; after it, the play time is
        // reported and paid.
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, 0, 0, 0));
        StartDriver.settle();
        // Exactly 200 more, so the level is paid once and no later level is reached.
        assertEquals(coins + 200, user.coins);
        assertEquals("+200", service.floatRewardView.getText().toString());

        // The click must start the offer route activity with the offer id and the float_window
        // position extra.
        window.findViewById(R.id.fp).performClick();
        StartDriver.settle();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(OfferWallRouteActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(9001L, open.getLongExtra("extra_offer_wall_id", 0));
        assertEquals("float_window", open.getStringExtra("extra_offer_wall_position"));
    }

    @Test
    public void noWindowOverOtherAppsAndTheServiceStopsWhenTheSwitchIsOff() throws Exception {
        FloatWindowService service = inFront("com.example.other");
        // The package is absent from the mapping, so fixedView stays null.
        assertNull(service.fixedView);

        // Turning the switch off while the service runs must make it stop itself once settled.
        PrefsStore.rewardsKolPrefs().put("sp_float_window", false);
        StartDriver.settle();
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
