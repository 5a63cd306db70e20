package com.weldera.ontv_hd;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.channel.FavouriteFragment;
import app.channel.adapter.Channel;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The channel search screen, opened from Home's menu. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest extends TestSupport {

    /** Lets time pass (frames, the button animation, and the rows ignore taps in the first second). */
    private static void pass() {
        // 1100 ms is just over the one second during which rows ignore taps.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
    }

    private static String names(Act_Channel_Search search) {
        StringBuilder sb = new StringBuilder();
        // Produces "name (group)" pairs joined by spaces, for example "News 24 (News) World News
        // (News)". trim drops the final space.
        for (Channel c : search.channels) sb.append(c.name).append(" (").append(c.groupName).append(") ");
        return sb.toString().trim();
    }

    private Act_Channel_Search openSearch(Act_Home home) {
        // Waits for Home to set searchView, taken as the sign that its menu exists before an item
        // of it is clicked.
        waitUntil(() -> home.searchView != null);
        shadowOf(home).clickMenuItem(R.id.FH_MenuChannelSearch);
        return nextActivity(home, Act_Channel_Search.class);
    }

    @Test
    public void searchFromHomeAndLikeAResult() throws Exception {
        backend.data.getJSONArray("channels").getJSONObject(5).put("category", "24 Hours"); // sorts before ALL
        Act_Home home = signInToHome();
        Act_Channel_Search search = openSearch(home);
        // The three spinners are filled by separate requests whose answers can arrive in any
        // order.
        waitUntil(() -> search.groupSpinner.getAdapter() != null && search.categorySpinner.getAdapter() != null
                && search.languageSpinner.getAdapter() != null);
        // The backend lists distinct values in first-seen order, and the screen puts ALL ahead of
        // them.
        assertEquals("[ALL, Sports, News, Movies]", search.groupNames.toString());
        assertEquals("[ALL, English, Spanish, French]", search.languages.toString());
        // The category spinner must still start at ALL even though "24 Hours" now sorts before it.
        assertEquals("ALL", search.categorySpinner.getSelectedItem());

        // Every filter ALL: the keyword is required, 3 to 10 characters
        search.searchButton.performClick();
        assertEquals("Please Input Keyword", ShadowToast.getTextOfLatestToast());
        // Two characters, one short of the minimum of 3.
        search.keywordInput.setText("Sp");
        search.searchButton.performClick();
        assertEquals("Minimum Keyword Character is 3", ShadowToast.getTextOfLatestToast());

        // A group filter and a keyword: the matching channels and their count
        search.groupSpinner.setSelection(search.groupNames.indexOf("News"));
        search.keywordInput.setText("news");
        search.searchButton.performClick();
        // pass() runs inside the condition so that every poll advances frames and the RecyclerView
        // can lay out its rows.
        waitUntil(() -> { pass(); return search.recyclerView.getChildCount() == 2; });
        assertEquals("News 24 (News) World News (News)", names(search));
        assertEquals(search.getString(R.string.channels_found_colon) + "2", search.channelCountText.getText().toString());

        // Grid to list and back, the button's image following
        search.listGridButton.performClick();
        pass();
        // The tag records the current layout, and the button's image shows the layout a click
        // would switch to.
        assertEquals("Linear", search.recyclerView.getTag());
        assertEquals(R.drawable.grid, shadowOf(search.listGridButton.getDrawable()).getCreatedFromResId());
        assertEquals(LinearLayoutManager.class, search.recyclerView.getLayoutManager().getClass());
        // The same search again, and a scroll before its answer: the old rows are gone from the list
        synchronized (backend) {
            search.searchButton.performClick();
            search.recyclerView.scrollBy(0, 200);
            assertEquals(0, search.recyclerView.getChildCount());
        }
        // Once the monitor is released, the same two channels return.
        waitUntil(() -> { pass(); return search.channels.size() == 2 && search.recyclerView.getChildCount() > 0; });
        search.listGridButton.performClick();
        pass();
        assertEquals("Grid", search.recyclerView.getTag());
        assertEquals(R.drawable.list, shadowOf(search.listGridButton.getDrawable()).getCreatedFromResId());

        // Minimize and restore the filter panel
        search.minimizeButton.performClick();
        assertEquals(View.GONE, search.searchButton.getVisibility());
        search.minimizeButton.performClick();
        assertEquals(View.VISIBLE, search.searchButton.getVisibility());

        // Like "World News": it reaches the backend, Home's favourites page and its count
        View row = null;
        // Rows are found by their text, not by position.
        for (int i = 0; i < search.recyclerView.getChildCount(); i++) {
            View v = search.recyclerView.getChildAt(i);
            if ("World News".contentEquals(((TextView) v.findViewById(R.id.LIC_ChannelName)).getText())) row = v;
        }
        row.findViewById(R.id.LIC_ImageLike).performClick();
        // FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>", so
        // position 2 is the third page, the favourites page.
        FavouriteFragment favourites = (FavouriteFragment) home.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.FH_ViewPager + ":2");
        // The tab title shows the favourite count over the user's limit.
        waitUntil(() -> favourites.favourites.size() == 1
                && "Favourites (1/10)".contentEquals(home.tabLayout.getTabAt(2).getText()));
        assertEquals("World News", favourites.favourites.get(0).name);
        assertEquals(R.drawable.likeon, shadowOf(((android.widget.ImageView) row.findViewById(R.id.LIC_ImageLike))
                .getDrawable()).getCreatedFromResId());
    }

    @Test
    public void searchWaitsForEveryFilter() {
        // Without "channels" in the data, the backend throws while building the category and
        // language lists, so the handler fails those requests and neither spinner is filled.
        backend.data.remove("channels"); // the category and language lists fail
        Act_Channel_Search search = openSearch(signInToHome());
        waitUntil(() -> search.groupSpinner.getAdapter() != null);
        // Gives the failed replies a second to arrive, so that the click below sees their final
        // state.
        settle();
        search.keywordInput.setText("news");
        search.searchButton.performClick();
        // With a filter list missing, the search must not start, so the progress bar stays hidden.
        assertEquals(View.GONE, search.progressBar.getVisibility());
    }
}
