/*
 * Robolectric tests of the main screen's mine tab, against a backend shared by the whole class and
 * started and stopped once. openMineTab() points the app at that backend, optionally registers and
 * signs in and lets the caller change the user's server record, then builds the main activity and
 * selects the tab through the bottom bar's controller. The static screen field keeps that
 * activity, so forgetUser(), which runs after each test here and is called by other test classes,
 * can destroy it and clear the process-wide state a test leaves. popupText() and find() look for
 * shown text across every window the window manager holds, newest first.
 */
package tap.coin.make.money.online.take.surveys.ui.main.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import app.core.AppConfig;
import app.core.AppConstants;
import app.databinding.FragmentPersonalBinding;
import app.dialogs.InputDialogFragment;
import app.network.api.ApiClientTest;

import backend.BackendServer;

import event.RequestAccountEvent;

import java.util.List;
import java.util.function.Consumer;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import tap.coin.make.money.online.take.surveys.ui.kocsuccess.KocApplySuccessActivity;
import tap.coin.make.money.online.take.surveys.ui.login.LoginActivity;
import tap.coin.make.money.online.take.surveys.ui.main.MainActivity;
import tap.coin.make.money.online.take.surveys.ui.web.WebActivity;
import tap.play.game.earn.rewards.R;
import tap.play.game.earn.rewards.StartDriver;

/** The mine tab as a user reaches it: the main screen, then the "Me" tab. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PersonalFragmentTest {
    private static org.robolectric.android.controller.ActivityController<MainActivity> screen;
    private PersonalFragment mine;
    private FragmentPersonalBinding binding;

    @BeforeClass
    public static void startBackend() throws Exception {
        ApiClientTest.startBackend();
    }

    @AfterClass
    public static void stopBackend() {
        ApiClientTest.stopBackend();
    }

    @Before
    public void forgetRedeemedCode() {
        // Resets the field before every test, the same reset the invite test makes before its last
        // tap, so each test starts from that value.
        AppConstants.emptyDataValue = AppConstants.emptyDataLabel;
    }

    @After
    public void closeMainScreen() {
        forgetUser();
    }

    /** Closes the main screen and signs out. */
    public static void forgetUser() {
        // screen is static and set only in openMineTab, so forgetUser must follow an openMineTab
        // call in the same test.
        screen.pause().stop().destroy();
        // the login pop-up shows once per process, pop-ups follow the live main screen and UtilCode
        // keeps its preference files: the next test's main screen is a new process
        AppConstants.showLoginPopup = true;
        tap.coin.make.money.online.take.surveys.view.dialog.PopUpManager.instance = null;
        app.core.PrefsStore.rewardsKolPrefs().clear();
        app.core.PrefsStore.mainTabPrefs().clear();
        new ApiClientTest().forgetUser();
    }

    /** Opens the main screen, signed in when asked (as after an earlier login), and taps "Me". */
    public static PersonalFragment openMineTab(boolean signIn) throws Throwable {
        return openMineTab(signIn, user -> { });
    }

    /** The same, with the signed-in user's server state set up before the app starts. */
    public static PersonalFragment openMineTab(boolean signIn, Consumer<BackendServer.User> before) throws Throwable {
        StartDriver.pointAppAt(ApiClientTest.backend.baseUrl());
        StartDriver.createProviders();
        if (signIn) {
            ApiClientTest.registerAndSignIn();
            // The record is looked up by the uid the app kept after sign-in, so the callback edits
            // the same user the app will read when it starts.
            before.accept(ApiClientTest.backend.users.get(AppConfig.getInstance().getLoginUid()));
        }
        // the Application's start-up tasks (AppLovin's starts 900 ms in) run before a user gets here
        Thread.sleep(1500);
        screen = Robolectric.buildActivity(MainActivity.class).setup().windowFocusChanged(true);
        MainActivity main = screen.get();
        StartDriver.settle();
        // the bottom bar's controller selects the tab as a tap on it does
        ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(main, "mController"), "setSelect",
                ReflectionHelpers.ClassParameter.from(int.class, 3));
        StartDriver.settle();
        for (androidx.fragment.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof PersonalFragment) return (PersonalFragment) f;
        }
        throw new AssertionError("no mine tab");
    }

    private void open(boolean signIn) throws Throwable {
        mine = openMineTab(signIn);
        binding = mine.mBinding;
    }

    private static void tap(View view) throws InterruptedException {
        view.performClick();
        StartDriver.settle();
    }

    private static String toast() {
        // The toast carries a custom view, so its text is read from the a_t text view inside it.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.a_t)).getText().toString();
    }

    private static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The shown pop-up window's view with this text. */
    static View popupText(String text) {
        // mViews is the window manager's private list of root views in the order they were added;
        // walking it from the end checks the newest window, such as a just-opened pop-up, first.
        List<View> windows = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        for (int i = windows.size() - 1; i >= 0; i--) {
            View found = find(windows.get(i), text);
            if (found != null) return found;
        }
        return null;
    }

    private static View find(View view, String text) {
        // A view that is not shown prunes its whole subtree; otherwise the search goes depth first
        // and returns the first TextView whose text contains the string.
        if (!view.isShown()) return null;
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void friendsInviteCodeIsRedeemedOnTheServer() throws Throwable {
        open(true);
        BackendServer.User me = ApiClientTest.backend.users.get(AppConfig.getInstance().getLoginUid());
        String friend = ApiClientTest.backend.newUser().inviteCode;
        tap(binding.g);
        InputDialogFragment dialog = ReflectionHelpers.getField(mine, "mInputDialogFragment");

        // Three codes are tried in order: an unknown one, the user's own code, then a friend's.
        // Only the last sets invitedBy on the server, and each shows its own toast string.
        dialog.inputEditText.setText("ZZZZZZ");
        tap(dialog.confirmButton);
        assertEquals(mine.getString(R.string.qf), toast());
        dialog.inputEditText.setText(me.inviteCode);
        tap(dialog.confirmButton);
        assertEquals(mine.getString(R.string.qc), toast());
        assertNull(me.invitedBy);

        dialog.inputEditText.setText(friend);
        tap(dialog.confirmButton);
        assertEquals(friend, me.invitedBy);
        assertEquals(mine.getString(R.string.q4), toast());
        // The next tap shows the code already entered instead of the input.
        AppConstants.emptyDataValue = AppConstants.emptyDataLabel;
        tap(binding.g);
        assertTrue(popupText(friend) != null);
    }

    @Test
    public void talentLevelFromTheServerChoosesThePage() throws Throwable {
        open(true);
        // While talent is false, the pop-up that binding.k opens offers the j10_learn_more button,
        // and it leads to a page of the invite link type.
        tap(binding.k);
        tap(popupText(mine.getString(R.string.j10_learn_more)));
        assertEquals("link_type_invite", started().getStringExtra("extra_link_type"));

        // Talent is changed on the server, then RequestAccountEvent is posted and the looper
        // settled, so the tab can pick up the new level before the second tap offers the je
        // button.
        ApiClientTest.backend.users.get(AppConfig.getInstance().getLoginUid()).talent = true;
        EventBus.getDefault().post(new RequestAccountEvent());
        StartDriver.settle();
        tap(binding.k);
        tap(popupText(mine.getString(R.string.je)));
        assertEquals(KocApplySuccessActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void withdrawAsksASignedOutUserToLogIn() throws Throwable {
        open(false);
        // The same binding.s tap leads to LoginActivity with source withdraw_mine while signed
        // out, and to WebActivity with the withdraw link type once signed in, without reopening
        // the tab.
        tap(binding.s);
        Intent login = started();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("withdraw_mine", login.getStringExtra("extra_account_source"));
        ApiClientTest.registerAndSignIn();
        tap(binding.s);
        Intent web = started();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(AppConstants.linkTypeWithdraw, web.getStringExtra("extra_link_type"));
    }
}
