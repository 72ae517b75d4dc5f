/*
 * Robolectric tests of LoginPhoneActivity with a paused main looper and one backend shared by the
 * whole class through ApiClientTest. Each test points the app at that backend, types a phone
 * number, clicks tipText to send a code and settles. It then reads the code from backend.otps,
 * sets it on the view model and clicks submitText. The happy path also checks that the send-code
 * text contrasts with the pixels drawn under it, both before and after sending. The refusal path
 * enters a code that differs from the one sent and checks that no token is stored.
 */
package tap.coin.make.money.online.take.surveys.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import app.core.AppConfig;
import app.databinding.BaseLoginPhoneBinding;
import app.network.api.ApiClientTest;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import java.util.concurrent.TimeUnit;

import org.robolectric.shadows.ShadowLooper;

/** Phone login from its intent: the code is sent, the printed code entered, the user signed in; a wrong code is refused. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class LoginPhoneActivityTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        // Started once per class, so server state such as otps carries from one test to the next
        // unless a test clears it.
        ApiClientTest.startBackend();
    }

    @AfterClass
    public static void stopBackend() {
        ApiClientTest.stopBackend();
    }

    @After
    public void forgetUser() {
        // Runs after each test, so the token from the successful login cannot break the other
        // test's empty-token check.
        new ApiClientTest().forgetUser();
    }

    /**
     * In paused mode the main looper only runs when idled. Each of 40 rounds advances it 100 ms
     * and sleeps 50 ms in real time, about 4 s of looper time and 2 s of wall time, so replies
     * from background threads get posted and handled.
     */
    static void settle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
    }

    /** A send-code control's word (blue when enabled, the white countdown when not) reads on what the screen draws behind it. */
    public static void assertSendCodeReads(TextView control, boolean enabled) {
        assertEquals(enabled, control.isEnabled());
        View screen = control.getRootView();
        // The bitmap takes the root's size, so the root must be laid out with non-zero width and
        // height first.
        Bitmap drawn = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(drawn);
        // the theme's window background first, as the device paints it (Robolectric's decor view has none)
        Drawable window = control.getContext().obtainStyledAttributes(new int[] {android.R.attr.windowBackground}).getDrawable(0);
        window.setBounds(0, 0, screen.getWidth(), screen.getHeight());
        window.draw(canvas);
        // The view tree is drawn over the window background, so areas it leaves transparent show
        // that background, as on a device.
        screen.draw(canvas);
        int[] at = new int[2];
        control.getLocationInWindow(at);
        // The sample is the control's horizontal centre, 2 px below its top, in window coordinates
        // that match the root-sized bitmap.
        int behind = drawn.getPixel(at[0] + control.getWidth() / 2, at[1] + 2); // inside the padding, above the word
        // 4.5:1 is the WCAG minimum for normal text; calculateContrast throws unless the
        // background colour is fully opaque, so the sampled pixel must be.
        assertTrue(ColorUtils.calculateContrast(control.getCurrentTextColor(), behind) >= 4.5);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the send-code control drawn as on a device
    public void sendCodeEnterItAndLogIn() throws Exception {
        new ApiClientTest().pointAppAtBackend();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginPhoneActivity.class);
        LoginPhoneActivity activity = Robolectric.buildActivity(LoginPhoneActivity.class, intent).setup().get();
        BaseLoginPhoneBinding binding = (BaseLoginPhoneBinding) activity.mBinding;
        binding.phone.setText("912345678");
        // The send control is expected to be enabled once a number has been typed.
        assertSendCodeReads(binding.tipText, true);
        binding.tipText.performClick();
        settle();
        // Exactly one code must have been issued; on failure the map's contents go into the
        // message.
        assertEquals(ApiClientTest.backend.otps.toString(), 1, ApiClientTest.backend.otps.size());
        assertSendCodeReads(binding.tipText, false);
        String code = ApiClientTest.backend.otps.values().iterator().next();
        // Sets the code on the view model directly instead of typing into a field.
        activity.mViewModel.otpCode.set(code);
        binding.submitText.performClick();
        settle();
        assertFalse(TextUtils.isEmpty(AppConfig.getInstance().getUserToken()));
        assertEquals(true, activity.isFinishing());
    }

    @Test
    public void emptyOrWrongCodeIsRefused() throws Exception {
        new ApiClientTest().pointAppAtBackend();
        LoginPhoneActivity activity = Robolectric.buildActivity(LoginPhoneActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LoginPhoneActivity.class)).setup().get();
        BaseLoginPhoneBinding binding = (BaseLoginPhoneBinding) activity.mBinding;
        binding.phone.setText("912345670");
        binding.tipText.performClick();
        settle();
        // Right after sending, with no code entered yet, submit stays disabled.
        assertFalse(binding.submitText.isEnabled());
        String sent = ApiClientTest.backend.otps.values().iterator().next();
        // Picks 111111 when the sent code is 000000 and 000000 otherwise, so the entered code
        // never matches.
        activity.mViewModel.otpCode.set("000000".equals(sent) ? "111111" : "000000");
        binding.submitText.performClick();
        settle();
        // A refused code leaves no token and keeps the screen open.
        assertTrue(TextUtils.isEmpty(AppConfig.getInstance().getUserToken()));
        assertFalse(activity.isFinishing());
        // Clears the shared server's codes, because the other test expects exactly one entry and
        // the class runs both against the same backend.
        ApiClientTest.backend.otps.clear();
    }
}
