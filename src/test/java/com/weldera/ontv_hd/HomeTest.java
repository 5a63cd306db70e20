package com.weldera.ontv_hd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The home screen with its groups, channels and favourites pages. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest extends TestSupport {

    /** Lets time pass (the rows ignore taps in the first second after boot; frames need time too). */
    private static void pass() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
    }

    private static RecyclerView list(Act_Home home, int id) {
        return home.findViewById(id);
    }

    /** The row of a list whose text view `textId` shows `text`, waiting for it to be laid out. */
    private static View row(RecyclerView rv, int textId, String text) {
        View[] found = new View[1];
        waitUntil(() -> {
            pass();
            for (int i = 0; i < rv.getChildCount(); i++) {
                TextView t = rv.getChildAt(i).findViewById(textId);
                if (t != null && text.contentEquals(t.getText())) found[0] = rv.getChildAt(i);
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static String favouritesTab(Act_Home home) {
        return String.valueOf(home.tabLayout.getTabAt(2).getText());
    }

    @Test
    public void groupToChannelsToFavouritesAndBack() throws Exception {
        Act_Home home = signInToHome();
        RecyclerView groups = list(home, R.id.FGL_RVGroup);
        RecyclerView channels = list(home, R.id.FCL_RVChannel);
        RecyclerView favourites = list(home, R.id.FFL_RVFavourite);
        waitUntil(() -> favouritesTab(home).equals("Favourites (0/10)"));

        // Groups page: grid/list toggle with its icon, then a group through its dialog
        row(groups, R.id.LIG_GroupName, "Movies");
        home.gridToggleIcon.performClick();
        assertTrue(groups.getLayoutManager() instanceof GridLayoutManager);
        assertEquals("Grid", groups.getTag());
        pass();
        assertEquals(R.drawable.list, shadowOf(home.gridToggleIcon.getDrawable()).getCreatedFromResId());
        home.gridToggleIcon.performClick();
        assertEquals("Linear", groups.getTag());
        row(groups, R.id.LIG_GroupName, "Sports").findViewById(R.id.LIG_Wrapper).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        pass();

        assertEquals(1, home.viewPager.getCurrentItem());
        View sportOne = row(channels, R.id.LIC_ChannelName, "Sport One");
        assertEquals(3, channels.getAdapter().getItemCount());

        // Like: the favourites page and the count follow; a second like is refused
        sportOne.findViewById(R.id.LIC_ImageLike).performClick();
        row(favourites, R.id.LIF_ChannelName, "Sport One");
        waitUntil(() -> favouritesTab(home).equals("Favourites (1/10)"));
        assertEquals("Yes", ((TextView) sportOne.findViewById(R.id.LIC_Liked)).getText().toString());
        pass();
        sportOne.findViewById(R.id.LIC_ImageLike).performClick();
        waitUntil(() -> "Sport One (Sports) is already in your favourites.".equals(ShadowToast.getTextOfLatestToast()));

        // Favourites page: a delete whose connection drops gives the row back; then trash it
        home.tabLayout.getTabAt(2).select();
        View trash = row(favourites, R.id.LIF_ChannelName, "Sport One").findViewById(R.id.LIF_ImageTrash);
        JSONObject alice = backend.data.getJSONArray("users").getJSONObject(0);
        Object liked = alice.get("favourites");
        alice.put("favourites", "broken"); // the backend fails and drops the connection
        trash.performClick();
        waitUntil(() -> "Error occurred.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, home.findViewById(R.id.FFL_PBFavourite).getVisibility());
        assertEquals(View.VISIBLE, ((View) trash.getParent()).getVisibility());
        alice.put("favourites", liked);
        pass();
        trash.performClick();
        TextView favouritesInfo = home.findViewById(R.id.FFL_TextInfo);
        waitUntil(() -> favouritesTab(home).equals("Favourites (0/10)")
                && home.getString(R.string.favourite_empty).contentEquals(favouritesInfo.getText()));
        // The channels page showing that group reloads: Sport One is no longer liked
        home.tabLayout.getTabAt(1).select();
        sportOne = row(channels, R.id.LIC_ChannelName, "Sport One");
        assertEquals("No", ((TextView) sportOne.findViewById(R.id.LIC_Liked)).getText().toString());

        // A tap opens the details (last: the scene transition pauses this window's layout here)
        sportOne.performClick();
        Intent details = shadowOf(home).getNextStartedActivity();
        assertEquals(Act_Details.class.getName(), details.getComponent().getClassName());
        assertEquals("Sport One", details.getStringExtra("GetName"));
    }

    @Test
    public void quickRepeatsActOnce() throws Exception {
        backend.data.getJSONArray("users").getJSONObject(0).put("favourites", new JSONArray().put("1"));
        Act_Home home = signInToHome();
        // One group asked for twice before the first answer: each of its channels is listed once
        waitUntil(() -> home.searchView != null);
        synchronized (backend) { // the backend answers once both loads are on their way
            home.searchView.setQuery("Sports", true);
            home.searchView.setQuery("Sports", true);
        }
        RecyclerView channels = list(home, R.id.FCL_RVChannel);
        row(channels, R.id.LIC_ChannelName, "Sport One");
        settle();
        assertEquals(3, channels.getAdapter().getItemCount());

        // A favourite tapped twice quickly opens its details once
        home.tabLayout.getTabAt(2).select();
        View favourite = row(list(home, R.id.FFL_RVFavourite), R.id.LIF_ChannelName, "Sport One");
        favourite.findViewById(R.id.LIF_Wrapper).performClick();
        favourite.findViewById(R.id.LIF_Wrapper).performClick();
        assertEquals(Act_Details.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void repliesAfterLeavingHomeAreDropped() {
        Act_Login login = startLogin();
        answerSignIn(login, ALICE_ID, ALICE_EMAIL, ALICE_NAME);
        Intent intent = nextIntent(login, Act_Home.class);
        synchronized (backend) { // the groups, channels and favourites answers come once the screen is gone
            ActivityController<Act_Home> home = Robolectric.buildActivity(Act_Home.class, intent).setup();
            waitUntil(() -> home.get().searchView != null);
            home.get().searchView.setQuery("Sports", true);
            home.pause().stop().destroy();
        }
        settle(); // the answers arrive and are dropped: none may reach the pages that are gone
    }

    @Test
    public void failedLoadsShowTheirTexts() throws Exception {
        backend.data.put("groups", new JSONArray());
        backend.data.remove("channels");
        Act_Home home = signInToHome();

        TextView groupsInfo = home.findViewById(R.id.FGL_TextInfo);
        waitUntil(() -> groupsInfo.getText().toString().startsWith("Oops..\nThere are no groups available"));
        TextView favouritesInfo = home.findViewById(R.id.FFL_TextInfo);
        waitUntil(() -> home.getString(R.string.favourite_empty).contentEquals(favouritesInfo.getText()));

        // The search box loads a group by name on the channels page
        waitUntil(() -> home.searchView != null);
        home.searchMenuItem.expandActionView();
        home.searchView.setQuery("Sports", true);
        assertEquals(1, home.viewPager.getCurrentItem());
        TextView channelsInfo = home.findViewById(R.id.FCL_TextInfo);
        waitUntil(() -> channelsInfo.getVisibility() == View.VISIBLE);
        assertEquals(home.getString(R.string.error_load_channels_1) + " Sports.\n"
                + home.getString(R.string.error_load_channels_2), channelsInfo.getText().toString());
    }

    @Test
    public void menuEntriesOpenTheirScreens() {
        Act_Home home = signInToHome();
        waitUntil(() -> home.searchView != null);

        shadowOf(home).clickMenuItem(R.id.FH_MenuChatRooms);
        Intent chat = shadowOf(home).getNextStartedActivity();
        assertEquals(Act_Select_Chat_Room.class.getName(), chat.getComponent().getClassName());
        assertEquals("alice", chat.getStringExtra("UserName"));
        shadowOf(home).clickMenuItem(R.id.FH_MenuChannelSearch);
        assertEquals(Act_Channel_Search.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        shadowOf(home).clickMenuItem(R.id.FH_MenuSettings);
        assertEquals(Act_Dialog_Settings.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        shadowOf(home).clickMenuItem(R.id.FH_MenuCredits);
        assertEquals(Act_Dialog_Credits.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
