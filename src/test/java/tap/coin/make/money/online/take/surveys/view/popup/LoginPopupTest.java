package tap.coin.make.money.online.take.surveys.view.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;

import app.core.AppConfig;
import app.core.AppConstants;
import app.model.BooleanValue;
import backend.BackendServer;

import com.facebook.internal.FacebookInitProvider;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import tap.coin.make.money.online.take.surveys.ui.main.MainActivity;
import tap.coin.make.money.online.take.surveys.ui.welcome.WelcomeActivity;
import tap.play.game.earn.rewards.StartDriver;

/** J4: the login pop-up the main screen shows at the start, signing in with the server's methods. */
@RunWith(RobolectricTestRunner.class)
public class LoginPopupTest {
    private BackendServer backend;
    private MainActivity main;
    private LoginPopup popup;

    @Before
    public void startAtTheMainScreen() throws Exception {
        backend = BackendServer.start();
        StartDriver.pointAppAt(backend.baseUrl());
        AppConfig.instance = null;
        AppConstants.showLoginPopup = true;
        // Play services read the app's manifest once per process, through the first test's context
        ReflectionHelpers.setStaticField(com.google.android.gms.common.internal.zzag.class, "zzb", false);
        ReflectionHelpers.setStaticField(com.google.android.gms.common.wrappers.Wrappers.class, "zza", new com.google.android.gms.common.wrappers.Wrappers());
        // the host starts the Facebook SDK's provider before the app, as Android does
        Robolectric.setupContentProvider(FacebookInitProvider.class, "tap.play.game.earn.rewards.FacebookInitProvider");
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(app, WelcomeActivity.class.getName());
        Robolectric.buildActivity(WelcomeActivity.class, launcher).setup();
        StartDriver.settle();
        main = Robolectric.buildActivity(MainActivity.class, shadowOf(app).getNextStartedActivity())
                .setup().windowFocusChanged(true).get();
        StartDriver.settle();
        popup = ReflectionHelpers.getField(main, "popup");
        EventBus.getDefault().register(this);
    }

    @After
    public void stopBackend() {
        EventBus.getDefault().unregister(this);
        backend.stop();
    }

    /** The sign-in screen the button opened, answered as the host does with the given result. */
    private void answer(int resultCode, Intent data) throws InterruptedException {
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        shadowOf(main).receiveResult(started, resultCode, data);
        StartDriver.settle();
    }

    @Test
    public void googleAccountSignsInAndTheWaitingScreensAreTold() throws Exception {
        assertTrue(popup.isShowing());
        popup.googleButton.performClick();
        GoogleSignInAccount account = GoogleSignInAccount.zab("{\"id\":\"g-1001\",\"tokenId\":\"id-token\","
                + "\"email\":\"ann@example.com\",\"displayName\":\"Ann\",\"expirationTime\":9999999999,"
                + "\"obfuscatedIdentifier\":\"ann\",\"grantedScopes\":[]}");
        answer(Activity.RESULT_OK, new Intent().putExtra("googleSignInAccount", account)
                .putExtra("googleSignInStatus", Status.RESULT_SUCCESS));

        Long uid = backend.accounts.get("google:g-1001");
        assertEquals(backend.users.get(uid).token, AppConfig.getInstance().getUserToken());
        assertFalse(popup.isShowing());
        assertEquals(List.of(true), told);
    }

    @Test
    public void cancelledSignInsSendNothingAndKeepThePopup() throws Exception {
        popup.googleButton.performClick();
        answer(Activity.RESULT_CANCELED, null);
        popup.lastClickTime = 0;
        popup.facebookButton.performClick();
        answer(Activity.RESULT_CANCELED, new Intent());

        assertTrue(popup.isShowing());
        assertTrue(backend.accounts.isEmpty() && told.isEmpty());
        assertTrue(TextUtils.isEmpty(AppConfig.getInstance().getUserToken()));
    }

    /** The login BooleanValues the waiting screens were told. */
    final List<Boolean> told = new ArrayList<>();

    @Subscribe
    public void onLoginEvent(BooleanValue event) {
        told.add(event.enabled);
    }
}
