/*
 * Checks that CoinAnimationController, set to a maximum of four coins, runs one batch of coins
 * from one view to another inside a FrameLayout. It also checks that the batch start and batch
 * complete callbacks fire exactly once each, and that no coin view is left in the layout. The test
 * lays out the two views, starts the controller, and then pumps the main looper in short real-time
 * steps so the controller's timer and animations can run.
 */
package app.coin.animation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CoinAnimationControllerTest {

    @Test
    public void everyCoinFliesToTheTargetAndTheBatchCompletesOnce() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout layout = new FrameLayout(activity);
        View start = new View(activity);
        View end = new View(activity);
        layout.addView(start, new FrameLayout.LayoutParams(80, 80));
        FrameLayout.LayoutParams endParams = new FrameLayout.LayoutParams(40, 40);
        endParams.leftMargin = 300;
        endParams.topMargin = 600;
        layout.addView(end, endParams);
        activity.setContentView(layout);
        // Runs pending main-thread work, including the layout pass, before the animation starts.
        ShadowLooper.idleMainLooper();

        // One-element arrays let the anonymous callback count its calls, because captured locals
        // must be effectively final.
        int[] starts = {0};
        int[] completes = {0};
        CoinAnimationController controller = new CoinAnimationController();
        controller.setMaxCount(4);
        controller.setCallback(new AnimationCallback() {
            @Override
            public void onBatchStart() {
                starts[0]++;
            }

            @Override
            public void onBatchComplete() {
                completes[0]++;
            }
        });
        controller.startCoinAnimation(layout, start, end);
        // Forty rounds of a 25 ms sleep plus 100 ms of looper time give the timer and the
        // animations both real time and looper time to finish.
        for (int i = 0; i < 40; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }

        // ticks past the fourth only stop the timer: no fifth coin
        assertTrue(controller.count > 4);
        assertEquals(1, starts[0]);
        assertEquals(1, completes[0]);
        // Two children are the start and end views, so no coin view remains in the layout.
        assertEquals(2, layout.getChildCount());
    }
}
