/*
 * Shows a NormalPopup over a plain Robolectric activity and checks its buttons through an action
 * listener that records each action code in a list. Confirm must report action 1 and dismiss;
 * cancel must dismiss without reporting. After showSingleButton, the single button replaces the
 * confirm button and also reports 1. The main looper is idled a second after the show and each
 * click, so posted show and dismiss work runs before isShowing is read.
 */
package tap.coin.make.money.online.take.surveys.view.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import tap.play.game.earn.rewards.R;

@RunWith(RobolectricTestRunner.class)
public class NormalPopupTest {

    @Test
    public void showsItsTextsAndConfirmReportsActionOneAndCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Two string resources: the assertions read the first as the title and the second as the
        // message.
        NormalPopup popup = new NormalPopup(activity, R.string.q2, R.string.p4);
        List<Integer> actions = new ArrayList<>();
        popup.setOnActionListener(actions::add);

        popup.showPopupWindow();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        assertTrue(popup.isShowing());
        assertEquals("Notice", popup.titleText.getText().toString());
        assertEquals(activity.getString(R.string.p4), popup.messageText.getText().toString());
        // In the default two-button layout the single button is hidden.
        assertEquals(View.GONE, popup.singleButton.getVisibility());

        popup.confirmButton.performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(List.of(1), actions);
        assertFalse(popup.isShowing());
    }

    @Test
    public void cancelClosesWithoutAnActionAndSingleButtonReplacesBoth() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NormalPopup popup = new NormalPopup(activity, R.string.q2, R.string.p4);
        List<Integer> actions = new ArrayList<>();
        popup.setOnActionListener(actions::add);
        popup.showPopupWindow();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        popup.cancelButton.performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(actions.isEmpty());
        assertFalse(popup.isShowing());

        // Visibilities are switched even though the pop-up has already been dismissed.
        popup.showSingleButton();
        assertEquals(View.VISIBLE, popup.singleButton.getVisibility());
        assertEquals(View.GONE, popup.confirmButton.getVisibility());
        popup.singleButton.performClick();
        // The list holds only this 1 because the earlier cancel added nothing.
        assertEquals(List.of(1), actions);
    }
}
