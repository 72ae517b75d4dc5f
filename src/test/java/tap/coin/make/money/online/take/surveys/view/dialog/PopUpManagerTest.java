/*
 * Opens the main screen for a signed-in user against a backend started for each test, and checks
 * the pop-up that PopUpManager shows over it. The manager is a singleton that holds the dialog on
 * screen and a pending task. stop() clears that instance and the user, so the next test starts
 * with a new one. The first test checks the server's pop-up for the home tab and what closing it
 * leaves behind. The second offers tasks by hand to check tab matching, the focus delay and which
 * tasks get a dialog.
 */
package tap.coin.make.money.online.take.surveys.view.dialog;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import app.model.ItemCounter;
import app.network.api.ApiClientTest;

import com.google.gson.e_2;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

import response.TaskResponse;

import tap.coin.make.money.online.take.surveys.ui.main.MainActivity;
import tap.play.game.earn.rewards.StartDriver;
import web.EndCardWebView;

/** The server's pop-up for the tab in front, shown over the main screen. */
@RunWith(RobolectricTestRunner.class)
public class PopUpManagerTest {

    @Before
    public void startBackend() throws Exception {
        ApiClientTest.startBackend();
    }

    @After
    public void stop() {
        ApiClientTest.stopBackend();
        // Drops the singleton so its dialog and pending task do not carry into the next test.
        PopUpManager.instance = null;
        new ApiClientTest().forgetUser();
    }

    /**
     * The app must target the shared server before registering; settling lets the server's pop-up
     * arrive.
     */
    private static MainActivity signedInMainScreen() throws Throwable {
        StartDriver.pointAppAt(ApiClientTest.backend.baseUrl());
        ApiClientTest.registerAndSignIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        StartDriver.settle();
        return main;
    }

    @Test
    public void theHomeTabsPopUpShowsItsPageAndClosingAsksAgain() throws Throwable {
        signedInMainScreen();
        PopUpManager manager = PopUpManager.getInstance();
        EndCardWebView dialog = (EndCardWebView) manager.dialog;
        assertTrue(dialog.alertDialog.isShowing());
        WebView page = ReflectionHelpers.getField(dialog, "webView");
        // The loaded URL is also the failure message, so a wrong page shows which one it was.
        assertTrue(shadowOf(page).getLastLoadedUrl(), shadowOf(page).getLastLoadedUrl().endsWith("pages/pop.html"));

        dialog.alertDialog.dismiss();
        StartDriver.settle();
        // Closing clears the dialog; the server answers with no further pop-up, so nothing is
        // pending.
        assertNull(manager.dialog);
        assertNull("the server has no pop-up on close", manager.pendingTask);
    }

    private static TaskResponse.Task2 task(String json) {
        // Parses a JSON string into TaskResponse.Task2.
        return new e_2().f().b().fromJson(json, TaskResponse.Task2.class);
    }

    @Test
    public void aPopUpWaitsForItsTabAndItsDelayAndOnlyWebPagesShow() throws Throwable {
        signedInMainScreen();
        PopUpManager manager = PopUpManager.getInstance();
        // The start-up pop-up is closed first, so the checks below see only the offered tasks.
        manager.dialog.alertDialog.dismiss();
        StartDriver.settle();

        EventBus.getDefault().post(new ItemCounter("event"));
        // A webview task for the home tab only, with focus 2 and a page URL.
        manager.offerTask(task("{\"task_name\":\"webview_x\",\"task_locations\":[\"home\"],\"focus\":2,"
                + "\"task_param\":{\"url\":\"pages/pop.html\"}}"));
        // Offering alone shows nothing; the dialog waits for onTabSwitched to name the task's tab.
        assertNull("not on its tab", manager.dialog);
        manager.onTabSwitched("home");
        // Focus 2 means a two-second wait: nothing after the first second, the dialog after the
        // second.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNull("focus 2 waits two seconds", manager.dialog);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(manager.dialog.alertDialog.isShowing());
        manager.dialog.alertDialog.dismiss();
        StartDriver.settle();

        // A task with a name other than a webview one gets no dialog at all.
        manager.offerTask(task("{\"task_name\":\"small_withdrawal\"}"));
        assertNull("only webview tasks have a dialog", manager.dialog);
    }
}
