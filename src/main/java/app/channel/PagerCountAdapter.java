package app.channel;

import androidx.fragment.app.FragmentManager;

import b.k.a.p;

/**
 * The page count is fixed at construction, and getCount always returns it.
 */
public class PagerCountAdapter extends p {
    public final int pageCount;

    public PagerCountAdapter(FragmentManager fragmentManager, int PageCount) {
        super(fragmentManager, 1);
        this.pageCount = PageCount;
    }

    @Override
    public int getCount() {
        return pageCount;
    }
}
