/*
 * Checks that a tab tap on the main screen, and opening the screen from the resident notification,
 * reach analytics. Events are read back from the log lines tagged SensorsDataAPI, which the SDK
 * writes when logging is enabled. Before each test the backend from ApiClientTest is started, the
 * app is pointed at it, and the SDK is started with SensorsTracker's collect URL. After each test
 * the backend stops and the signed-in user is forgotten. The test signs in, opens MainActivity,
 * taps the tab labelled Tasks, and then delivers a notification intent.
 */
package app.core;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.network.api.ApiClientTest;

import com.sensorsdata.analytics.android.sdk.SAConfigOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import me.majiajie.pagerbottomtabstrip.item.BaseTabItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import tap.coin.make.money.online.take.surveys.ui.main.MainActivity;
import tap.play.game.earn.rewards.R;
import tap.play.game.earn.rewards.StartDriver;

/** What the user does on the main screen reaches analytics (the SensorsData stand-in logs it here). */
@RunWith(RobolectricTestRunner.class)
public class SensorsTrackerTest {

    @Before
    public void start() throws Exception {
        ApiClientTest.startBackend();
        StartDriver.pointAppAt(ApiClientTest.backend.baseUrl());
        // enableLog(true) makes the SDK log the events it tracks, which is what tracked() reads.
        SensorsDataAPI.startWithConfigOptions(RuntimeEnvironment.getApplication(),
                new SAConfigOptions(SensorsTracker.getCollectUrl()).enableLog(true));
    }

    @After
    public void stop() {
        ApiClientTest.stopBackend();
        // Clears AppConfig so the next test starts signed out.
        new ApiClientTest().forgetUser();
    }

    private static String tracked() {
        StringBuilder all = new StringBuilder();
        // Joins every message logged under the tag, one per line, so a test can search them all
        // with contains.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SensorsDataAPI")) all.append(item.msg).append('\n');
        return all.toString();
    }

    /**
     * Depth-first search for the first TextView whose text equals the given text; returns null if
     * there is none.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        // The instanceof check in the loop condition ends the loop at once for views that are not
        // groups.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void aTabTapAndTheResidentNotificationsOpeningAreTracked() throws Throwable {
        ApiClientTest.registerAndSignIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        StartDriver.settle();
        View tab = withText(main.findViewById(R.id.x0), "Tasks");
        while (!(tab instanceof BaseTabItem)) tab = (View) tab.getParent();
        tab.performClick();
        StartDriver.settle();
        assertTrue(tracked(), tracked().contains("tab_click {\"location\":\"event\""));

        // Calls onNewIntent directly with the extras that mark a click on the resident
        // notification.
        main.onNewIntent(new Intent().putExtra("extra_notification_click", true).putExtra("extra_main_show_type", "resident_push"));
        StartDriver.settle();
        assertTrue(tracked(), tracked().contains("resident_push_click"));
    }
}
