/*
 * Builds a custom-mode PageNavigationView with three tabs and links it to a three-page ViewPager.
 * Tapping a tab must select both the tab and its page. Removing a tab in front of the selected one
 * must shift the selected index.
 */
package tap.coin.make.money.online.take.surveys.view.bottomtab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import callbacks.ProgressListener;
import pagertab.PagerTabBridge;

@RunWith(RobolectricTestRunner.class)
public class PageNavigationViewTest {

    @Test
    public void tappingATabSelectsItsPageAndRemovalKeepsTheSelection() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PageNavigationView bar = new PageNavigationView(activity);
        // Only the first tab is given icons.
        BaseBottomTab home = new BaseBottomTab(activity).setTitle("Home").setIcons(android.R.drawable.star_off, android.R.drawable.star_on);
        BaseBottomTab game = new BaseBottomTab(activity).setTitle("Game");
        BaseBottomTab mine = new BaseBottomTab(activity).setTitle("Mine");
        // build() returns the controller that every later call goes through.
        PagerTabBridge controller = bar.custom().addItem(home).addItem(game).addItem(mine).enableCustomMode().build();

        ViewPager pager = new ViewPager(activity);
        // A minimal adapter: three plain pages, each its own key object, enough for setCurrentItem
        // to move between them.
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = new View(container.getContext());
                container.addView(page);
                return page;
            }
        });
        controller.setViewPager(pager);
        List<Integer> selected = new ArrayList<>();
        // Only onProgress is recorded, one index per selection.
        controller.setOnTabSelectListener(new ProgressListener() {
            @Override
            public void onProgress(int index, int previous) {
                selected.add(index);
            }

            @Override
            public void onStatus(int index) {
            }
        });
        assertEquals(3, bar.getChildCount());
        assertEquals(0, controller.getSelected());

        // A click on the tab view itself selects it, and the pager follows to page 2.
        mine.performClick();
        assertEquals(List.of(2), selected);
        assertEquals(2, controller.getSelected());
        assertEquals(2, pager.getCurrentItem());

        // The selected tab gets a message count of 5 before the removal.
        mine.setMessageNumber(5);
        // Removing index 0 moves Mine from 2 to 1, and the selection follows it to 1.
        assertTrue(controller.removeItem(0));
        assertEquals(1, controller.getSelected());
        assertEquals("Mine", ((BaseBottomTab) bar.getChildAt(1)).getTitle());
        // Index 5 is out of range, so removeItem returns false.
        assertFalse(controller.removeItem(5));
    }
}
