/*
 * Lays out a StackRecycleView with a StackLayoutManager over a three-card adapter in a 400 by 600
 * content area, with two cards visible. scrollToNextCard with a leftward 200 ms swipe must move
 * the top position from 0 to 1. Removing the first item then shifts the positions, so the same
 * card stays on top at position 0, resting with no horizontal offset.
 */
package tap.coin.make.money.online.take.surveys.view.stack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import setting.StackSettings;
import tap.coin.make.money.online.take.surveys.view.stack.outernal.Direction;

@RunWith(RobolectricTestRunner.class)
public class StackRecycleViewTest {

    /**
     * The test edits items directly and then makes the matching notify call.
     */
    private static class Cards extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        final List<String> items = new ArrayList<>(Arrays.asList("Q1", "Q2", "Q3"));

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Each holder is a bare TextView, so front can read the card's text.
            return new RecyclerView.ViewHolder(new TextView(parent.getContext())) { };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(items.get(position));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    /**
     * The cast holds because every card view is the TextView made by Cards.
     */
    private static String front(StackLayoutManager manager) {
        return ((TextView) manager.getTopView()).getText().toString();
    }

    @Test
    public void nextCardSwipesTheTopOneOutAndRemovalsKeepTheTopInRange() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        StackRecycleView stack = new StackRecycleView(activity);
        StackLayoutManager manager = new StackLayoutManager();
        // Only two children are laid out although the adapter has three items.
        manager.setVisibleCount(2);
        stack.setLayoutManager(manager);
        Cards cards = new Cards();
        stack.setAdapter(cards);
        activity.setContentView(stack, new ViewGroup.LayoutParams(400, 600));
        ShadowLooper.idleMainLooper();
        assertEquals("Q1", front(manager));
        assertEquals(2, manager.getChildCount());

        // The 200 ms swipe ends within the 1 s idle below, so it has finished when the assertions
        // run.
        manager.setSwipeSetting(new StackSettings.Builder().setDirection(Direction.Left).setDuration(200).build());
        stack.scrollToNextCard();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(1, manager.getTopPosition());
        assertEquals("Q2", front(manager));

        // Worked example: with Q2 on top at position 1, removing item 0 moves Q2 to position 0, so
        // the top index drops to 0 while the top card is still Q2.
        cards.items.remove(0);
        cards.notifyItemRemoved(0);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(0, manager.getTopPosition());
        assertEquals("Q2", front(manager));
        // An exact 0 translation shows the top card rests in place after the re-layout.
        assertTrue(manager.getTopView().getTranslationX() == 0f);
    }
}
