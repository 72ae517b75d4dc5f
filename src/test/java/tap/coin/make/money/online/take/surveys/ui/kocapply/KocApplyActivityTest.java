/*
 * Drives the talent apply and success pages against a backend shared by the class, with the main
 * looper paused. In the first test, a signed-in user types and sends an application. The backend
 * then marks the user as a talent and records a feedback line, and the app opens the success page
 * naming a group. tapJoin builds the success page from a given intent, taps its title text, and
 * returns the activity that tap started. That activity's data is the group link when the group's
 * app is installed, and a store link when it is not.
 */
package tap.coin.make.money.online.take.surveys.ui.kocapply;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;

import app.core.AppConfig;
import app.databinding.KocApplyBinding;
import app.databinding.TitleBarBinding;
import app.network.api.ApiClientTest;

import backend.BackendServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import tap.coin.make.money.online.take.surveys.ui.kocsuccess.KocApplySuccessActivity;
import tap.play.game.earn.rewards.StartDriver;

/** The talent programme: the apply page as the talent pop-up opens it, then the success page. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class KocApplyActivityTest {
    /**
     * The application supplies both the queue of started activities and the package manager.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startBackend() throws Exception {
        ApiClientTest.startBackend();
    }

    @AfterClass
    public static void stopBackend() {
        ApiClientTest.stopBackend();
    }

    @After
    public void forgetUser() {
        // The user is forgotten after each test while the backend keeps running for the class.
        new ApiClientTest().forgetUser();
    }

    private BackendServer.User signIn() throws Throwable {
        StartDriver.pointAppAt(ApiClientTest.backend.baseUrl());
        ApiClientTest.registerAndSignIn();
        // getLoginUid is the key of the signed-in user's record in the backend.
        return ApiClientTest.backend.users.get(AppConfig.getInstance().getLoginUid());
    }

    private Intent tapJoin(Intent intent) throws InterruptedException {
        KocApplySuccessActivity page = Robolectric.buildActivity(KocApplySuccessActivity.class, intent).setup().get();
        StartDriver.settle();
        ((TitleBarBinding) page.mBinding).titleText.performClick();
        StartDriver.settle();
        // Activities started from any page land in the application's shared queue.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void applicationIsSubmittedAndTheGroupOpens() throws Throwable {
        BackendServer.User user = signIn();
        KocApplyActivity apply = Robolectric.buildActivity(KocApplyActivity.class, new Intent(app, KocApplyActivity.class)).setup().get();
        StartDriver.settle();
        KocApplyBinding binding = (KocApplyBinding) apply.mBinding;
        // With the input empty, the submit container is disabled.
        assertFalse(binding.listContainer.isEnabled());
        binding.input.setText("zalo 0912345678");
        binding.listContainer.performClick();
        Thread.sleep(3000);
        StartDriver.settle();

        assertTrue(user.talent);
        // The feedback list is printed if the expected line is missing.
        assertTrue(user.feedback.toString(), user.feedback.contains("koc: [1]"));
        Intent success = shadowOf(app).getNextStartedActivity();
        // The success intent names the group as "telegram".
        assertEquals("telegram", success.getStringExtra("extra_koc_group_name"));
        // Installing the Telegram package makes the join tap open the group link rather than the
        // store.
        shadowOf(app.getPackageManager()).installPackage(packageInfo("org.telegram.messenger"));
        assertEquals("https://t.me/example_talent", tapJoin(success).getDataString());
    }

    @Test
    public void successPageAsksTheServerForTheGroupOrSendsToTheStore() throws Throwable {
        // The flag is set on the backend record directly, so this test skips applying.
        signIn().talent = true;
        shadowOf(app.getPackageManager()).installPackage(packageInfo("org.telegram.messenger"));
        // An intent with no extras makes the page get the group from the server, and with Telegram
        // installed the join tap opens the expected group link.
        assertEquals("https://t.me/example_talent", tapJoin(new Intent(app, KocApplySuccessActivity.class)).getDataString());

        Intent zalo = new Intent(app, KocApplySuccessActivity.class).putExtra("extra_koc_group_name", "zalo")
                .putExtra("extra_koc_group_link", "https://zalo.me/g/example");
        // The Zalo package is never installed, so the join tap leads to its store page instead of
        // the given link.
        assertTrue(tapJoin(zalo).getDataString().startsWith("market://details?id=com.zing.zalo"));
    }

    /**
     * A PackageInfo holding only the package name is all the shadow package manager needs to
     * install it.
     */
    private static PackageInfo packageInfo(String name) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        return info;
    }
}
