/*
 * Lays bottom tabs out in a horizontal row of equal widths and tracks which one is selected.
 * custom() returns a Builder that collects tab views; build() clears the row, adds each tab to a
 * fresh TabStrip and checks the first one without notifying. It then wraps the strip, which serves
 * as both tab strip and pager binder, in a PagerTabBridge. Tab clicks and setSelect go through
 * select(), which updates the checked looks and tells every registered listener, including the one
 * setViewPager adds to move the pager.
 */
package tap.coin.make.money.online.take.surveys.view.bottomtab;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import callbacks.ProgressListener;
import me.majiajie.pagerbottomtabstrip.item.BaseTabItem;
import pagertab.PagerBinder;
import pagertab.PagerTabBridge;
import tab.BottomTabStrip;

/**
 * The main screen's bottom bar. custom() starts a Builder; build() lays the tabs out in a row and
 * returns the controller that selects tabs and keeps them in step with a ViewPager.
 */
public class PageNavigationView extends LinearLayout {

    public PageNavigationView(Context context) {
        this(context, null);
    }

    public PageNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public Builder custom() {
        return new Builder();
    }

    /**
     * Inner class, so build() works on the enclosing view; calling build() again replaces the row
     * with the current items.
     */
    public class Builder {
        private final List<BaseTabItem> items = new ArrayList<>();

        public Builder addItem(BaseTabItem item) {
            items.add(item);
            return this;
        }

        /** The tabs are the app's own views, laid out as given. */
        public Builder enableCustomMode() {
            return this;
        }

        public PagerTabBridge build() {
            TabStrip strip = new TabStrip();
            // Clears views left by an earlier build, so tabs are not added to the row twice.
            removeAllViews();
            for (BaseTabItem item : items) {
                strip.addItem(strip.tabs.size(), item);
            }
            if (!strip.tabs.isEmpty()) {
                // notify false: the first tab is checked without calling any listener; none is
                // registered at this point anyway.
                strip.select(0, false);
            }
            return new PagerTabBridge(strip, strip);
        }
    }

    /**
     * Holds the tab list, the selected index (-1 until a selection) and the listeners; its addView
     * and removeView calls act on the enclosing row.
     */
    private class TabStrip implements BottomTabStrip, PagerBinder {
        final List<BaseTabItem> tabs = new ArrayList<>();
        final List<ProgressListener> listeners = new ArrayList<>();
        int selected = -1;

        @Override
        public void setOnTabSelectListener(ProgressListener listener) {
            listeners.add(listener);
        }

        @Override
        public void addItem(int index, BaseTabItem tab) {
            tab.setChecked(false);
            // The index is looked up on each click rather than captured, so it stays right after
            // tabs are inserted or removed.
            tab.setOnClickListener(v -> select(tabs.indexOf(tab), true));
            tabs.add(index, tab);
            // Width 0 with weight 1 splits the row evenly among all tabs.
            addView(tab, index, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
            // Inserting at or before the selected tab shifts the selection right: selected 2 with
            // an insert at 1 gives 3; with nothing selected (-1), nothing changes.
            if (selected >= index) {
                selected++;
            }
        }

        @Override
        public int getSelected() {
            return selected;
        }

        @Override
        public boolean removeItem(int index) {
            // Out-of-range indexes and the selected tab are refused, so the selection never points
            // at a removed tab.
            if (index < 0 || index >= tabs.size() || index == selected) {
                return false;
            }
            removeView(tabs.remove(index));
            // Removing a tab before the selection shifts it left: selected 3 with index 1 removed
            // gives 2.
            if (selected > index) {
                selected--;
            }
            return true;
        }

        @Override
        public void setSelect(int newIndex) {
            select(newIndex, true);
        }

        void select(int index, boolean notify) {
            // Out-of-range requests are ignored, including the -1 that indexOf returns for a tab
            // no longer in the list.
            if (index < 0 || index >= tabs.size()) {
                return;
            }
            int old = selected;
            // old is -1 before the first selection, so the bounds check skips unchecking.
            if (old >= 0 && old < tabs.size()) {
                tabs.get(old).setChecked(false);
            }
            tabs.get(index).setChecked(true);
            selected = index;
            if (!notify) {
                return;
            }
            // Iterates over a copy, so a listener may register another listener during dispatch
            // without a ConcurrentModificationException.
            for (ProgressListener listener : new ArrayList<>(listeners)) {
                // Tapping the selected tab again calls onStatus(index); a real change calls
                // onProgress(new, old), e.g. onProgress(2, 0) when moving from the first tab to
                // the third.
                if (old == index) {
                    listener.onStatus(index);
                } else {
                    listener.onProgress(index, old);
                }
            }
        }

        @Override
        public void setViewPager(ViewPager viewPager) {
            listeners.add(new ProgressListener() {
                @Override
                public void onProgress(int progress, int total) {
                    // Jumps without smooth scrolling, treating the tab index as the page index;
                    // reselection (onStatus) leaves the pager as it is.
                    viewPager.setCurrentItem(progress, false);
                }

                @Override
                public void onStatus(int status) {
                }
            });
        }
    }
}
