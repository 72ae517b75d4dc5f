/*
 * Signs a fresh user in before each test against a backend shared by the class, then drives
 * BindMobileViewModel through sending a code and binding the number. The view model reports
 * through ResponseCallback, and each call is recorded as a string in outcomes. await() runs the
 * paused main looper until the expected number of outcomes has arrived. The one-time code is read
 * from the backend's otps map, keyed by area code plus number, so no real message is needed.
 */
package tap.coin.make.money.online.take.surveys.ui.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.core.PrefsStore;
import app.network.api.ApiClientTest;
import app.network.api.ResponseCallback;

import backend.BackendServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

/**
 * Binding a phone number through BindMobileViewModel, against the backend stand-in: the code
 * is sent, the number bound and the code checked, each outcome reaching the screen's callback.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class BindMobileViewModelTest {
    static final String NUMBER = "987654321";

    /** Every callback, as "ok 1" or "fail 3 message". */
    final List<String> outcomes = new ArrayList<>();

    @BeforeClass
    public static void startBackend() throws Exception {
        ApiClientTest.startBackend();
    }

    @AfterClass
    public static void stopBackend() {
        ApiClientTest.stopBackend();
    }

    @Before
    public void signIn() throws Throwable {
        new ApiClientTest().pointAppAtBackend();
        ApiClientTest.registerAndSignIn();
    }

    @After
    public void forgetUser() {
        new ApiClientTest().forgetUser();
    }

    void await(int count) throws InterruptedException {
        // Gives up after ten seconds. The assertEquals then fails with the outcomes seen so far as
        // its message, and it fails as well when more callbacks arrive than expected.
        long end = System.currentTimeMillis() + 10000;
        while (outcomes.size() < count && System.currentTimeMillis() < end) {
            // In paused looper mode, posted callbacks run only when the main looper is idled, so
            // the loop idles it and sleeps briefly while the network work completes.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(outcomes.toString(), count, outcomes.size());
    }

    @Test
    public void sendBindAndVerify() throws Throwable {
        BindMobileViewModel model = new BindMobileViewModel(RuntimeEnvironment.getApplication());
        model.setCallback(new ResponseCallback() {
            @Override
            public void onResponseFailure(int what, Object object) {
                outcomes.add("fail " + what + " " + object);
            }

            @Override
            public void onResponseSuccess(int what, Object object) {
                outcomes.add("ok " + what);
            }
        });
        model.areaCode.set("+84");
        model.phoneNumber.set(NUMBER);

        model.sendCode(false, "bind");
        await(1);
        // the code sent to the new number goes in the code field, bound to password
        model.password.set(ApiClientTest.backend.otps.get("+84" + NUMBER));
        model.requestBindCode();
        await(2);
        assertEquals("+84" + NUMBER, PrefsStore.rewardsKolPrefs().getString("sp_user_phone"));

        // The what codes show the order: 0 reached the callback from sendCode, then 1 from
        // requestBindCode, both as successes.
        assertEquals("[ok 0, ok 1]", outcomes.toString());
        assertTrue(ApiClientTest.backend.accounts.containsKey("phone:+84" + NUMBER));
    }
}
