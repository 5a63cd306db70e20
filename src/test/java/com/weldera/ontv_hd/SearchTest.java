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

/** Job 8: the channel search screen, opened from Home's menu. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest extends TestSupport {

    /** Lets time pass (frames, the button animation, and the rows ignore taps in the first second). */
    private static void pass() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
    }

    private static String names(Act_Channel_Search search) {
        StringBuilder sb = new StringBuilder();
        for (Channel c : search.channels) sb.append(c.name).append(" (").append(c.groupName).append(") ");
        return sb.toString().trim();
    }

    @Test
    public void searchFromHomeAndLikeAResult() {
        Act_Home home = signInToHome();
        waitUntil(() -> home.searchView != null);
        shadowOf(home).clickMenuItem(R.id.FH_MenuChannelSearch);
        Act_Channel_Search search = nextActivity(home, Act_Channel_Search.class);
        waitUntil(() -> search.groupSpinner.getAdapter() != null && search.categorySpinner.getAdapter() != null
                && search.languageSpinner.getAdapter() != null);
        assertEquals("[ALL, Sports, News, Movies]", search.groupNames.toString());
        assertEquals("[ALL, English, Spanish, French]", search.languages.toString());

        // Every filter ALL: the keyword is required, 3 to 10 characters
        search.searchButton.performClick();
        assertEquals("Please Input Keyword", ShadowToast.getTextOfLatestToast());
        search.keywordInput.setText("Sp");
        search.searchButton.performClick();
        assertEquals("Minimum Keyword Character is 3", ShadowToast.getTextOfLatestToast());

        // A group filter and a keyword: the matching channels and their count
        search.groupSpinner.setSelection(search.groupNames.indexOf("News"));
        search.keywordInput.setText("news");
        search.searchButton.performClick();
        waitUntil(() -> { pass(); return search.recyclerView.getChildCount() == 2; });
        assertEquals("News 24 (News) World News (News)", names(search));
        assertEquals(search.getString(R.string.channels_found_colon) + "2", search.channelCountText.getText().toString());

        // Grid to list and back, the button's image following
        search.listGridButton.performClick();
        pass();
        assertEquals("Linear", search.recyclerView.getTag());
        assertEquals(R.drawable.grid, shadowOf(search.listGridButton.getDrawable()).getCreatedFromResId());
        assertEquals(LinearLayoutManager.class, search.recyclerView.getLayoutManager().getClass());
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
        for (int i = 0; i < search.recyclerView.getChildCount(); i++) {
            View v = search.recyclerView.getChildAt(i);
            if ("World News".contentEquals(((TextView) v.findViewById(R.id.LIC_ChannelName)).getText())) row = v;
        }
        row.findViewById(R.id.LIC_ImageLike).performClick();
        FavouriteFragment favourites = (FavouriteFragment) home.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:2131297085:2");
        waitUntil(() -> favourites.favourites.size() == 1
                && "Favourites (1/10)".contentEquals(home.tabLayout.getTabAt(2).getText()));
        assertEquals("World News", favourites.favourites.get(0).name);
        assertEquals(R.drawable.likeon, shadowOf(((android.widget.ImageView) row.findViewById(R.id.LIC_ImageLike))
                .getDrawable()).getCreatedFromResId());
    }
}
