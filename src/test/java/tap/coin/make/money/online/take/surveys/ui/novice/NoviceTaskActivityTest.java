/*
 * Opens NoviceTaskActivity for the questionnaire named in its extra, against a backend started for
 * each test with a registered, signed-in user. The activity shows its questions as a stack of
 * cards in a RecyclerView. card() takes the last shown child as the top card, and answer() clicks
 * an option, checks that its image level became 1, then presses the card's a8c button. The title
 * counts questions as current/total, and the tests follow it from 1/2 to 2/2. The quiz test
 * rewrites the backend's question data before the activity starts.
 */
package tap.coin.make.money.online.take.surveys.ui.novice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.network.api.ApiClientTest;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tap.play.game.earn.rewards.R;
import tap.play.game.earn.rewards.StartDriver;

/** The questionnaire as the event tab's mission starts it: answer each card, submit, the mission is done. */
@RunWith(RobolectricTestRunner.class)
public class NoviceTaskActivityTest {
    BackendServer backend;

    @Before
    public void signIn() throws Throwable {
        // The same server is stored in ApiClientTest.backend, so the shared sign-in and forgetUser
        // helpers act on it.
        backend = ApiClientTest.backend = BackendServer.start();
        StartDriver.pointAppAt(backend.baseUrl());
        ApiClientTest.registerAndSignIn();
    }

    @After
    public void stop() {
        new ApiClientTest().forgetUser();
        backend.stop();
    }

    @Test
    public void answerEachQuestionAndSubmit() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NoviceTaskActivity.class)
                .putExtra("extra_novice_question", "nt_tapcoin_question");
        NoviceTaskActivity activity = Robolectric.buildActivity(NoviceTaskActivity.class, intent).setup().get();
        StartDriver.settle();
        // Only one user was registered, so the first value in the users map is the signed-in one.
        BackendServer.User user = backend.users.values().iterator().next();
        assertEquals("1/2", activity.mBinding.title.getText().toString());

        // "Next" without a choice stays on the card
        card(activity).findViewById(R.id.a8c).performClick();
        StartDriver.settle();
        assertEquals("1/2", activity.mBinding.title.getText().toString());

        answer(card(activity), 1);
        StartDriver.settle();
        assertEquals("2/2", activity.mBinding.title.getText().toString());
        View last = card(activity);
        assertEquals(activity.getString(R.string.nz), ((TextView) last.findViewById(R.id.a8c)).getText().toString());
        assertFalse(activity.isFinishing());

        answer(last, 2);
        StartDriver.settle();
        // Submitting the last card records progress 1 under key 101 for the user on the server,
        // and the activity finishes.
        assertEquals(Integer.valueOf(1), user.progress.get(101L));
        assertTrue(activity.isFinishing());
    }

    /** On a quiz card a wrong pick turns red with the cross mark, the right answer green with the tick, a right pick green. */
    @Test
    public void quizCardMarksWrongPickAndRightAnswer() throws Exception {
        for (JsonElement question : backend.data.getAsJsonArray("questions")) {
            ((JsonObject) question).addProperty("type", 1);
            ((JsonObject) question).addProperty("correct", 1);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NoviceTaskActivity.class)
                .putExtra("extra_novice_question", "nt_tapcoin_question");
        NoviceTaskActivity activity = Robolectric.buildActivity(NoviceTaskActivity.class, intent).setup().get();
        StartDriver.settle();

        RecyclerView options = card(activity).findViewById(R.id.zf);
        options.getChildAt(2).performClick();
        StartDriver.settle();
        assertRow(options.getChildAt(2), R.drawable.box_option_wrong, View.GONE, View.VISIBLE);
        assertRow(options.getChildAt(1), R.drawable.box_option_correct, View.VISIBLE, View.GONE);
        // Option 0, neither picked nor right, keeps the unselected background with both marks
        // hidden.
        assertRow(options.getChildAt(0), R.drawable.box_option_unselected, View.GONE, View.GONE);

        card(activity).findViewById(R.id.a8c).performClick();
        StartDriver.settle();
        assertEquals("2/2", activity.mBinding.title.getText().toString());
        options = card(activity).findViewById(R.id.zf);
        options.getChildAt(1).performClick();
        StartDriver.settle();
        assertRow(options.getChildAt(1), R.drawable.box_option_correct, View.VISIBLE, View.GONE);
    }

    static void assertRow(View row, int background, int right, int wrong) {
        // The background is compared by the resource id it was created from, read through
        // Robolectric's drawable shadow.
        assertEquals(background, shadowOf(row.findViewById(R.id.tapcoinfuture_id_content).getBackground()).getCreatedFromResId());
        assertEquals(right, row.findViewById(R.id.tapcoinfuture_id_right).getVisibility());
        assertEquals(wrong, row.findViewById(R.id.tapcoinfuture_id_wrong).getVisibility());
    }

    /** The card on top of the stack. */
    static View card(NoviceTaskActivity activity) {
        RecyclerView stack = activity.mBinding.stackView;
        // Children are scanned from the last one and views not shown are skipped, so the first
        // shown view from the end counts as the top card.
        for (int i = stack.getChildCount() - 1; i >= 0; i--) {
            View card = stack.getChildAt(i);
            if (card.isShown()) return card;
        }
        throw new AssertionError("no card");
    }

    static void answer(View card, int option) throws InterruptedException {
        RecyclerView options = card.findViewById(R.id.zf);
        options.getChildAt(option).performClick();
        StartDriver.settle(); // the chosen option shows its mark
        // Image level 1 on the chosen option is the mark that must appear before the button is
        // pressed.
        assertEquals(1, ((ImageView) options.getChildAt(option).findViewById(R.id.tapcoinfuture_id_image)).getDrawable().getLevel());
        card.findViewById(R.id.a8c).performClick();
    }
}
