/*
 * Checks the resident notification that ShowUserDataWorker posts, against a backend shared by the
 * whole class. Before each test, WorkManager is reset and set up by hand with a factory that keeps
 * the worker it creates in a static field, so a test can call that worker's methods directly.
 * Prefs are cleared at the same point. The first test lets the main screen enqueue the unique work
 * and reads back the notification with id 11017. The second drives shouldShowNotification through
 * the rules for how long the user has been away.
 */
package tap.coin.make.money.online.take.surveys.utils.tpworker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.work.Configuration;
import androidx.work.ListenableWorker;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkerFactory;
import androidx.work.WorkerParameters;
import androidx.work.impl.WorkManagerImpl;

import app.core.AppConfig;
import app.core.PrefsStore;
import app.network.api.ApiClientTest;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.util.ReflectionHelpers;

import tap.coin.make.money.online.take.surveys.ui.main.MainActivity;
import tap.play.game.earn.rewards.R;
import tap.play.game.earn.rewards.StartDriver;

/** The main screen puts on the periodic work, which shows the balance and opens the main screen. */
@RunWith(RobolectricTestRunner.class)
public class ShowUserDataWorkerTest {
    /**
     * The last worker the factory made; each new one replaces it.
     */
    private static ShowUserDataWorker worker;
    private final Context app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startBackend() throws Exception {
        // One server for the class; the signed-in user is forgotten after each test instead.
        ApiClientTest.startBackend();
    }

    @AfterClass
    public static void stopBackend() {
        ApiClientTest.stopBackend();
    }

    /** What WorkManager's start-up provider does on a device, with the workers it makes kept here. */
    @Before
    public void startWorkManager() {
        // Clears the delegate and the default instance left by an earlier test, since WorkManager
        // refuses a second initialize() while an instance exists.
        WorkManagerImpl.setDelegate(null);
        ReflectionHelpers.setStaticField(WorkManagerImpl.class, "sDefaultInstance", null);
        WorkManager.initialize(app, new Configuration.Builder().setDefaultProcessName(Application.getProcessName())
                .setWorkerFactory(new WorkerFactory() {
                    @Override
                    public ListenableWorker createWorker(@NonNull Context context, @NonNull String name, @NonNull WorkerParameters params) {
                        // Every worker this WorkManager runs is built as ShowUserDataWorker,
                        // whatever class name the request carries.
                        return worker = new ShowUserDataWorker(context, params);
                    }
                }).build());
        PrefsStore.rewardsKolPrefs().clear();
    }

    @After
    public void forgetUser() {
        new ApiClientTest().forgetUser();
    }

    private Notification resident() {
        // Null when nothing with id 11017 has been posted.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(11017);
    }

    @Test
    public void theMainScreensWorkShowsTheBalanceAndOpensTheMainScreen() throws Throwable {
        // The app must target the shared server before the user is registered and signed in.
        StartDriver.pointAppAt(ApiClientTest.backend.baseUrl());
        long uid = ApiClientTest.registerAndSignIn();
        // a balance of 530 coins, 30 of them earned today
        ApiClientTest.backend.users.get(uid).coins = 530;
        ApiClientTest.backend.users.get(uid).earned.put(ApiClientTest.backend.today(), 30L);
        // Turned on before the main screen starts.
        PrefsStore.rewardsKolPrefs().put("sp_work_push", true);
        // the work waits for a network with Internet access
        ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities online = ShadowNetworkCapabilities.newInstance();
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        // The capabilities are attached to the current active network.
        shadowOf(network).setNetworkCapabilities(network.getActiveNetwork(), online);
        // Only the main screen enqueues the work here; the test never enqueues it itself.
        Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
        StartDriver.settle();

        // get(0) is the only entry under the unique name showAccount.
        assertEquals(WorkInfo.State.ENQUEUED, WorkManager.getInstance(app).getWorkInfosForUniqueWork("showAccount").get().get(0).getState());
        // contentView is a RemoteViews; applying it inflates real views whose texts can be read.
        View shown = resident().contentView.apply(app, null);
        assertEquals("Player " + uid, ((TextView) shown.findViewById(R.id.a_z)).getText().toString());
        // 30 is today's earnings from the setup, not the 530 balance.
        assertEquals("30", ((TextView) shown.findViewById(R.id.a_u)).getText().toString());
        // The saved intent is what tapping the notification starts.
        Intent tap = shadowOf(resident().contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("resident_push", tap.getStringExtra("extra_main_show_type"));
    }

    @Test
    public void theNotificationWaitsLongerTheLongerTheUserIsAway() throws Exception {
        WorkManager work = WorkManager.getInstance(app);
        // The delayed, tagged request waits an hour so its cancellation can be checked at the end;
        // the undelayed one runs at once and makes the worker the factory keeps.
        work.enqueue(new OneTimeWorkRequest.Builder(ShowUserDataWorker.class).addTag("requestAccountWorker")
                .setInitialDelay(1, TimeUnit.HOURS).build());
        work.enqueue(OneTimeWorkRequest.from(ShowUserDataWorker.class));
        StartDriver.settle();
        // With no user token the run posts nothing.
        assertNull("signed out: nothing shows", resident());

        // A token makes the user count as signed in for the direct calls below.
        AppConfig.getInstance().setUserToken("token", false);
        long day = TimeUnit.DAYS.toMillis(1), now = System.currentTimeMillis();
        PrefsStore.rewardsKolPrefs().put("sp_user_in_app", now - day / 2);
        // Away half a day: the first call already says show.
        assertTrue(worker.shouldShowNotification());
        PrefsStore.rewardsKolPrefs().put("sp_user_in_app", now - day - 60_000);
        // Away a little over a day: twelve calls in a row say no and the thirteenth says yes, so
        // the calls keep a count between them.
        for (int run = 1; run <= 12; run++) assertFalse("run " + run, worker.shouldShowNotification());
        assertTrue(worker.shouldShowNotification());

        PrefsStore.rewardsKolPrefs().put("sp_user_in_app", now - 8 * day);
        // Away eight days: no notification, and the waiting tagged request is cancelled as well.
        assertFalse(worker.shouldShowNotification());
        assertEquals(WorkInfo.State.CANCELLED, work.getWorkInfosByTag("requestAccountWorker").get().get(0).getState());
    }
}
