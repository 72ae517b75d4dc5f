/*
 * Serves titled pages from two parallel arrays that it keeps by reference, so the page count comes
 * from the fragment list alone.
 */
package adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages with a title each, for a ViewPager shown under a TabLayout: page i is fragments[i] under
 * titles[i].
 */
public class TabFragmentAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments;
    private final String[] titles;

    public TabFragmentAdapter(@NonNull FragmentManager fm, List<Fragment> fragments, String[] titles) {
        // With this behavior only the page on screen is resumed; the other pages stay started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.fragments = fragments;
        this.titles = titles;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A page past the end of titles has no title: with three fragments and two titles, page 2
        // gets null.
        return position < titles.length ? titles[position] : null;
    }
}
