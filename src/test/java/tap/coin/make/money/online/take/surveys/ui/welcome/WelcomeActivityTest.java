/*
 * Drives the welcome screen under Robolectric against a BackendServer started fresh for each test,
 * then follows the screens it asks for. Each test launches it with a launcher or deep-link intent
 * and lets StartDriver.settle run the pending work. It then reads the started-activity queue
 * through started() and builds the next screen itself with open(). Every screen open() builds goes
 * into the shared static list, and stopBackend tears all of them down before the server stops, so
 * no screen outlives its test.
 */
package tap.coin.make.money.online.take.surveys.ui.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import android.net.Uri;

import app.network.api.ApiClientTest;
import backend.BackendServer;

import java.util.ArrayList;
import java.util.List;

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
import tap.coin.make.money.online.take.surveys.view.popup.global.VpnConfigViewModel;
import tap.coin.make.money.online.take.surveys.view.popup.NormalPopup;
import tap.play.game.earn.rewards.R;
import tap.play.game.earn.rewards.StartDriver;

/**
 * The welcome screen as the launcher (or a deep link) starts it: the device registers and the main
 * screen shows the server's tabs; a refused registration shows the error popup, the VPN code the VPN
 * popup.
 */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {
    /**
     * A new server per test; a test sets its refuseRegistration field before launching to make
     * registration fail.
     */
    private BackendServer backend;
    /** Screens of this test, closed after it: the process's event bus would still hold them. */
    private static final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void startBackend() throws Exception {
        // The app is pointed at this server before the providers are created and before any screen
        // launches, so every call made during launch reaches this test's server.
        backend = BackendServer.start();
        StartDriver.pointAppAt(backend.baseUrl());
        StartDriver.createProviders();
    }

    @After
    public void stopBackend() {
        // Each screen is paused, stopped and destroyed in lifecycle order; clearing the list
        // afterwards keeps a later test from destroying them a second time.
        for (ActivityController<?> screen : screens) screen.pause().stop().destroy();
        screens.clear();
        // Stopped last, after no screen is left to call it.
        backend.stop();
    }

    /**
     * Takes the first activity the package declares for the launcher intent, so the test starts
     * whatever the manifest names; get(0) fails the test if there is none.
     */
    private WelcomeActivity launch() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        String name = app.getPackageManager().queryIntentActivities(launcher, 0).get(0).activityInfo.name;
        return launch(launcher.setClassName(app, name));
    }

    /**
     * Built through open() so it is torn down after the test, then settled so the registration
     * reply has been handled before the test looks at popups or started screens.
     */
    private static WelcomeActivity launch(Intent intent) throws InterruptedException {
        WelcomeActivity welcome = open(WelcomeActivity.class, intent);
        StartDriver.settle();
        return welcome;
    }

    @Test
    public void coldStartReachesTheMainScreenWithTheServersTabs() throws Exception {
        launch();
        // The welcome screen only asks for Main; the test builds Main from that intent and settles
        // it so the server's reply has been applied.
        MainActivity main = open(MainActivity.class, started(MainActivity.class));
        StartDriver.settle();
        List<String> titles = new ArrayList<>();
        // The texts found under this view are compared in order against the expected tab titles.
        titles.addAll(StartDriver.texts(main.findViewById(R.id.x0)));
        // the server's list is applied in place: the open tab (home) stays as built, the others are the server's
        assertEquals(List.of("Home", "Play", "Tasks", "Me"), titles);
        assertEquals(View.VISIBLE, main.findViewById(R.id.gr).getVisibility());
    }

    @Test
    public void refusedRegistrationShowsTheErrorPopup() throws Exception {
        // Set before launch, so the first registration call is refused with the unknown-user code.
        backend.refuseRegistration = BackendServer.UNKNOWN_USER;
        WelcomeActivity welcome = launch();
        // The popup is read by reflection from the screen's private field.
        NormalPopup popup = ReflectionHelpers.getField(welcome, "mNormalPopup");
        assertTrue(popup.isShowing());
        assertEquals(welcome.getString(R.string.p4), popup.messageText.getText().toString());
        // Null means nothing was started at all: after the refusal the user stays on the welcome
        // screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void vpnCodeShowsTheVpnPopup() throws Exception {
        // A refusal with code 1101; the popup checked is the one held by the VpnConfigViewModel
        // singleton, not by the screen.
        backend.refuseRegistration = 1101;
        launch();
        assertTrue(VpnConfigViewModel.getInstance().vpnPopup.isShowing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void deepLinkedOfferComesFirstOnTheHomeTabAndOpens() throws Throwable {
        // The shared ApiClientTest helpers must target this test's server before they register, so
        // the welcome screen starts with a signed-in user.
        ApiClientTest.backend = backend;
        ApiClientTest.registerAndSignIn();
        Application app = RuntimeEnvironment.getApplication();
        // A view intent aimed straight at the welcome class, carrying offer id 9002 in the
        // deep_link_sub1 query parameter.
        launch(new Intent(Intent.ACTION_VIEW, Uri.parse("https://link.example/open?deep_link_sub1=9002"))
                .setClass(app, WelcomeActivity.class));
        MainActivity main = open(MainActivity.class, started(MainActivity.class));
        StartDriver.settle();

        RecyclerView offers = main.findViewById(R.id.y7);
        // getChildAt(1) is the second laid-out row of the list; its title must be Card Master.
        assertEquals("Card Master", ((TextView) offers.getChildAt(1).findViewById(R.id.a52)).getText().toString());
        Intent route = started(OfferWallRouteActivity.class);
        // The default 0 makes a missing extra fail, just as a wrong id would.
        assertEquals(9002L, route.getLongExtra("extra_offer_wall_id", 0));
    }

    /** The last screen of this kind that the app asked for. */
    static Intent started(Class<?> cls) {
        // Drains the whole started-activity queue and keeps the last intent for the class, so a
        // later call sees only screens started after this one; the assertion fails the test when
        // none matched.
        Intent found = null;
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (cls.getName().equals(i.getComponent().getClassName())) found = i;
        }
        assertNotNull(cls.getSimpleName() + " not started", found);
        return found;
    }

    static <T extends Activity> T open(Class<T> cls, Intent intent) {
        // setup runs create, start and resume; the screen is then given window focus, as a resumed
        // screen has on a device.
        ActivityController<T> screen = Robolectric.buildActivity(cls, intent).setup().windowFocusChanged(true);
        // Registered so stopBackend tears it down after the test.
        screens.add(screen);
        return screen.get();
    }
}
