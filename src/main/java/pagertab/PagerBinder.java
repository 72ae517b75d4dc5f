/*
 * Lets a component be attached to a ViewPager.
 */
package pagertab;

import androidx.viewpager.widget.ViewPager;

public interface PagerBinder {
    void setViewPager(ViewPager viewPager);
}
