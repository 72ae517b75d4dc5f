/*
 * Push handling is tested against a local backend. Each message is built the way the host would
 * deliver it and passed to a freshly created service, then the posted notifications, their tap and
 * delete intents, and the reports the backend collected are inspected. @Before starts the backend,
 * points the app at it and clears a preference store; @After stops it, so no test sees another's
 * reports. StartDriver.settle follows each action before anything is read back.
 */
package tap.coin.make.money.online.take.surveys.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import app.core.AppConfig;
import app.core.PrefsStore;

import backend.BackendServer;

import com.google.firebase.messaging.RemoteMessage;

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
import tap.coin.make.money.online.take.surveys.ui.offerwalldetail.OfferWallRouteActivity;
import tap.coin.make.money.online.take.surveys.view.bottomtab.BaseBottomTab;
import tap.play.game.earn.rewards.StartDriver;

/** A push message as the host hands it to the service, its notification, tap and dismissal. */
@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {
    private BackendServer backend;
    private NotificationManager notifications;

    @Before
    public void start() throws Exception {
        backend = BackendServer.start();
        StartDriver.pointAppAt(backend.baseUrl());
        PrefsStore.rewardsKolPrefs().clear();
        notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @After
    public void stop() {
        backend.stop();
    }

    /** What the host (Firebase Messaging) does with a data message: hands it to the created service. */
    private void push(String msgId, String... keysAndValues) throws InterruptedException {
        RemoteMessage.Builder message = new RemoteMessage.Builder("sender@fcm.googleapis.com");
        // A null id sends the message without msg_id, which the repeat test relies on.
        if (msgId != null) message.addData("msg_id", msgId);
        // Arguments are read as key and value pairs, so an odd count would fail on the missing
        // value.
        for (int i = 0; i < keysAndValues.length; i += 2) message.addData(keysAndValues[i], keysAndValues[i + 1]);
        // A new service instance handles every message, so dropping a repeat must rest on state
        // kept outside the service object.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(message.build());
        StartDriver.settle();
    }

    private List<Notification> posted() {
        return shadowOf(notifications).getAllNotifications();
    }

    private static Intent tapOf(Notification n) {
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    private String reports() {
        // Reads under the buffer's lock, because the backend adds reports on its own side while
        // the test reads them.
        synchronized (backend.reports) {
            return backend.reports.toString();
        }
    }

    @Test
    public void aMessageBecomesANotificationWhoseTapOpensTheTabAndIsReported() throws Exception {
        push("m1", "title", "Bonus", "text", "Claim 100 coins", "link", "tapcoin://maintab?showtype=x&page=mine");
        Notification n = posted().get(0);
        assertEquals("Bonus", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Claim 100 coins", n.extras.getString(Notification.EXTRA_TEXT));
        Intent tap = tapOf(n);
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        // The page=mine parameter of the link comes through as the tap's extra_main_index.
        assertEquals("mine", tap.getStringExtra("extra_main_index"));

        PrefsStore.mainTabPrefs().clear(); // no tab list cached: the built-in tabs, then the server's
        MainActivity main = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
        StartDriver.settle();
        assertEquals("mine", main.getCurrentTab()); // a cold start lands on the asked tab, every tab kept
        assertEquals(List.of("home", "game", "event", "mine"), ReflectionHelpers.getField(main, "mFragmentTags"));
        List<String> bar = new ArrayList<>();
        for (int i = 0; i < main.mBinding.navigationBar.getChildCount(); i++)
            bar.add(((BaseBottomTab) main.mBinding.navigationBar.getChildAt(i)).getTitle());
        assertEquals(List.of("Earn", "Play", "Tasks", "Mine"), bar);
        // Index 3 is the fourth tab, matching 'mine' at the end of both lists.
        assertEquals(3, main.mBinding.scrollPage.getCurrentItem());
        // Type 2 together with the message id in the collected reports marks the tap as reported;
        // the full report text is the failure message.
        assertTrue(reports(), reports().contains("\"type\":2") && reports().contains("m1"));
    }

    @Test
    public void repeatsWithinHalfAnHourAndUninstallTrackingAreDropped() throws Exception {
        push("m2", "title", "a");
        push("m2", "title", "a");
        push("m3", "title", "b", "af-uinstall-tracking", "1");
        push(null, "title", "c");
        push(null, "title", "c");
        // Counting gives 3: m2 once, m3 dropped for uninstall tracking, and both id-less pushes,
        // which the repeat check does not merge.
        assertEquals(3, posted().size());
    }

    @Test
    public void eachLinkOpensItsScreen() throws Exception {
        // The register uid belongs to a user the backend created, set before the offer-wall
        // pushes.
        AppConfig.getInstance().setRegisterUid(backend.newUser().uid, false);
        push("w", "link", "https://pay.example/cashlog");
        push("o", "link", "xblocal://offerwall?showmodalid=7&placement=top");
        push("s", "link", "xblocal://offerwall?tab=games");
        push("n", "link", "ftp://elsewhere");
        List<Notification> all = posted();
        // The unrecognised scheme still yields a notification, as the count of 4 shows.
        assertEquals(4, all.size());
        Intent route = find(all, OfferWallRouteActivity.class);
        // showmodalid and placement from the link reach the route screen as its id and placement
        // extras.
        assertEquals(7L, route.getLongExtra("extra_offer_wall_id", 0));
        assertEquals("top", route.getStringExtra("extra_offer_wall_placement"));
        // no offer-wall link cached yet: the session link comes from the server, the path kept
        List<String> links = new java.util.ArrayList<>();
        for (Notification n : all) links.add(tapOf(n).getStringExtra("extra_web_page_link"));
        assertTrue(links.toString(), links.contains("https://pay.example/cashlog"));
        // The trailing '&' requires more parameters to follow the kept query.
        assertTrue(links.toString(), links.stream().anyMatch(l -> l != null && l.startsWith(backend.baseUrl() + "offerwall/") && l.contains("?tab=games&")));
        // At least one tap must open the main screen.
        find(all, MainActivity.class);
    }

    /**
     * Returns the tap intent of the first notification that opens the given screen, and fails with
     * the screen's name if none does.
     */
    private static Intent find(List<Notification> all, Class<?> screen) {
        for (Notification n : all) {
            if (screen.getName().equals(tapOf(n).getComponent().getClassName())) return tapOf(n);
        }
        throw new AssertionError(screen.getSimpleName());
    }

    @Test
    public void aCoinRemarkTakesTheCustomLayoutAndValidTsTheTimeout() throws Exception {
        // One hour ahead, in epoch seconds, the unit valid_ts is sent in.
        long validTs = System.currentTimeMillis() / 1000 + 3600;
        push("r", "title", "t", "remark", "{\"coin\":\"+100\"}", "show", "{\"valid_ts\":\"" + validTs + "\"}");
        Notification n = posted().get(0);
        assertTrue(n.contentView != null && n.bigContentView != null);
        // The timeout must be within 60 s of 3,600,000 ms, one hour; the slack covers the time
        // between computing validTs and posting.
        assertTrue(String.valueOf(n.getTimeoutAfter()), Math.abs(n.getTimeoutAfter() - 3_600_000L) < 60_000L);

        // a message whose valid_ts has already passed is not shown at all
        push("late", "title", "gone", "show", "{\"valid_ts\":\"" + (validTs - 7200) + "\"}");
        assertEquals(1, posted().size());
    }

    @Test
    public void dismissingCancelsThatNotificationAndReportsIt() throws Exception {
        push("d1", "title", "first");
        push("d2", "title", "second");
        Notification second = null;
        for (Notification n : posted()) {
            if ("second".equals(n.extras.getString(Notification.EXTRA_TITLE))) second = n;
        }
        // Firing the delete intent stands in for the user dismissing the second notification.
        second.deleteIntent.send();
        StartDriver.settle();
        assertEquals(1, posted().size());
        assertEquals("first", posted().get(0).extras.getString(Notification.EXTRA_TITLE));
        // Type 3 together with d2 marks the dismissal report.
        assertTrue(reports(), reports().contains("\"type\":3") && reports().contains("d2"));

        // the float window's end is only announced before Android O; here it starts nothing
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("notification_tapplay_float_destroy")
                .setClassName(RuntimeEnvironment.getApplication(), NotificationBroadcastReceiver.class.getName()));
        StartDriver.settle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    @Test
    public void aNewTokenIsStoredAndReported() throws Exception {
        // The token arrives through the callback of a freshly created service, the same way
        // messages are delivered above.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onNewToken("token-1");
        StartDriver.settle();
        assertEquals("token-1", AppConfig.getInstance().getFcmToken());
        assertTrue(reports(), reports().contains("v1/users/report_data") && reports().contains("token-1"));
    }
}
