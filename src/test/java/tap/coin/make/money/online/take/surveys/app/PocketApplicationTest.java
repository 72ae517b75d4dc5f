package tap.coin.make.money.online.take.surveys.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import app.base.AppContext;
import app.core.AppConfig;
import app.core.PrefsStore;

import com.applovin.sdk.AppLovinSdk;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import io.reactivex.rxjava3.plugins.RxJavaPlugins;

import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PocketApplicationTest {

    /** Android's order: the manifest's Application, attachBaseContext with the base context, then onCreate. */
    private static PocketApplication startApp() {
        PocketApplication app = new PocketApplication();
        app.attachBaseContext(RuntimeEnvironment.getApplication().getBaseContext());
        app.onCreate();
        return app;
    }

    private static void store(String key, String value) {
        RuntimeEnvironment.getApplication().getSharedPreferences("rewards_kol", Context.MODE_PRIVATE)
                .edit().putString(key, value).commit();
    }

    @After
    public void forgetTheStoredUser() {
        PrefsStore.rewardsKolPrefs().remove("sp_user_uid_login");
        AppConfig.instance = null;
    }

    @Test
    public void startRunsTheThreeStartupTasksInOrderWithTheRxErrorHandlerSet() throws Exception {
        Application manifestApp = RuntimeEnvironment.getApplication();
        assertTrue(manifestApp instanceof PocketApplication);
        assertSame(manifestApp, AppContext.getApplication());
        assertNotNull(RxJavaPlugins.getErrorHandler());
        // An error no subscriber takes goes to the handler instead of failing the thread.
        RxJavaPlugins.onError(new IllegalStateException("undeliverable"));

        // A second start, once the first is done, with a stored user and AppLovin's trace cleared.
        awaitLauncherThreads();
        AppLovinSdk.getInstance(manifestApp).setMediationProvider("none");
        PrefsStore.rewardsKolPrefs().put("sp_user_uid_login", 42L);
        long startedAt = System.currentTimeMillis();
        PocketApplication app = startApp();

        // SensorsInitTask runs on the starting thread, within onCreate: analytics has logged the
        // stored user in when onCreate returns.
        assertEquals("42", SensorsDataAPI.sharedInstance().getDistinctId());
        // Off the main thread AppsFlyer's task (100 ms, then its init) runs before AppLovin's
        // (900 ms, then its init): AppLovin has its mediation provider no sooner than 1 s after.
        while (!"max".equals(AppLovinSdk.getInstance(app).getMediationProvider())
                && System.currentTimeMillis() - startedAt < 10_000) {
            Thread.sleep(5);
        }
        assertEquals("max", AppLovinSdk.getInstance(app).getMediationProvider());
        assertTrue(System.currentTimeMillis() - startedAt >= 1000);
    }

    private static void awaitLauncherThreads() throws InterruptedException {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if ("TaskLauncher".equals(thread.getName())) {
                thread.join(10_000);
            }
        }
    }

    @Test
    public void attachBaseContextAppliesTheStoredLanguageAndCountry() {
        store("sp_user_language", "vi");
        store("sp_user_country_code", "vn");

        PocketApplication app = new PocketApplication();
        app.attachBaseContext(RuntimeEnvironment.getApplication().getBaseContext());

        Locale locale = app.getResources().getConfiguration().getLocales().get(0);
        assertEquals(new Locale("vi", "VN"), locale);
    }
}
