/*
 * Supplies the ViewPager's pages. getItem builds a new fragment for each position it is asked for,
 * and getCount returns the count fixed at construction. With
 * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the page on screen reaches the resumed state.
 */
package app.channel;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class PagerCountAdapter extends FragmentPagerAdapter {
    public final int pageCount;

    public PagerCountAdapter(FragmentManager fragmentManager, int pageCount) {
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.pageCount = pageCount;
    }

    /**
     * Page 0 lists the groups, page 1 the channels of the group picked there, page 2 the favourites.
     */
    @Override
    public Fragment getItem(int position) {
        // Every position other than 1 and 2 falls to the default branch, so a count above 3 would
        // add more GroupListFragment pages.
        switch (position) {
            case 1:
                return new ChannelListFragment();
            case 2:
                return new FavouriteFragment();
            default:
                return new GroupListFragment();
        }
    }

    @Override
    public int getCount() {
        return pageCount;
    }
}
