/*
 * Runs NumberDanceTextView's number animation on the main looper and checks the text, callback and
 * scale it ends on, and that an equal target makes no animator.
 */
package tap.coin.make.money.online.take.surveys.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import tap.play.game.earn.rewards.R;

@RunWith(RobolectricTestRunner.class)
public class NumberDanceTextViewTest {

    @Test
    public void countsUpToTheTargetAndSettlesOnIt() {
        NumberDanceTextView view = new NumberDanceTextView(RuntimeEnvironment.getApplication());
        view.setText("10");
        final boolean[] ended = {false};
        // From 10 to 250.7 over 500 ms; the test expects the last text to be the target rounded,
        // 251.
        view.animateNumberWithCallback("250.7", 500, () -> ended[0] = true);

        // 600 ms of looper time covers the 500 ms animation; the extra idle runs anything posted
        // at its end, such as the callback.
        ShadowLooper.idleMainLooper(600, java.util.concurrent.TimeUnit.MILLISECONDS);
        ShadowLooper.shadowMainLooper().idle();

        assertEquals("251", view.getText().toString());
        assertTrue(ended[0]);
        // The scale is back to 1 exactly once the animation ends.
        assertEquals(1f, view.getScaleX(), 0f);
    }

    @Test
    public void equalValueIsSetWithoutAnimation() {
        NumberDanceTextView view = new NumberDanceTextView(RuntimeEnvironment.getApplication());
        view.setText("1.0");
        // 1.00 equals 1.0 as a number, so no animator is made and the text keeps its old form.
        view.animateNumberText("1.00", 1000);
        assertEquals(null, view.valueAnimator);
        assertEquals("1.0", view.getText().toString());
        assertEquals("Tap Rewards", view.getContext().getString(R.string.app_name));
    }
}
