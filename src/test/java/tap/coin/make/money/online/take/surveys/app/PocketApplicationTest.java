package tap.coin.make.money.online.take.surveys.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import app.base.AppContext;

import com.applovin.sdk.AppLovinSdk;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import io.reactivex.rxjava3.plugins.RxJavaPlugins;

import java.util.Locale;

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

    private static void awaitMediationProvider(Context context) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!"max".equals(AppLovinSdk.getInstance(context).getMediationProvider())
                && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        assertEquals("max", AppLovinSdk.getInstance(context).getMediationProvider());
    }

    private static void store(String key, Object value) {
        android.content.SharedPreferences.Editor editor = RuntimeEnvironment.getApplication()
                .getSharedPreferences("rewards_kol", Context.MODE_PRIVATE).edit();
        if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            editor.putString(key, (String) value);
        }
        editor.commit();
    }

    @Test
    public void startRunsTheThreeStartupTasksInOrderWithTheRxErrorHandlerSet() throws Exception {
        Application manifestApp = RuntimeEnvironment.getApplication();
        assertTrue(manifestApp instanceof PocketApplication);
        assertSame(manifestApp, AppContext.getApplication());
        assertNotNull(RxJavaPlugins.getErrorHandler());
        // An error no subscriber takes goes to the handler instead of failing the thread.
        RxJavaPlugins.onError(new IllegalStateException("undeliverable"));

        // Off the main thread AppsFlyer's task runs, then AppLovin's: AppsFlyer has started once
        // AppLovin has its mediation provider.
        awaitMediationProvider(manifestApp);
        assertTrue(manifestApp.getSharedPreferences("appsflyer-data", Context.MODE_PRIVATE).contains("first_launch"));

        // SensorsInitTask runs on the starting thread, within onCreate: analytics has logged the
        // stored user in when onCreate returns.
        store("sp_user_uid_login", 42L);
        startApp();
        assertEquals("42", SensorsDataAPI.sharedInstance().getDistinctId());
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
