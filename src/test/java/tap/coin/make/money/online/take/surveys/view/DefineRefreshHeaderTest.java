/*
 * Sets a layout resource on a bare activity and follows the DefineRefreshHeader that
 * SmartRefreshLayout finds in it through one automatic refresh. Its progress image shows and
 * animates while pulling and refreshing, and is hidden and stopped after finishRefresh.
 */
package tap.coin.make.money.online.take.surveys.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.graphics.drawable.Animatable;
import android.view.View;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import tap.play.game.earn.rewards.R;

@RunWith(RobolectricTestRunner.class)
public class DefineRefreshHeaderTest {

    @Test
    public void screensRefreshLayoutSpinsItWhileRefreshingAndHidesItWhenDone() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(R.layout.n);
        SmartRefreshLayout layout = activity.findViewById(R.id.y8);
        DefineRefreshHeader header = (DefineRefreshHeader) layout.getRefreshHeader();
        // A one-element array, so the lambda can count refresh calls.
        int[] refreshes = {0};
        layout.setOnRefreshListener(refreshLayout -> refreshes[0]++);
        assertEquals(View.INVISIBLE, header.progressImage.getVisibility());

        // autoRefresh returns true when it starts; the state is PullDownToRefresh while the header
        // is animated down.
        assertTrue(layout.autoRefresh());
        assertEquals(RefreshState.PullDownToRefresh, layout.getState());
        assertEquals(View.VISIBLE, header.progressImage.getVisibility());
        assertTrue(((Animatable) header.progressImage.getDrawable()).isRunning());
        // Two seconds of looper time let the pull animation end, which moves the state to
        // Refreshing and calls the listener once.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(RefreshState.Refreshing, layout.getState());
        assertEquals(1, refreshes[0]);
        assertEquals(View.VISIBLE, header.progressImage.getVisibility());

        // A finish with no delay; the header closes only once the looper runs.
        layout.finishRefresh(0);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(RefreshState.None, layout.getState());
        assertEquals(View.INVISIBLE, header.progressImage.getVisibility());
        // The animation is stopped as well as hidden.
        assertFalse(((Animatable) header.progressImage.getDrawable()).isRunning());
    }
}
