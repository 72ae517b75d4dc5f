/*
 * Robolectric tests of LoginActivity against a BackendServer that is started before each test and
 * stopped after it. The test instance registers on the default EventBus, so each BooleanValue
 * posted during a test lands in told. The Google test opens the screen with the gate's extras and
 * runs signInWithGoogle, which clicks the button, catches the sign-in request and answers it with
 * a built account. It then checks the token, the event, the next screen and that login finishes.
 * The logo test taps five times with debug logging off, then on, and watches ApiClient.kapiUrl.
 */
package tap.coin.make.money.online.take.surveys.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import android.view.WindowManagerGlobal;

import app.base.AppLog;
import app.core.AppConfig;
import app.model.BooleanValue;
import app.network.api.ApiClient;
import backend.BackendServer;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;

import databinding.ActivityLoginBinding;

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
import tap.play.game.earn.rewards.R;
import tap.play.game.earn.rewards.StartDriver;

/** The login screen as a "must log in" gate opens it, signing in with a Google account; the environment switch on its logo. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /**
     * A fresh server for each test, so accounts and users start empty every time.
     */
    private BackendServer backend;
    /**
     * Holds the enabled flag of every BooleanValue, in the order posted; the Google test expects
     * exactly [true], so a second post or a false fails it.
     */
    final List<Boolean> told = new ArrayList<>();

    @Subscribe
    public void onLoginEvent(BooleanValue event) {
        // EventBus calls this only between the register in startBackend and the unregister in
        // stopBackend.
        told.add(event.enabled);
    }

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start();
        // Must run before any activity is built so the screen's requests reach this test's server.
        StartDriver.pointAppAt(backend.baseUrl());
        // Drops the static AppConfig left by an earlier test in the same process, so a stored
        // token cannot leak into this one.
        AppConfig.instance = null;
        // Play services read the app's manifest once per process, through the first test's context
        ReflectionHelpers.setStaticField(com.google.android.gms.common.internal.zzag.class, "zzb", false);
        // Both static fields are reset before every test rather than once, because each
        // Robolectric test runs with a new application.
        ReflectionHelpers.setStaticField(com.google.android.gms.common.wrappers.Wrappers.class, "zza", new com.google.android.gms.common.wrappers.Wrappers());
        // Registered after the server is up; the matching unregister in stopBackend keeps later
        // tests' posts away from this instance.
        EventBus.getDefault().register(this);
    }

    @After
    public void stopBackend() {
        EventBus.getDefault().unregister(this);
        backend.stop();
    }

    @Test
    public void gateSignsInWithGoogleAndOpensTheMainScreen() throws Exception {
        // as the Mine tab's avatar opens it without a token (PersonalFragment.isMustLogin)
        Intent gate = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)
                .putExtra("extra_show_login_skip", false).putExtra("extra_account_source", "person_info");
        // setup() runs create, start and resume; with extra_show_login_skip set to false,
        // binding.d must be GONE.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, gate).setup().get();
        ActivityLoginBinding binding = (ActivityLoginBinding) login.mBinding;
        assertEquals(View.GONE, binding.d.getVisibility());

        signInWithGoogle(login, "g-2002");

        // The server keys Google accounts as "google:" plus the id, so "g-2002" maps to the user
        // whose token must now sit in AppConfig.
        Long uid = backend.accounts.get("google:g-2002");
        assertEquals(backend.users.get(uid).token, AppConfig.getInstance().getUserToken());
        assertEquals(List.of(true), told);
        // signInWithGoogle already took the sign-in request with getNextStartedActivityForResult,
        // so the next plain start must be MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
    }

    /** Taps the Google button and answers the sign-in screen with the account of the given id. */
    public static void signInWithGoogle(LoginActivity login, String id) throws Exception {
        ((ActivityLoginBinding) login.mBinding).f.performClick();
        // The captured request is handed back to receiveResult so the result matches the request
        // the click made.
        Intent signIn = shadowOf(login).getNextStartedActivityForResult().intent;
        // The id is pasted into the JSON unescaped, so it must not contain quotes; expirationTime
        // lies far ahead.
        GoogleSignInAccount account = GoogleSignInAccount.zab("{\"id\":\"" + id + "\",\"tokenId\":\"id-token\","
                + "\"displayName\":\"Bo\",\"expirationTime\":9999999999,\"obfuscatedIdentifier\":\"bo\",\"grantedScopes\":[]}");
        // RESULT_OK with a success Status and the account, under the extra keys the sign-in result
        // is read from.
        shadowOf(login).receiveResult(signIn, Activity.RESULT_OK, new Intent()
                .putExtra("googleSignInAccount", account).putExtra("googleSignInStatus", Status.RESULT_SUCCESS));
        // Lets the network calls and main-looper tasks that follow the result finish before the
        // caller asserts.
        StartDriver.settle();
    }

    /** Five quick taps on the logo open the environment switch only with debug logging on. */
    @Test
    public void fiveTapsOnTheLogoSwitchTheEnvironmentOnlyWithDebugLogging() throws Exception {
        // Points the test environment at a path on this test's server, so a switch shows up as a
        // distinct URL.
        ApiClient.testKapiUrl = backend.baseUrl() + "test/";
        String prod = ApiClient.kapiUrl;
        // With debug logging off, neither the pop-up nor a direct switchEnvironment(2) moves
        // kapiUrl off its captured value.
        assertEquals(null, tapLogoFiveTimes());
        ApiClient.switchEnvironment(2);
        assertEquals(prod, ApiClient.kapiUrl);

        // The finally block turns debug logging off again, so later tests in the process start
        // without it.
        AppLog.setDebugMode(true);
        try {
            // Clicking the found option sets kapiUrl to the test URL.
            tapLogoFiveTimes().performClick();
            assertEquals(ApiClient.testKapiUrl, ApiClient.kapiUrl);
        } finally {
            AppLog.setDebugMode(false);
        }
    }

    /** The login screen's logo tapped five times; the shown environment pop-up's test-server option, if any. */
    private View tapLogoFiveTimes() throws InterruptedException {
        // A new screen on each call, built without extras.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Five clicks in a row, with no time passing between them.
        for (int i = 0; i < 5; i++) ((ActivityLoginBinding) login.mBinding).g.performClick();
        StartDriver.settle();
        // mViews holds the root view of each attached window, pop-ups included; windows are
        // searched in order and the first match wins.
        for (View window : ReflectionHelpers.<List<View>>getField(WindowManagerGlobal.getInstance(), "mViews")) {
            View option = find(window);
            if (option != null) return option;
        }
        return null;
    }

    private static View find(View view) {
        // Depth-first; a matching view that is not shown is passed over, but its children are
        // still searched.
        if (view.getId() == R.id.item2 && view.isShown()) return view;
        // For a view that is not a ViewGroup the condition fails at once and find returns null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }
}
