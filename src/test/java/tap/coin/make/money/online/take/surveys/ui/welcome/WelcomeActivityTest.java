package tap.coin.make.money.online.take.surveys.ui.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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
import org.robolectric.util.ReflectionHelpers;

import tap.coin.make.money.online.take.surveys.ui.main.MainActivity;
import tap.coin.make.money.online.take.surveys.view.popup.NormalPopup;
import tap.play.game.earn.rewards.R;
import tap.play.game.earn.rewards.StartDriver;

/** J1 as the launcher starts it: the device registers and the main screen shows the server's tabs. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {
    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start();
        StartDriver.pointAppAt(backend.baseUrl());
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    private WelcomeActivity launch() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        String name = app.getPackageManager().queryIntentActivities(launcher, 0).get(0).activityInfo.name;
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, launcher.setClassName(app, name)).setup().get();
        StartDriver.settle();
        return welcome;
    }

    @Test
    public void coldStartReachesTheMainScreenWithTheServersTabs() throws Exception {
        launch();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().windowFocusChanged(true).get();
        StartDriver.settle();
        List<String> titles = new ArrayList<>();
        texts(main.findViewById(R.id.x0), titles);
        assertEquals(List.of("Earn", "Play", "Tasks", "Me"), titles);
        assertEquals(View.VISIBLE, main.findViewById(R.id.gr).getVisibility());
    }

    @Test
    public void refusedRegistrationShowsTheErrorPopup() throws Exception {
        backend.refuseRegistration = BackendServer.UNKNOWN_USER;
        WelcomeActivity welcome = launch();
        NormalPopup popup = ReflectionHelpers.getField(welcome, "mNormalPopup");
        assertTrue(popup.isShowing());
        assertEquals(welcome.getString(R.string.p4), popup.messageText.getText().toString());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    private static void texts(View view, List<String> out) {
        if (view instanceof TextView && view.isShown()) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
