/*
 * Drives the offer detail screen end to end under Robolectric against a local backend. Each test
 * signs a user in and reaches the detail screen through the route activity, either by offer id or
 * by tapping a row of the home tab's list. It lets pending work settle, then checks both the views
 * and the backend's per-user records. Setup clears UtilCode's cached preference handles, starts
 * the backend, points the app at it and initializes WorkManager. Teardown undoes each of these so
 * the next test starts with fresh preferences, no signed-in user and no WorkManager singleton.
 */
package tap.coin.make.money.online.take.surveys.ui.offerwalldetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.work.Configuration;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import app.core.AppConfig;
import app.core.PrefsStore;
import app.databinding.CplLayoutBinding;
import app.databinding.OfferContentBgBinding;
import app.databinding.OfferDetailBaseBinding;
import app.databinding.RetentionBaseBinding;
import app.network.api.ApiClientTest;

import backend.BackendServer;

import com.blankj.utilcode.util.SPUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;

import razerdp.basepopup.BasePopupWindow;
import tap.coin.make.money.online.take.surveys.ui.login.LoginActivity;
import tap.coin.make.money.online.take.surveys.ui.main.MainActivity;
import tap.coin.make.money.online.take.surveys.ui.web.WebActivity;
import tap.coin.make.money.online.take.surveys.ui.welcome.WelcomeActivity;
import tap.coin.make.money.online.take.surveys.view.floatview.FloatWindowService;
import tap.coin.make.money.online.take.surveys.view.popup.OfferPopup;
import tap.play.game.earn.rewards.StartDriver;

/** An offer opened from the home list, its task taken after the overlay and usage grants. */
@RunWith(RobolectricTestRunner.class)
public class OfferWallDetailActivity1Test {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void start() throws Exception {
        // UtilCode keeps each preference file of the first test's Application; this test's own are read afresh
        ((Map<?, ?>) ReflectionHelpers.getStaticField(SPUtils.class, "SP_UTILS_MAP")).clear();
        // The backend has to be running before pointAppAt, which takes its base URL.
        ApiClientTest.startBackend();
        StartDriver.pointAppAt(ApiClientTest.backend.baseUrl());
        WorkManager.initialize(app, new Configuration.Builder().build()); // as the manifest's start-up provider does
    }

    /**
     * Stops the backend first, then drops the signed-in user, then clears WorkManager, mirroring
     * the start-up steps.
     */
    @After
    public void stop() {
        ((Map<?, ?>) ReflectionHelpers.getStaticField(SPUtils.class, "SP_UTILS_MAP")).clear();
        ApiClientTest.stopBackend();
        new ApiClientTest().forgetUser();
        // this test's WorkManager is its own
        WorkManagerImpl.setDelegate(null);
        // Clearing both the delegate and the default instance lets the next test's
        // WorkManager.initialize find nothing set, where an already initialized WorkManager would
        // be refused.
        ReflectionHelpers.setStaticField(WorkManagerImpl.class, "sDefaultInstance", null);
    }

    /**
     * Expects an intent for the route activity: the route is set up first, and the detail screen
     * is then built from whatever activity the route started next. Focus is given as on a device,
     * and settle runs the loads the screen queued before the controller is returned.
     */
    private ActivityController<OfferWallDetailActivity1> open(Intent intent) throws InterruptedException {
        Robolectric.buildActivity(OfferWallRouteActivity.class, intent).setup();
        ActivityController<OfferWallDetailActivity1> detail = Robolectric.buildActivity(OfferWallDetailActivity1.class,
                shadowOf(app).getNextStartedActivity()).setup().windowFocusChanged(true);
        StartDriver.settle();
        return detail;
    }

    private static View receiveButton(OfferWallDetailActivity1 detail) {
        // The binding is private to the screen, so it is read by reflection.
        return ((OfferDetailBaseBinding) ReflectionHelpers.getField(detail, "mBinding")).receiveButton;
    }

    /** The home tab's offer list, the header its child 0, the CPL offer "Puzzle Quest" child 1, "Card Master" child 2. */
    private RecyclerView homeList() throws InterruptedException {
        // The welcome screen goes first so that the main screen is built from the intent it
        // starts, with the state welcome leaves behind.
        Robolectric.buildActivity(WelcomeActivity.class, new Intent(app, WelcomeActivity.class)).setup();
        StartDriver.settle();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(app).getNextStartedActivity())
                .setup().get();
        StartDriver.settle();
        RecyclerView list = main.findViewById(tap.play.game.earn.rewards.R.id.y7);
        // A RecyclerView has no child views until it is measured and laid out, so getChildAt in
        // openFromHome would find nothing without these two calls.
        list.measure(1080, 2000);
        list.layout(0, 0, 1080, 2000);
        return list;
    }

    /**
     * Clicks the row at this index, where 0 is the header, then settles so the route's intent is
     * queued before open builds it.
     */
    private ActivityController<OfferWallDetailActivity1> openFromHome(RecyclerView list, int child) throws InterruptedException {
        list.getChildAt(child).performClick();
        StartDriver.settle();
        return open(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void anOfferFromTheHomeListIsTakenOnceBothGrantsAreGiven() throws Throwable {
        // The uid is kept to look up this user's record on the backend after each step.
        long uid = ApiClientTest.registerAndSignIn();
        ActivityController<OfferWallDetailActivity1> controller = openFromHome(homeList(), 1);
        OfferWallDetailActivity1 detail = controller.get();
        List<String> texts = new ArrayList<>();
        texts.addAll(StartDriver.texts(detail.getWindow().getDecorView()));
        assertTrue(texts.toString(), texts.contains("Puzzle Quest") && texts.contains("Reach level 5"));

        // without the grants the permission pop-up asks for them and nothing is taken yet
        receiveButton(detail).performClick();
        StartDriver.settle();
        // The permission pop-up is private to the screen; that it shows is what proves the click
        // was held back for the grants.
        assertTrue(((BasePopupWindow) ReflectionHelpers.getField(detail, "mPermissionPopup")).isShowing());
        assertTrue(ApiClientTest.backend.users.get(uid).offersTaken.isEmpty());

        ShadowSettings.setCanDrawOverlays(true);
        // Usage access is an app op, so it is granted for this process's uid and package rather
        // than as a manifest permission.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // The grants are only seen when the screen comes back to the front, so a pause and resume
        // stands in for the user returning from the settings.
        controller.pause().resume();
        StartDriver.settle();
        assertTrue(ApiClientTest.backend.users.get(uid).offersTaken.contains(9001L));
        // The taken offer's package is stored as a one-entry JSON map from package name to offer
        // id, 9001 here.
        assertEquals("{\"com.example.puzzlequest\":9001}", PrefsStore.tapAppPrefs().getString("sp_user_package"));
        assertEquals(FloatWindowService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // Taking the offer also opens a web page whose link names the offer's package.
        Intent link = shadowOf(app).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), link.getComponent().getClassName());
        assertTrue(link.getStringExtra("extra_web_page_link").contains("id=com.example.puzzlequest"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as on a device, so the instruction wraps and is cut
    public void theOfferDetailShowsPlayTasksChargeCardRankingInstructionsAndRetentionStep() throws Throwable {
        long uid = ApiClientTest.registerAndSignIn();
        ApiClientTest.backend.users.get(uid).playSeconds.put(9001L, 600L); // the level "Reach level 5" played through
        // Card Master made a day-2 retention offer with one step
        JsonObject cardMaster = ApiClientTest.backend.data.getAsJsonArray("offers").get(1).getAsJsonObject();
        cardMaster.addProperty("offerType", "click_farming_self_day2_retention");
        cardMaster.add("GuideInfos", JsonParser.parseString("[{\"stepPaperWork\": \"Install and open Card Master\"}]"));
        // The home list is built only after Card Master's offer data is changed, so the list and
        // its detail screen load the changed offer.
        RecyclerView home = homeList();
        OfferWallDetailActivity1 detail = openFromHome(home, 1).get();
        OfferDetailBaseBinding binding = (OfferDetailBaseBinding) ReflectionHelpers.getField(detail, "mBinding");
        OfferContentBgBinding content = binding.content;
        CplLayoutBinding tasks = content.tasks;
        // Puzzle Quest runs 7 days and has not been taken, so the full 7 remain.
        assertEquals("Days left: 7", binding.expiredText.getText().toString());
        assertEquals(View.VISIBLE, content.coinDetailLayout.getVisibility());
        // The first play task row shows the task title and its coins.
        assertEquals(List.of("Reach level 5", "200"), StartDriver.texts(tasks.normalRecycler.getChildAt(0)));
        assertEquals(List.of("First purchase", "100", "0/250"), List.of(content.chargeTitleText.getText().toString(),
                content.chargeCoinText.getText().toString(), content.chargeProgressText.getText().toString()));
        assertTrue(content.chargeLayout.isShown());

        // the charge pop-up's rows: the plain one and the capped one, each with its title and coins
        content.chargeBonusButton.performClick();
        StartDriver.settle();
        // The pop-up field is read right after the charge tap, before the time-bonus tap.
        List<String> rows = StartDriver.texts(((BasePopupWindow) ReflectionHelpers.getField(detail, "mOfferPopup")).getContentView());
        assertTrue(rows.toString(), rows.containsAll(List.of("First purchase", "100", "Starter pack", "150")));

        // the time-bonus pop-up: the play level only, reached after its 10 minutes
        content.timeBonusButton.performClick();
        StartDriver.settle();
        // The same field is read again after the second tap, so the checks see the pop-up it holds
        // now.
        OfferPopup timers = (OfferPopup) ReflectionHelpers.getField(detail, "mOfferPopup");
        rows = StartDriver.texts(timers.getContentView());
        assertTrue(rows.toString(), rows.containsAll(List.of("Lv1", "10 min", "Reach level 5", "200")) && !rows.contains("First purchase"));
        // 600 seconds were played against the level's 10 minutes, and the bar reads 1000.
        assertEquals(1000, timers.progressBar.getProgress());

        // the Tasks/Ranking tabs switch between the play tasks and the ranking
        assertTrue(tasks.basicTab.isShown() && tasks.listTab.isShown() && tasks.tabIndicator.isShown());
        tasks.listTab.performClick();
        StartDriver.settle();
        assertEquals(View.GONE, tasks.normalRecycler.getVisibility());
        assertEquals(List.of("1. Weekly top player  +500", "2. Weekly runner-up  +300"), StartDriver.texts(tasks.rankRecycler));
        // A zero delta: the indicator's x must equal the Ranking tab's x exactly.
        assertEquals(tasks.listTab.getX(), tasks.tabIndicator.getX(), 0f); // the indicator moved under Ranking
        tasks.basicTab.performClick();
        StartDriver.settle();
        assertTrue(tasks.normalRecycler.isShown() && !tasks.rankLayout.isShown());

        // the long instruction ends in "more", which opens it whole
        assertTrue(content.instructionMore.isShown());
        content.instructionMore.performClick();
        assertTrue(((BasePopupWindow) ReflectionHelpers.getField(detail, "mInstructionsPopup")).isShowing());

        // a day-2 retention offer's first step has its button worded
        RetentionBaseBinding retention = ((OfferDetailBaseBinding) ReflectionHelpers.getField(openFromHome(home, 2).get(), "mBinding")).content.retention;
        assertEquals("1. Install and open Card Master", retention.stepOneText.getText().toString());
        assertTrue(retention.stepOneButton.isShown() && !retention.stepTwoButton.isShown()); // no second step
        assertEquals("Get", retention.stepOneButton.getText().toString());
    }

    @Test
    public void anOfferExpiredForTheUserShowsNoTaskTabs() throws Throwable {
        BackendServer.User user = ApiClientTest.backend.users.get(ApiClientTest.registerAndSignIn());
        user.offersTaken.add(9001L);
        // Taken 8 days ago in seconds (8 × 86400) against a 7-day run: 7 − 8 is −1, and the screen
        // shows 0.
        user.takenAt.put(9001L, System.currentTimeMillis() / 1000 - 8 * 86400); // Puzzle Quest runs 7 days
        // The route is opened by offer id alone, with no home list in between.
        OfferDetailBaseBinding binding = (OfferDetailBaseBinding) ReflectionHelpers.getField(open(new Intent(app, OfferWallRouteActivity.class)
                .putExtra("extra_offer_wall_id", 9001L)).get(), "mBinding");
        assertEquals("Days left: 0", binding.expiredText.getText().toString());
        CplLayoutBinding tasks = binding.content.tasks;
        assertFalse(tasks.tabBar.isShown() || tasks.basicTab.isShown() || tasks.listTab.isShown());
    }

    @Test
    public void aSignedOutUserIsSentToLoginButThePackageIsRemembered() throws Throwable {
        ApiClientTest.registerAndSignIn();
        // The user exists on the backend, but the app no longer holds a token, so the screen
        // treats it as signed out.
        AppConfig.getInstance().setUserToken("", false);
        ActivityController<OfferWallDetailActivity1> controller = open(new Intent(app, OfferWallRouteActivity.class)
                .putExtra("extra_offer_wall_id", 9001L).putExtra("extra_offer_wall_source_page", "tapcoin_front_deeplink"));
        receiveButton(controller.get()).performClick();
        StartDriver.settle();
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // The package-to-offer entry is stored before the redirect to login, so it can be matched
        // after signing in.
        assertTrue(PrefsStore.tapAppPrefs().getString("sp_user_package").contains("\"com.example.puzzlequest\":9001"));
        // No user on the backend took the offer, signed in or not.
        assertFalse(ApiClientTest.backend.users.values().stream().anyMatch(u -> u.offersTaken.contains(9001L)));
    }
}
