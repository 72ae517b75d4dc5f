/*
 * Checks the login pop-up the main screen shows at start, against a fresh backend for each test.
 * Setup resets the cached config and the login flag, runs the launcher welcome screen, and follows
 * it to the main screen. It then reads the pop-up from the main activity's popup field and
 * subscribes this test to the EventBus. Each sign-in button starts a sign-in activity, and answer
 * hands that activity's result back to the main screen as the host would. A successful Google or
 * Facebook answer must create a backend account, store its token, hide the pop-up and post one
 * true BooleanValue. Cancelled answers must leave all of that untouched.
 */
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
import app.core.PrefsStore;
import app.model.BooleanValue;
import backend.BackendServer;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphRequestAsyncTask;
import com.facebook.GraphResponse;
import com.facebook.internal.FacebookInitProvider;
import com.facebook.login.LoginClient;
import com.facebook.login.LoginFragment;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

import tap.coin.make.money.online.take.surveys.ui.information.PersonalInformationActivity;
import tap.coin.make.money.online.take.surveys.ui.main.MainActivity;
import tap.coin.make.money.online.take.surveys.ui.welcome.WelcomeActivity;
import tap.play.game.earn.rewards.StartDriver;

/** The login pop-up the main screen shows at the start, signing in with the server's methods. */
@RunWith(RobolectricTestRunner.class)
public class LoginPopupTest {
    private BackendServer backend;
    private MainActivity main;
    private LoginPopup popup;

    @Before
    public void startAtTheMainScreen() throws Exception {
        backend = BackendServer.start();
        StartDriver.pointAppAt(backend.baseUrl());
        // Cleared so the token assertions read a config built during this test; the flag makes the
        // main screen offer the pop-up.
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
        // The welcome screen starts the main screen itself; that intent is then taken from the
        // application's started-activity queue, so MainActivity gets the extras the app gave it.
        Robolectric.buildActivity(WelcomeActivity.class, launcher).setup();
        StartDriver.settle();
        main = Robolectric.buildActivity(MainActivity.class, shadowOf(app).getNextStartedActivity())
                .setup().windowFocusChanged(true).get();
        StartDriver.settle();
        // popup is a private field of MainActivity, read by reflection.
        popup = ReflectionHelpers.getField(main, "popup");
        // Registered after setup, so told holds only events posted by the tests; it is
        // unregistered in teardown before the backend stops.
        EventBus.getDefault().register(this);
    }

    @After
    public void stopBackend() {
        EventBus.getDefault().unregister(this);
        backend.stop();
    }

    /** The sign-in screen the button opened, answered as the host does with the given result. */
    private void answer(int resultCode, Intent data) throws InterruptedException {
        // The next started activity is the sign-in screen the last click opened; its result goes
        // to main as though that screen had returned.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        shadowOf(main).receiveResult(started, resultCode, data);
        StartDriver.settle();
    }

    @Test
    public void googleAccountSignsInAndTheWaitingScreensAreTold() throws Exception {
        assertTrue(popup.isShowing());
        popup.googleButton.performClick();
        // The account is built from JSON through the Play services factory; its id reappears below
        // as the backend's key, prefixed with google:.
        GoogleSignInAccount account = GoogleSignInAccount.zab("{\"id\":\"g-1001\",\"tokenId\":\"id-token\","
                + "\"email\":\"ann@example.com\",\"displayName\":\"Ann\",\"expirationTime\":9999999999,"
                + "\"obfuscatedIdentifier\":\"ann\",\"grantedScopes\":[]}");
        answer(Activity.RESULT_OK, new Intent().putExtra("googleSignInAccount", account)
                .putExtra("googleSignInStatus", Status.RESULT_SUCCESS));

        // The backend keys accounts by provider prefix and the provider's user id.
        Long uid = backend.accounts.get("google:g-1001");
        assertEquals(backend.users.get(uid).token, AppConfig.getInstance().getUserToken());
        assertFalse(popup.isShowing());
        // Exactly one event, and its enabled flag is true.
        assertEquals(List.of(true), told);
        // the profile's name, on the personal information screen
        assertEquals("Ann", Robolectric.buildActivity(PersonalInformationActivity.class).setup().get().mBinding.nicknameText.getText().toString());
    }

    /** Facebook's Graph server, for this test: "me" is the user Facebook's login screen signed in. */
    @Implements(GraphRequest.class)
    public static class GraphMe {
        /**
         * Robolectric injects the real request being shadowed, so its callback can be reached.
         */
        @RealObject GraphRequest request;

        @Implementation
        protected GraphRequestAsyncTask executeAsync() throws JSONException {
            String me = "{\"id\":\"fb-3003\",\"name\":\"Cy\",\"email\":\"cy@example.com\"}";
            request.getCallback().onCompleted(new GraphResponse(request, null, me, new JSONObject(me)));
            return null;
        }
    }

    @Test
    @Config(shadows = GraphMe.class)
    public void facebookAccountSignsInWithItsGraphProfile() throws Exception {
        popup.facebookButton.performClick();
        // Facebook's login screen hands back a token for the user, with the request it was started with
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        LoginClient.Request request = started.getBundleExtra(LoginFragment.REQUEST_KEY).getParcelable(LoginFragment.EXTRA_REQUEST);
        // The token carries the permissions of the request the button started and expires 3600_000
        // ms, one hour, from now.
        AccessToken token = new AccessToken("fb-token", FacebookSdk.getApplicationId(), "fb-3003", request.getPermissions(),
                null, null, AccessTokenSource.FACEBOOK_APPLICATION_WEB, new Date(System.currentTimeMillis() + 3600_000L), null, null);
        answer(Activity.RESULT_OK, new Intent().putExtra(LoginFragment.RESULT_KEY, LoginClient.Result.createTokenResult(request, token)));

        Long uid = backend.accounts.get("facebook:fb-3003");
        assertEquals(backend.users.get(uid).token, AppConfig.getInstance().getUserToken());
        assertFalse(popup.isShowing());
        assertEquals(List.of(true), told);
        // The Graph profile's name must be saved in the settings store under sp_user_nick_name.
        assertEquals("Cy", PrefsStore.rewardsKolPrefs().getString("sp_user_nick_name"));
    }

    @Test
    public void cancelledSignInsSendNothingAndKeepThePopup() throws Exception {
        popup.googleButton.performClick();
        answer(Activity.RESULT_CANCELED, null);
        // lastClickTime is zeroed so the second button's click is not measured against the first.
        popup.lastClickTime = 0;
        popup.facebookButton.performClick();
        // The Google cancel is delivered with null data and the Facebook one with an empty intent;
        // neither may sign in.
        answer(Activity.RESULT_CANCELED, new Intent());

        assertTrue(popup.isShowing());
        assertTrue(backend.accounts.isEmpty() && told.isEmpty());
        assertTrue(TextUtils.isEmpty(AppConfig.getInstance().getUserToken()));
    }

    /** The login BooleanValues the waiting screens were told. */
    final List<Boolean> told = new ArrayList<>();

    /**
     * With the default thread mode, EventBus calls this on the posting thread.
     */
    @Subscribe
    public void onLoginEvent(BooleanValue event) {
        told.add(event.enabled);
    }
}
