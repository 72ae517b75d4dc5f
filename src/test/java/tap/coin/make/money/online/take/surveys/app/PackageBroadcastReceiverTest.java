/*
 * Checks how the main screen reacts when a watched app is installed, against a local test backend.
 * Setup signs a user in, stores a map from a package name to offer id 9001 in the tap-app
 * preferences, and starts MainActivity. Each test then broadcasts ACTION_PACKAGE_ADDED. While the
 * activity is resumed, the test gathers text from every attached window to find the offer's
 * pop-up. Once it is stopped, a package not in the map must post no notification, and a mapped one
 * must post a notification whose tap intent carries the stored id.
 */
package tap.coin.make.money.online.take.surveys.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.WindowManagerGlobal;

import app.core.PrefsStore;
import app.network.api.ApiClientTest;

import com.blankj.utilcode.util.SPUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import tap.coin.make.money.online.take.surveys.ui.main.MainActivity;
import tap.coin.make.money.online.take.surveys.ui.offerwalldetail.OfferWallRouteActivity;
import tap.play.game.earn.rewards.StartDriver;

/** The main screen's receiver hears an offer's app installed and brings the offer back. */
@RunWith(RobolectricTestRunner.class)
public class PackageBroadcastReceiverTest {
    /**
     * The Robolectric application sends the broadcasts and supplies the notification service.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> main;

    @Before
    public void start() throws Throwable {
        // UtilCode keeps the first test's preference files and its count of started activities
        ((Map<?, ?>) ReflectionHelpers.getStaticField(SPUtils.class, "SP_UTILS_MAP")).clear();
        // The lifecycle class is found by name and its singleton read reflectively. Zeroing the
        // count before MainActivity starts means only this test's own start and stop decide
        // whether the app counts as in the foreground.
        Object lifecycle = ReflectionHelpers.getStaticField(Class.forName("com.blankj.utilcode.util.UtilsActivityLifecycleImpl"), "INSTANCE");
        ReflectionHelpers.setField(lifecycle, "mForegroundCount", 0);
        // The backend must be running before its base URL is read, and the user must be signed in
        // before MainActivity is built.
        ApiClientTest.startBackend();
        StartDriver.pointAppAt(ApiClientTest.backend.baseUrl());
        ApiClientTest.registerAndSignIn();
        // what the offer screen keeps when its task is taken
        PrefsStore.tapAppPrefs().put("sp_user_package", "{\"com.example.puzzlequest\":9001}");
        // setup() drives the activity through create, start and resume, so the first test finds it
        // in the foreground.
        main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
        StartDriver.settle();
    }

    @After
    public void stop() {
        ((Map<?, ?>) ReflectionHelpers.getStaticField(SPUtils.class, "SP_UTILS_MAP")).clear();
        ApiClientTest.stopBackend();
        new ApiClientTest().forgetUser();
    }

    private void installed(String packageName) throws InterruptedException {
        // The intent is built as the system sends it, with the action and a "package:" URI, and
        // sent through the app so every registered receiver gets it.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + packageName)));
        StartDriver.settle();
    }

    @Test
    public void inTheForegroundThePopupShowsTheOffer() throws Exception {
        installed("com.example.puzzlequest");
        List<String> texts = new ArrayList<>();
        // mViews holds each attached root view, so pop-ups shown in their own windows are searched
        // too, not only the activity's content.
        List<View> windows = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        for (View window : windows) texts.addAll(StartDriver.texts(window));
        assertTrue(texts.toString(), texts.contains("Puzzle Quest") && texts.contains("300 coins"));
    }

    @Test
    public void inTheBackgroundANotificationOpensTheOfferAndOtherAppsAreIgnored() throws Exception {
        // Pausing and then stopping puts MainActivity in the background, which is the case that
        // should produce a notification.
        main.pause().stop();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        installed("com.example.other");
        // "com.example.other" is not in the stored map, so nothing may be posted.
        assertEquals(0, shadowOf(notifications).size());

        installed("com.example.puzzlequest");
        // Index 0 is the matched install's notification, because the previous check showed none
        // had been posted before it.
        Notification n = shadowOf(notifications).getAllNotifications().get(0);
        assertTrue(n.extras.getString(Notification.EXTRA_TITLE).contains("Puzzle Quest"));
        // getSavedIntent returns the intent wrapped in the notification's PendingIntent.
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(OfferWallRouteActivity.class.getName(), open.getComponent().getClassName());
        // The expected 9001 comes from the stored JSON. The default of 0 makes a missing extra
        // fail the check.
        assertEquals(9001L, open.getLongExtra("extra_offer_wall_id", 0));
        assertEquals("install_notify", open.getStringExtra("extra_offer_wall_source_page"));
    }
}
