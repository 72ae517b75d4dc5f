/*
 * Combines a ViewPager binder and a bottom tab strip behind one object. setViewPager goes to the
 * binder, and each tab call goes unchanged to the tab bar, returning its result. Callers can
 * therefore hand a single reference to code that expects either role, while the two delegates stay
 * independent and interchangeable.
 */
package pagertab;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import callbacks.ProgressListener;
import tab.BottomTabStrip;

import me.majiajie.pagerbottomtabstrip.item.BaseTabItem;

public class PagerTabBridge implements BottomTabStrip, PagerBinder {
    public PagerBinder pagerBinder;
    public BottomTabStrip tabBar;

    public PagerTabBridge(PagerBinder pagerBinder, BottomTabStrip tabBar) {
        this.pagerBinder = pagerBinder;
        this.tabBar = tabBar;
    }

    @Override
    public void setViewPager(@NonNull ViewPager viewPager) {
        pagerBinder.setViewPager(viewPager);
    }


    @Override
    public void setOnTabSelectListener(@NonNull ProgressListener progressListener) {
        tabBar.setOnTabSelectListener(progressListener);
    }

    @Override
    public void addItem(int index, @NonNull BaseTabItem newItem) {
        tabBar.addItem(index, newItem);
    }

    @Override
    public int getSelected() {
        return tabBar.getSelected();
    }

    @Override
    public boolean removeItem(int index) {
        return tabBar.removeItem(index);
    }

    @Override
    public void setSelect(int index) {
        tabBar.setSelect(index);
    }

}
