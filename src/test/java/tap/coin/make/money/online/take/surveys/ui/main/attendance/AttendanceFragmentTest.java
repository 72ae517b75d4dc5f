package tap.coin.make.money.online.take.surveys.ui.main.attendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import app.core.AppConfig;
import app.core.AppConstants;
import app.network.api.ApiClientTest;

import backend.BackendServer;

import androidx.recyclerview.widget.RecyclerView;
import androidx.work.impl.WorkManagerImpl;

import app.ad.AdManager;
import app.ad.BaseAd;
import app.ad.FullAdListener;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import tap.coin.make.money.online.take.surveys.ui.main.MainActivity;
import tap.coin.make.money.online.take.surveys.ui.novice.NoviceTaskActivity;
import tap.coin.make.money.online.take.surveys.ui.web.WebPopActivity;
import tap.play.game.earn.rewards.R;
import tap.play.game.earn.rewards.StartDriver;

/** The event tab of a signed-in user's main screen, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class AttendanceFragmentTest {
    BackendServer backend;
    BackendServer.User user;
    Application app;
    ActivityController<MainActivity> main;

    @Before
    public void signIn() throws Throwable {
        backend = ApiClientTest.backend = BackendServer.start();
        StartDriver.pointAppAt(backend.baseUrl());
        StartDriver.createProviders();
        StartDriver.awaitStartTasks();
        user = backend.users.get(ApiClientTest.registerAndSignIn());
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void stop() {
        main.pause().stop().destroy();
        AppConstants.showLoginPopup = true; // once per process: the next test's process shows it
        AdManager.getInstance().reset();
        // the start-up provider's WorkManager belongs to this test's application
        WorkManagerImpl.setDelegate(null);
        ReflectionHelpers.setStaticField(WorkManagerImpl.class, "sDefaultInstance", null);
        new ApiClientTest().forgetUser();
        backend.stop();
    }

    /** The main screen as the launcher's next screen opens it, with the user's tap on the event tab. */
    AttendanceFragment eventTab() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().windowFocusChanged(true);
        StartDriver.settle();
        tap(main.get().findViewById(R.id.x0), "Tasks");
        StartDriver.settle();
        while (shadowOf(app).getNextStartedActivity() != null) { }
        return (AttendanceFragment) main.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof AttendanceFragment).findFirst().get();
    }

    @Test
    public void checkInThenAlreadySignedPopupThenClaimAMission() throws Exception {
        user.progress.put(301L, 1); // a friend came with the user's invite code
        AttendanceFragment fragment = eventTab();
        View tab = fragment.getView();
        tab.findViewById(R.id.a6d).performClick();
        StartDriver.settle();
        assertEquals(10, user.coins);
        assertEquals(1, user.streak);
        assertEquals("10", fragment.mBinding.loadView1.amountText.getText().toString());
        // the check-in's reward pop-up opens the server's page
        Intent pop = shadowOf(app).getNextStartedActivity();
        assertEquals(WebPopActivity.class.getName(), pop.getComponent().getClassName());
        assertTrue(pop.getStringExtra("extra_web_page_link").startsWith(backend.baseUrl() + "pages/pop.html?checkin_day=1&advertiser_id="));

        // a second tap on today's calendar entry: the already-signed popup, no second check-in
        tab.findViewById(R.id.ac4).performClick();
        List<View> windows = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        assertTrue(windows.stream().anyMatch(w -> w.isShown() && row(w, app.getString(R.string.pd)) != null));
        assertEquals(10, user.coins);
        StartDriver.settle();

        // the sign-in mission is done: its reward is claimed (a newbie task, without an ad)
        button(tab, "Sign in").performClick();
        StartDriver.settle();
        assertEquals(30, user.coins);
        assertTrue(user.claimed.contains(100L));
        assertEquals(app.getString(R.string.k9), label(tab, "Sign in"));

        // the extra mission, claimed beside the newbie ones, at the list's end
        RecyclerView list = tab.findViewById(R.id.y7);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        StartDriver.settle();
        button(tab, "Invite a friend").performClick();
        StartDriver.settle();
        assertEquals(530, user.coins);
        assertEquals(app.getString(R.string.k9), label(tab, "Invite a friend"));
    }

    @Test
    public void goDoATaskByItsKindAndReportProgressOnReturn() throws Exception {
        View tab = eventTab().getView();
        button(tab, "Answer 2 questions").performClick();
        Intent question = shadowOf(app).getNextStartedActivity();
        assertEquals(NoviceTaskActivity.class.getName(), question.getComponent().getClassName());
        assertEquals("nt_tapcoin_question", question.getStringExtra("extra_novice_question"));

        // back from the questionnaire, then off to the Telegram group; coming back reports it
        main.pause().stop().restart().start().resume();
        StartDriver.settle();
        button(tab, "Join our Telegram group").performClick();
        Intent telegram = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, telegram.getAction());
        assertEquals("https://t.me/example", telegram.getDataString());
        assertNull(user.progress.get(103L));
        Thread.sleep(3100);
        main.pause().stop().restart().start().resume();
        StartDriver.settle();
        assertEquals(Integer.valueOf(1), user.progress.get(103L));
        StartDriver.settle();
        assertEquals(app.getString(R.string.kt), label(tab, "Join our Telegram group"));
    }

    /** MAX's part, which can fetch no ads here: a filled ad whose show plays to its reward and closes. */
    static class FilledAd extends BaseAd {
        FullAdListener listener;
        boolean displayFails;

        FilledAd(boolean interstitial) {
            listener = AdManager.getInstance().relay(interstitial);
        }

        @Override public String getAdType() { return "filled"; }
        @Override public String getAdName() { return "filled"; }
        @Override public void createAd(Activity activity, String unitId, FullAdListener listener) { }
        @Override public void destroyAd() { }
        @Override public boolean isAdShown() { return false; }
        @Override public boolean isAdReady() { return true; }
        @Override public void requestAd() { }
        @Override public void attachActivity(Activity activity) { }

        @Override
        public boolean canShow() {
            if (displayFails) {
                listener.onAdDisplayFailed(-23, "display failed");
                return true;
            }
            listener.onAdShowed();
            listener.onAdRewarded();
            listener.onAdHidden();
            return true;
        }
    }

    @Test
    public void claimAfterARewardedVideoAndOnceForAHomeVideoWatchedToTheEnd() throws Exception {
        for (long id = 100; id <= 103; id++) user.claimed.add(id);
        user.progress.put(201L, 3);
        AppConfig.getInstance().setAfStatus("organic");
        AdManager.getInstance().rewarded = new FilledAd(false);
        View tab = eventTab().getView();
        button(tab, "Watch 3 videos").performClick();
        StartDriver.settle();
        assertTrue(user.claimed.contains(201L));
        assertEquals(30, user.coins);
        assertEquals(app.getString(R.string.k9), label(tab, "Watch 3 videos"));
        // the daily task's reward pop-up opens the server's page
        Intent pop = shadowOf(app).getNextStartedActivity();
        assertEquals(WebPopActivity.class.getName(), pop.getComponent().getClassName());
        assertTrue(pop.getStringExtra("extra_web_page_link").startsWith(backend.baseUrl() + "pages/pop.html?bonus=30&advertiser_id="));

        // the home entry's video plays to its reward: the app claims at the callback, once
        homeVideoIsClaimedOnce();
        // the day's limit reached, a video is refused until the next day, which pays it
        user.videosToday = 5;
        tap(main.get().getWindow().getDecorView(), "Watch a video");
        StartDriver.settle();
        assertEquals(50, user.coins);
        backend.dayOffset = 1;
        tap(main.get().getWindow().getDecorView(), "Watch a video");
        StartDriver.settle();
        assertEquals(70, user.coins);
        assertEquals(1, user.videosToday);
    }

    @Test
    public void interstitialForAttributedUsersClaimsOnceAndAVideoFromHomeThatFailsIsClaimedByTheApp() throws Exception {
        for (long id = 100; id <= 103; id++) user.claimed.add(id);
        user.progress.put(201L, 3);
        AppConfig.getInstance().setAfStatus("non-organic");
        AdManager.getInstance().interstitial = new FilledAd(true);
        FilledAd video = new FilledAd(false);
        video.displayFails = true;
        AdManager.getInstance().rewarded = video;
        View tab = eventTab().getView();
        // the interstitial hands the reward on when rewarded and again when closed: one claim counts
        button(tab, "Watch 3 videos").performClick();
        StartDriver.settle();
        assertEquals(30, user.coins);

        // the home entry's video: the ad fails to show, so the app claims at the callback itself
        homeVideoIsClaimedOnce();
    }

    /** The home tab's "Watch a video" entry: its video is claimed once (20 coins, one video today). */
    private void homeVideoIsClaimedOnce() throws Exception {
        tap(main.get().findViewById(R.id.x0), "Home");
        StartDriver.settle();
        tap(main.get().getWindow().getDecorView(), "Watch a video");
        StartDriver.settle();
        assertEquals(50, user.coins);
        assertEquals(1, user.videosToday);
    }

    static View row(View root, String title) {
        View found = null;
        if (root instanceof TextView && ((TextView) root).getText().toString().startsWith(title)) return root.getParent() instanceof View ? (View) root.getParent() : root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount() && found == null; i++) found = row(((ViewGroup) root).getChildAt(i), title);
        }
        return found;
    }

    /** The button of the mission row with this title. */
    static View button(View tab, String title) {
        View v = row(tab, title);
        while (v.findViewById(R.id.p4) == null) v = (View) v.getParent();
        return v.findViewById(R.id.p4);
    }

    static String label(View tab, String title) {
        return ((TextView) button(tab, title).findViewById(R.id.a54)).getText().toString();
    }

    /** A user's tap on the item showing this text: the nearest clickable view around it. */
    static void tap(View root, String title) {
        View v = row(root, title);
        assertNotNull(title, v);
        while (!v.isClickable() || !v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
    }
}
