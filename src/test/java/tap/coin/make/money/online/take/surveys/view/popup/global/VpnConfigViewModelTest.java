/*
 * Checks the VPN pop-up held by the VpnConfigViewModel singleton against a local backend,
 * releasing the singleton before and after each test because it outlives a test.
 * mainScreenAfter20s signs in, optionally registers a connected VPN network, opens the main screen
 * and advances the main looper 20 s so its timed keep-alive request runs. On a VPN the pop-up
 * shows and its button opens the rejection FAQ page. Without one nothing shows until a
 * registration from the welcome screen is refused with the backend's wrong code.
 */
package tap.coin.make.money.online.take.surveys.view.popup.global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.network.api.ApiClientTest;

import backend.BackendServer;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import tap.coin.make.money.online.take.surveys.ui.main.MainActivity;
import tap.coin.make.money.online.take.surveys.ui.welcome.WelcomeActivity;
import tap.play.game.earn.rewards.R;
import tap.play.game.earn.rewards.StartDriver;

/** The main screen's keep-alive check, refused with 1101 on a VPN, and its pop-up. */
@RunWith(RobolectricTestRunner.class)
public class VpnConfigViewModelTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startBackend() throws Exception {
        // After release, a null vpnPopup means nothing showed during this test.
        VpnConfigViewModel.getInstance().release();
        ApiClientTest.startBackend();
        StartDriver.pointAppAt(ApiClientTest.backend.baseUrl());
    }

    @After
    public void stop() {
        ApiClientTest.stopBackend();
        VpnConfigViewModel.getInstance().release();
        new ApiClientTest().forgetUser();
    }

    private void mainScreenAfter20s(boolean onVpn) throws Throwable {
        ApiClientTest.registerAndSignIn();
        if (onVpn) {
            ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
            // A connected TYPE_VPN entry is added to the connectivity shadow before the main
            // screen starts.
            shadowOf(network).setNetworkInfo(ConnectivityManager.TYPE_VPN, ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_VPN, 0, true, NetworkInfo.State.CONNECTED));
        }
        Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
        StartDriver.settle();
        // This advances 20 s of looper time without real waiting; the settle after it lets the
        // request's reply reach the main thread.
        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
        StartDriver.settle();
    }

    @Test
    public void onAVpnTheKeepAliveIsRefusedAndThePopUpOpensTheFaq() throws Throwable {
        mainScreenAfter20s(true);
        VpnPopup popup = VpnConfigViewModel.getInstance().vpnPopup;
        assertTrue(popup.isShowing());
        // Cleared so the next started activity is the one the pop-up's button opens.
        shadowOf(app).clearNextStartedActivities();
        popup.findViewById(R.id.a6v).performClick();
        Intent faq = shadowOf(app).getNextStartedActivity();
        assertEquals("https://static.company.example/reject_faqs.html", faq.getDataString());
    }

    @Test
    public void withoutAVpnNothingShowsAndARegistrationRefusedWith1101ShowsThePopUp() throws Throwable {
        mainScreenAfter20s(false);
        assertNull(VpnConfigViewModel.getInstance().vpnPopup);

        // Released again so the pop-up found next comes from the refused registration, not from
        // the earlier check.
        VpnConfigViewModel.getInstance().release();
        ApiClientTest.backend.refuseRegistration = BackendServer.WRONG_CODE;
        Robolectric.buildActivity(WelcomeActivity.class, new Intent(app, WelcomeActivity.class)).setup();
        StartDriver.settle();
        assertTrue(VpnConfigViewModel.getInstance().vpnPopup.isShowing());
    }
}
