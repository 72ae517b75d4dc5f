/*
 * Opens the settings screen under Robolectric with both switches enabled by preferences, then taps
 * rows and switches and checks what each tap starts, stops, deletes or stores. Setup resets
 * WorkManager and initializes a fresh one, clears UtilCode's preference cache and writes the two
 * enabling flags. Only then does it build the activity, so the screen reads those flags when it is
 * created. Every tap goes through one helper that moves the clock on and zeroes the last-click
 * time, so taps made in quick succession are not dropped by the screen's one-second guard.
 */
package tap.coin.make.money.online.take.surveys.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;

import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import app.core.PrefsStore;
import app.databinding.SettingBaseBinding;

import java.io.File;
import java.nio.file.Files;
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
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;

import tap.coin.make.money.online.take.surveys.ui.web.WebActivity;
import tap.coin.make.money.online.take.surveys.view.floatview.FloatWindowService;
import tap.play.game.earn.rewards.R;
import tap.play.game.earn.rewards.StartDriver;

/** The settings screen the Mine tab opens: privacy page, clear cache, the two switches. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private SettingActivity settings;
    private SettingBaseBinding binding;

    @Before
    public void open() throws Exception {
        // what WorkManager's start-up provider does on a device
        stopWorkManager();
        WorkManager.initialize(app, new Configuration.Builder().build());
        // UtilCode keeps each preference file of the process, first opened in an earlier test's app
        ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(com.blankj.utilcode.util.SPUtils.class, "SP_UTILS_MAP").clear();
        // the server's app settings, as registration stores them (WelcomeViewModel), show both switches
        PrefsStore.rewardsKolPrefs().put("sp_work_push", true);
        PrefsStore.rewardsKolPrefs().put("sp_float_window", true);
        // Built after the preferences are written, since the switches are set from them when the
        // screen is created.
        settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        binding = (SettingBaseBinding) settings.mBinding;
    }

    /** WorkManager of an earlier test's app goes with it, as its process would. */
    @After
    public void stopWorkManager() {
        WorkManagerImpl.setDelegate(null);
        ReflectionHelpers.setStaticField(WorkManagerImpl.class, "sDefaultInstance", null);
    }

    /** Taps after the screen's one-second guards are over. */
    private void tap(View view) throws InterruptedException {
        // With 1100 ms passed and mLastClickTime at 0, the gap since the last click is over one
        // second, whichever of the two the guard compares.
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        ReflectionHelpers.setField(settings, "mLastClickTime", 0L);
        view.performClick();
        StartDriver.settle();
    }

    private List<WorkInfo> work() throws Exception {
        // Blocks on the future until WorkManager reports the work tagged requestAccountWorker.
        return WorkManager.getInstance(app).getWorkInfosByTag("requestAccountWorker").get();
    }

    @Test
    public void privacyPageClearCacheAndTheResidentNotificationSwitch() throws Exception {
        tap(binding.firstRow);
        Intent web = shadowOf(settings).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://static.app.example/privacy.html", web.getStringExtra("extra_web_page_link"));

        File cached = new File(app.getCacheDir(), "page.html");
        // A 2048-byte file in the cache directory; clearing the cache must delete it.
        Files.write(cached.toPath(), new byte[2048]);
        tap(binding.secondRow);
        // Clearing the cache asks first, so the pop-up's confirm button has to be tapped.
        confirmIn(WindowManagerGlobal.getInstance());
        assertFalse(cached.exists());

        // The switch starts on because the sp_work_push flag was written before the screen was
        // built.
        assertTrue(binding.toggleSecond.isChecked());
        tap(binding.toggleSecond);
        assertFalse(PrefsStore.rewardsKolPrefs().getBoolean("sp_work_push_switch", true));
        assertTrue(work().isEmpty());
        tap(binding.toggleSecond);
        // Switching back on enqueues the tagged work, and switching off again cancels that same
        // work rather than removing it.
        assertEquals(WorkInfo.State.ENQUEUED, work().get(0).getState());
        tap(binding.toggleSecond);
        assertEquals(WorkInfo.State.CANCELLED, work().get(0).getState());
    }

    @Test
    public void gameTimeSwitchNeedsOverlayAndUsageAccessThenStartsAndStopsTheFloatWindow() throws Exception {
        // Services started during setup are dropped, so the null check below sees only this tap's
        // effect.
        shadowOf(app).clearStartedServices();
        tap(binding.toggleFirst);
        // Without the overlay and usage grants the switch springs back off and no service starts.
        assertFalse(binding.toggleFirst.isChecked());
        assertNull(shadowOf(app).getNextStartedService());

        ShadowSettings.setCanDrawOverlays(true);
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        tap(binding.toggleFirst);
        assertEquals(FloatWindowService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(PrefsStore.rewardsKolPrefs().getBoolean("sp_game_time_switch"));

        tap(binding.toggleFirst);
        // Turning the switch off stops the same float window service and stores false.
        assertEquals(FloatWindowService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertFalse(PrefsStore.rewardsKolPrefs().getBoolean("sp_game_time_switch"));
    }

    /** Taps the confirm button of the pop-up window that shows. */
    private static void confirmIn(WindowManagerGlobal windows) {
        // Walks the root view of every window the app has added, which is where a pop-up's buttons
        // sit.
        for (View window : ReflectionHelpers.<List<View>>getField(windows, "mViews")) confirmIn(window);
    }

    private static void confirmIn(View view) {
        // Clicks each shown view with this id, then still descends into its children, so every
        // matching view in the tree is clicked.
        if (view.getId() == R.id.ds && view.isShown()) view.performClick();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) confirmIn(((ViewGroup) view).getChildAt(i));
        }
    }
}
