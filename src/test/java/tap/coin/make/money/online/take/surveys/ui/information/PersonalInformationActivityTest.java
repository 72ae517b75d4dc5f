/*
 * Covers the personal information screen for a signed-in user, with a fresh backend for each test.
 * Setup signs in by phone through LoginPhoneActivity: it enters the number, requests a code, reads
 * the code the backend generated, submits it, and drops the activities that login started. The
 * tests then check the profile fields, copying the uid, opening the bind screen and logging out
 * through a confirm pop-up. They also cover an account signed in with Google that has no phone,
 * and a full rebind where the old number's code and then the new one's are verified.
 */
package tap.coin.make.money.online.take.surveys.ui.information;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import app.core.AppConfig;
import app.databinding.BaseBindMobileBinding;
import app.databinding.BaseLoginPhoneBinding;
import app.network.api.ApiClientTest;

import backend.BackendServer;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import tap.coin.make.money.online.take.surveys.ui.login.LoginActivity;
import tap.coin.make.money.online.take.surveys.ui.login.LoginActivityTest;
import tap.coin.make.money.online.take.surveys.ui.login.LoginPhoneActivity;
import tap.coin.make.money.online.take.surveys.ui.login.LoginPhoneActivityTest;
import tap.coin.make.money.online.take.surveys.ui.main.MainActivity;
import tap.coin.make.money.online.take.surveys.ui.mobile.BindMobileActivity;
import tap.play.game.earn.rewards.R;
import tap.play.game.earn.rewards.StartDriver;

/** The Mine tab's personal information screen after a phone login, and logging out. */
@RunWith(RobolectricTestRunner.class)
public class PersonalInformationActivityTest {
    /**
     * The number is entered without an area code.
     */
    static final String PHONE = "912345678";
    private BackendServer backend;

    @Before
    public void signInByPhone() throws Exception {
        // Each test gets a new backend, so its users, codes and accounts start out empty.
        backend = BackendServer.start();
        StartDriver.pointAppAt(backend.baseUrl());
        // The static AppConfig instance is dropped before login, so this test signs in from no
        // cached config.
        AppConfig.instance = null;
        // UtilCode keeps each preference file of the process, first opened in an earlier test's app
        ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(com.blankj.utilcode.util.SPUtils.class, "SP_UTILS_MAP").clear();
        LoginPhoneActivity login = Robolectric.buildActivity(LoginPhoneActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LoginPhoneActivity.class)).setup().get();
        ((BaseLoginPhoneBinding) login.mBinding).phone.setText(PHONE);
        ((BaseLoginPhoneBinding) login.mBinding).tipText.performClick();
        StartDriver.settle();
        // The backend is new and only one code has been requested, so the first value in otps is
        // this phone's code.
        login.mViewModel.otpCode.set(backend.otps.values().iterator().next());
        ((BaseLoginPhoneBinding) login.mBinding).submitText.performClick();
        StartDriver.settle();
        // Started activities share the application's queue. Clearing it lets the tests see only
        // the activities the info screen starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void showsTheProfileCopiesTheUidOpensBindingAndLogsOut() throws Exception {
        PersonalInformationActivity info = Robolectric.buildActivity(PersonalInformationActivity.class).setup().get();
        // The uid the app stores is the key of the backend's user record.
        long uid = AppConfig.getInstance().getUserUid();
        BackendServer.User user = backend.users.get(uid);
        assertEquals(user.nickname, info.mBinding.nicknameText.getText().toString());
        assertEquals(user.phone, info.mBinding.phoneText.getText().toString());

        info.mBinding.uidText.performClick();
        ClipboardManager clipboard = (ClipboardManager) info.getSystemService(Context.CLIPBOARD_SERVICE);
        // Tapping the uid puts its decimal form on the clipboard.
        assertEquals(String.valueOf(uid), clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // mLastClickTime is zeroed before each tap so the tap is not treated as coming too soon
        // after the previous one.
        ReflectionHelpers.setField(info, "mLastClickTime", 0L);
        info.mBinding.phoneLayout.performClick();
        assertEquals(BindMobileActivity.class.getName(),
                shadowOf(info).getNextStartedActivity().getComponent().getClassName());

        ReflectionHelpers.setField(info, "mLastClickTime", 0L);
        // Logging out first shows a pop-up, and confirmPopup taps its confirm button once the
        // pop-up has been settled.
        info.mBinding.logoutButton.performClick();
        StartDriver.settle();
        confirmPopup();
        StartDriver.settle();
        // The local token is empty and the backend's token is null, so the logout took effect on
        // both sides.
        assertTrue(TextUtils.isEmpty(AppConfig.getInstance().getUserToken()));
        assertNull(user.token);
        // After logout the screen opens MainActivity and finishes itself.
        assertEquals(MainActivity.class.getName(),
                shadowOf(info).getNextStartedActivity().getComponent().getClassName());
        assertTrue(info.isFinishing());
    }

    /** An account signed in with Google has no phone: its row reads "not bound" and opens binding one. */
    @Test
    public void anAccountWithoutAPhoneIsOfferedToBindOne() throws Exception {
        // Play services read the app's manifest once per process, through the first test's context
        ReflectionHelpers.setStaticField(com.google.android.gms.common.internal.zzag.class, "zzb", false);
        ReflectionHelpers.setStaticField(com.google.android.gms.common.wrappers.Wrappers.class, "zza", new com.google.android.gms.common.wrappers.Wrappers());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        LoginActivityTest.signInWithGoogle(login, "g-3003");
        // The backend keys Google accounts as "google:" plus the account id, and that key must map
        // to the uid now stored.
        assertEquals(backend.accounts.get("google:g-3003"), Long.valueOf(AppConfig.getInstance().getUserUid()));

        PersonalInformationActivity info = Robolectric.buildActivity(PersonalInformationActivity.class).setup().get();
        // Without a phone, the row stays visible so binding can be offered.
        assertEquals(View.VISIBLE, info.mBinding.phoneLayout.getVisibility());
        assertEquals(info.getString(R.string.om), info.mBinding.phoneText.getText().toString());
        ReflectionHelpers.setField(info, "mLastClickTime", 0L);
        info.mBinding.phoneLayout.performClick();
        assertEquals(BindMobileActivity.class.getName(),
                shadowOf(info).getNextStartedActivity().getComponent().getClassName());
    }

    /** Re-bind from the phone row: the stored number's code is verified, then the new one's; a wrong code is refused. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the send-code controls drawn as on a device
    public void rebindsTheStoredNumberWithBothCodes() throws Exception {
        PersonalInformationActivity info = Robolectric.buildActivity(PersonalInformationActivity.class).setup().get();
        BackendServer.User user = backend.users.get(AppConfig.getInstance().getUserUid());
        ReflectionHelpers.setField(info, "mLastClickTime", 0L);
        info.mBinding.phoneLayout.performClick();
        // The intent the info screen started is used both to build the bind screen and, later, as
        // the request its result answers.
        Intent opened = shadowOf(info).getNextStartedActivity();
        BindMobileActivity bind = Robolectric.buildActivity(BindMobileActivity.class, opened).setup().get();
        BaseBindMobileBinding screen = bind.mBinding;
        // The send-code control is checked reading true before its code is requested and false
        // after.
        LoginPhoneActivityTest.assertSendCodeReads(screen.sendCodeOldText, true);
        screen.sendCodeOldText.performClick();
        StartDriver.settle();
        LoginPhoneActivityTest.assertSendCodeReads(screen.sendCodeOldText, false);
        // The backend keys codes by phone number, so this is the code sent to the stored number.
        screen.verifyCodeInput.setText(backend.otps.get(user.phone));
        screen.verifyOldButton.performClick();
        StartDriver.settle();
        // Verifying the old number reveals the section for the new one.
        assertEquals(View.VISIBLE, screen.bindNewLayout.getVisibility());

        screen.areaCodeInput.setText("+84");
        screen.phoneNumberInput.setText("987654321");
        screen.sendCodeText.performClick();
        StartDriver.settle();
        LoginPhoneActivityTest.assertSendCodeReads(screen.sendCodeText, false);
        // The area code and the number are joined with no separator, and that joined form is the
        // key the backend stores the code under.
        String number = "+84987654321";
        String sent = backend.otps.get(number);
        // The wrong code is chosen to differ from the sent one: "111111" if the backend sent
        // "000000", and "000000" otherwise.
        screen.passwordInput.setText("000000".equals(sent) ? "111111" : "000000");
        screen.bindButton.performClick();
        StartDriver.settle();
        // The refusal shows as a custom toast, and the bind screen stays open.
        assertEquals("wrong verification code", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.a_t)).getText().toString());
        assertFalse(bind.isFinishing());
        screen.passwordInput.setText(sent);
        screen.bindButton.performClick();
        StartDriver.settle();

        assertTrue(bind.isFinishing());
        // The backend's user record now holds the new number.
        assertEquals(number, user.phone);
        // The bind screen's result is fed back to the info screen for the intent it started, and
        // its phone row must then show the new number.
        shadowOf(info).receiveResult(opened, Activity.RESULT_OK, shadowOf(bind).getResultIntent());
        assertEquals(number, info.mBinding.phoneText.getText().toString());
    }

    /** Taps the confirm button of the pop-up window that shows. */
    private static void confirmPopup() {
        // Reading every root view reaches the pop-up, which is drawn in a window of its own.
        List<View> windows = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        for (View window : windows) confirmIn(window);
    }

    /**
     * Walks the view tree depth first and clicks every shown view with the given id.
     */
    private static void confirmIn(View view) {
        if (view.getId() == R.id.ds && view.isShown()) view.performClick();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) confirmIn(((ViewGroup) view).getChildAt(i));
        }
    }
}
