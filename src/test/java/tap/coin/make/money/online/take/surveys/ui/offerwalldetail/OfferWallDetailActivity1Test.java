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
import app.databinding.OfferDetailBaseBinding;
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
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;

import razerdp.basepopup.BasePopupWindow;
import tap.coin.make.money.online.take.surveys.ui.login.LoginActivity;
import tap.coin.make.money.online.take.surveys.ui.main.MainActivity;
import tap.coin.make.money.online.take.surveys.ui.web.WebActivity;
import tap.coin.make.money.online.take.surveys.ui.welcome.WelcomeActivity;
import tap.coin.make.money.online.take.surveys.view.floatview.FloatWindowService;
import tap.play.game.earn.rewards.StartDriver;

/** J18: an offer opened from the home list, its task taken after the overlay and usage grants. */
@RunWith(RobolectricTestRunner.class)
public class OfferWallDetailActivity1Test {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void start() throws Exception {
        // UtilCode keeps each preference file of the first test's Application; this test's own are read afresh
        ((Map<?, ?>) ReflectionHelpers.getStaticField(SPUtils.class, "SP_UTILS_MAP")).clear();
        ApiClientTest.startBackend();
        StartDriver.pointAppAt(ApiClientTest.backend.baseUrl());
        WorkManager.initialize(app, new Configuration.Builder().build()); // as the manifest's start-up provider does
    }

    @After
    public void stop() {
        ((Map<?, ?>) ReflectionHelpers.getStaticField(SPUtils.class, "SP_UTILS_MAP")).clear();
        ApiClientTest.stopBackend();
        new ApiClientTest().forgetUser();
        // this test's WorkManager is its own
        WorkManagerImpl.setDelegate(null);
        ReflectionHelpers.setStaticField(WorkManagerImpl.class, "sDefaultInstance", null);
    }

    private ActivityController<OfferWallDetailActivity1> open(Intent intent) throws InterruptedException {
        Robolectric.buildActivity(OfferWallRouteActivity.class, intent).setup();
        ActivityController<OfferWallDetailActivity1> detail = Robolectric.buildActivity(OfferWallDetailActivity1.class,
                shadowOf(app).getNextStartedActivity()).setup().windowFocusChanged(true);
        StartDriver.settle();
        return detail;
    }

    private static View receiveButton(OfferWallDetailActivity1 detail) {
        return ((OfferDetailBaseBinding) ReflectionHelpers.getField(detail, "mBinding")).receiveButton;
    }

    @Test
    public void anOfferFromTheHomeListIsTakenOnceBothGrantsAreGiven() throws Throwable {
        long uid = ApiClientTest.registerAndSignIn();
        Robolectric.buildActivity(WelcomeActivity.class, new Intent(app, WelcomeActivity.class)).setup();
        StartDriver.settle();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(app).getNextStartedActivity())
                .setup().get();
        StartDriver.settle();
        RecyclerView list = main.findViewById(tap.play.game.earn.rewards.R.id.y7);
        list.measure(1080, 2000);
        list.layout(0, 0, 1080, 2000);
        list.getChildAt(1).performClick(); // the header is child 0, the CPL offer "Puzzle Quest" child 1
        StartDriver.settle();

        ActivityController<OfferWallDetailActivity1> controller = open(shadowOf(app).getNextStartedActivity());
        OfferWallDetailActivity1 detail = controller.get();
        List<String> texts = new ArrayList<>();
        texts.addAll(StartDriver.texts(detail.getWindow().getDecorView()));
        assertTrue(texts.toString(), texts.contains("Puzzle Quest") && texts.contains("Reach level 5"));

        // without the grants the permission pop-up asks for them and nothing is taken yet
        receiveButton(detail).performClick();
        StartDriver.settle();
        assertTrue(((BasePopupWindow) ReflectionHelpers.getField(detail, "mPermissionPopup")).isShowing());
        assertTrue(ApiClientTest.backend.users.get(uid).offersTaken.isEmpty());

        ShadowSettings.setCanDrawOverlays(true);
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        controller.pause().resume();
        StartDriver.settle();
        assertTrue(ApiClientTest.backend.users.get(uid).offersTaken.contains(9001L));
        assertEquals("{\"com.example.puzzlequest\":9001}", PrefsStore.tapAppPrefs().getString("sp_user_package"));
        assertEquals(FloatWindowService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        Intent link = shadowOf(app).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), link.getComponent().getClassName());
        assertTrue(link.getStringExtra("extra_web_page_link").contains("id=com.example.puzzlequest"));
    }

    @Test
    public void aSignedOutUserIsSentToLoginButThePackageIsRemembered() throws Throwable {
        ApiClientTest.registerAndSignIn();
        AppConfig.getInstance().setUserToken("", false);
        ActivityController<OfferWallDetailActivity1> controller = open(new Intent(app, OfferWallRouteActivity.class)
                .putExtra("extra_offer_wall_id", 9001L).putExtra("extra_offer_wall_source_page", "tapcoin_front_deeplink"));
        receiveButton(controller.get()).performClick();
        StartDriver.settle();
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(PrefsStore.tapAppPrefs().getString("sp_user_package").contains("\"com.example.puzzlequest\":9001"));
        assertFalse(ApiClientTest.backend.users.values().stream().anyMatch(u -> u.offersTaken.contains(9001L)));
    }
}
