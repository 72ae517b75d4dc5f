/*
 * Checks the rate-us pop-up on the main screen against a local backend. Each test sets the user's
 * coins on the server, calls the main activity's private needPj by reflection, and searches every
 * attached window for a choice button. A user with too few coins gets no pop-up. Of the three
 * answers, one opens a store details link and marks the user evaluated. Another starts nothing and
 * leaves the user unevaluated, and the last opens the contact screen and marks the user evaluated.
 */
package tap.coin.make.money.online.take.surveys.view.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.WindowManagerGlobal;

import app.network.api.ApiClientTest;

import backend.BackendServer;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import tap.coin.make.money.online.take.surveys.ui.connect.ConnectActivity;
import tap.coin.make.money.online.take.surveys.ui.main.MainActivity;
import tap.play.game.earn.rewards.R;
import tap.play.game.earn.rewards.StartDriver;

/** The rate-us pop-up the server asks for, and the user's answer reported back. */
@RunWith(RobolectricTestRunner.class)
public class HpjPopupTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private BackendServer.User user;
    private MainActivity main;

    @Before
    public void signIn() throws Throwable {
        ApiClientTest.startBackend();
        StartDriver.pointAppAt(ApiClientTest.backend.baseUrl());
        user = ApiClientTest.backend.users.get(ApiClientTest.registerAndSignIn());
        main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
        StartDriver.settle();
        // This clears whatever setup started, so each getNextStartedActivity below sees only
        // activities the pop-up's answers start.
        shadowOf(app).clearNextStartedActivities();
    }

    @After
    public void stop() {
        ApiClientTest.stopBackend();
        new ApiClientTest().forgetUser();
    }

    /** The main screen asks the server; the pop-up's choice button with this id, if it shows. */
    private View ask(int choice) throws InterruptedException {
        // needPj is private, so it is called by reflection; the 2 s idle lets a delayed show run
        // before the windows are read.
        ReflectionHelpers.callInstanceMethod(main, "needPj");
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        StartDriver.settle();
        // Pop-ups sit in windows of their own, listed in WindowManagerGlobal's mViews; find walks
        // each window's tree because the activity's findViewById would not reach them.
        List<View> windows = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        for (View window : windows) {
            View button = StartDriver.find(window, choice);
            if (button != null) return button;
        }
        // Null means no window holds that id, so no pop-up was shown.
        return null;
    }

    @Test
    public void aUserWithCoinsIsAskedAndRatingOpensTheStoreAndIsReported() throws Exception {
        user.coins = 1500;
        ask(R.id.du).performClick();
        StartDriver.settle();
        assertTrue(shadowOf(app).getNextStartedActivity().getDataString().contains("details?id="));
        assertTrue(user.evaluated);
        // The coins are still 1500, yet no pop-up comes back once the user is evaluated.
        assertNull("asked once", ask(R.id.du));
    }

    @Test
    public void closingReportsNothingAndComplainingOpensContactUs() throws Exception {
        // The new user's starting coins bring no pop-up; setting 1500 next does.
        assertNull("too few coins", ask(R.id.du));
        user.coins = 1500;
        ask(R.id.dr).performClick();
        StartDriver.settle();
        // This answer must leave evaluated false and start no activity.
        assertFalse(user.evaluated);
        assertNull(shadowOf(app).getNextStartedActivity());

        // Because evaluated is still false, the pop-up is offered again here.
        ask(R.id.dq).performClick();
        StartDriver.settle();
        assertEquals(ConnectActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(user.evaluated);
    }
}
