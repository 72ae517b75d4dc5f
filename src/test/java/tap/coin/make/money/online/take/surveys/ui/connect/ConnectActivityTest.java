/*
 * Exercises the contact screen against a backend shared by the whole class. A freshly signed-in
 * user fills in the contact and message fields through the view model, picks an image through the
 * gallery result, and submits from the title bar's right text. The tests read the feedback the
 * backend stored for that user. They check whether the uploaded image's URL, which begins with the
 * backend's base URL, went along with the message.
 */
package tap.coin.make.money.online.take.surveys.ui.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.widget.TextView;

import app.network.api.ApiClientTest;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tap.play.game.earn.rewards.StartDriver;

/** Contact us from the Mine tab: text and a picked image, uploaded, then the feedback sent. */
@RunWith(RobolectricTestRunner.class)
public class ConnectActivityTest {

    /**
     * The backend is started once for the class, and each test registers its own user.
     */
    @BeforeClass
    public static void startBackend() throws Exception {
        ApiClientTest.startBackend();
    }

    @AfterClass
    public static void stopBackend() {
        ApiClientTest.stopBackend();
    }

    @Before
    public void pointAtBackend() {
        // The API client and the app are both aimed at the same backend before each test.
        new ApiClientTest().pointAppAtBackend();
        StartDriver.pointAppAt(ApiClientTest.backend.baseUrl());
    }

    @Test
    public void emptyTextIsRefusedThenTextAndPickedImageAreSent() throws Throwable {
        long uid = ApiClientTest.registerAndSignIn();
        ConnectActivity connect = Robolectric.buildActivity(ConnectActivity.class).setup().get();
        TextView submit = connect.mBinding.titleBar.getRightTextView();
        assertEquals(connect.getString(tap.play.game.earn.rewards.R.string.o0), submit.getText().toString());
        connect.mViewModel.contact.set("ann@example.com");
        // A contact alone leaves submit disabled, and adding a message enables it.
        assertFalse(submit.isEnabled());
        connect.mViewModel.message.set("My coins did not arrive");
        assertTrue(submit.isEnabled());

        // The picture is picked before the tap, so the tap sends both the image and the text.
        pickPicture(connect);
        submit.performClick();
        StartDriver.settle();

        List<String> feedback = ApiClientTest.backend.users.get(uid).feedback;
        assertEquals(1, feedback.size());
        // The expected feedback is the message, a space, then the uploaded URL, and it ends with a
        // space and the contact. The feedback itself is the failure message.
        assertTrue(feedback.get(0), feedback.get(0).contains("My coins did not arrive " + ApiClientTest.backend.baseUrl())
                && feedback.get(0).endsWith(" ann@example.com"));
        // A successful send finishes the screen.
        assertTrue(connect.isFinishing());
    }

    @Test
    public void aPictureTappedAwayBeforeSubmitIsNotSent() throws Throwable {
        long uid = ApiClientTest.registerAndSignIn();
        ConnectActivity connect = Robolectric.buildActivity(ConnectActivity.class).setup().get();
        connect.mViewModel.contact.set("ann@example.com");
        connect.mViewModel.message.set("Never mind the picture");
        pickPicture(connect);
        connect.mBinding.imageViewFirst.performClick(); // the preview removes the picture
        connect.mBinding.titleBar.getRightTextView().performClick();
        StartDriver.settle();

        List<String> feedback = ApiClientTest.backend.users.get(uid).feedback;
        // The last entry is taken as the one this submit produced.
        String sent = feedback.get(feedback.size() - 1);
        // No base URL in the text shows that no image URL was attached.
        assertTrue(sent, sent.contains("Never mind the picture") && !sent.contains(ApiClientTest.backend.baseUrl()));
    }

    /** Opens the gallery from the picture box and picks a small red picture there. */
    private static void pickPicture(ConnectActivity connect) throws Exception {
        // Tapping the picture box must start a pick activity for result.
        connect.mBinding.frameLayout.performClick();
        Intent pick = shadowOf(connect).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A real 40x40 red PNG is written to the cache, so the returned file URI points at an
        // image that can be read.
        File shot = new File(connect.getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(shot)) {
            Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.RED);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The result is delivered against the same request intent, as the gallery would return it.
        shadowOf(connect).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(shot)));
    }
}
