package com.weldera.ontv_hd;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.Player;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 9: the details screen's server checks, previews, logo colours and the way to the player. */
@RunWith(RobolectricTestRunner.class)
public class DetailsTest extends TestSupport {

    private static void pass(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Signs in, loads the Sports channels through the home search box and taps Sport One. */
    private Act_Details openSportOne(Act_Home home) {
        waitUntil(() -> home.searchView != null);
        home.searchMenuItem.expandActionView();
        home.searchView.setQuery("Sports", true);
        RecyclerView channels = home.findViewById(R.id.FCL_RVChannel);
        View[] row = new View[1];
        waitUntil(() -> {
            pass(1100);
            for (int i = 0; i < channels.getChildCount(); i++) {
                TextView name = channels.getChildAt(i).findViewById(R.id.LIC_ChannelName);
                if (name != null && "Sport One".contentEquals(name.getText())) row[0] = channels.getChildAt(i);
            }
            return row[0] != null;
        });
        row[0].findViewById(R.id.LIC_Wrapper).performClick();
        return nextActivity(home, Act_Details.class);
    }

    /** waitUntil with the clock running: ExoPlayer's playback thread works by SystemClock, which the paused looper holds still. */
    private static void play(java.util.function.BooleanSupplier cond) {
        waitUntil(() -> {
            pass(10);
            return cond.getAsBoolean();
        });
    }

    private static String label(Button b) {
        return b.getText().toString();
    }

    @Test
    public void serversArePreviewedAndOpenThePlayer() throws Exception {
        // A sixth link that answers with an image: checked as UNKNOWN, it plays as no stream type
        JSONObject sportOne = backend.data.getJSONArray("channels").getJSONObject(0);
        sportOne.getJSONArray("servers").put("https://tv-portal.example/images/sport1.png");
        util.layout.LayoutUtils.setAnimationSetting(org.robolectric.RuntimeEnvironment.getApplication(), "off"); // TEMP
        Act_Home home = signInToHome();
        Act_Details details = openSportOne(home);

        assertEquals("Sport One", details.channelNameText.getText().toString());
        assertEquals("Sports", details.groupText.getText().toString());
        assertEquals("English", details.languageText.getText().toString());
        waitUntil(() -> !label(details.server1Button).contains("CHECKING") && !label(details.server2Button).contains("CHECKING")
                && !label(details.server3Button).contains("CHECKING") && !label(details.server4Button).contains("CHECKING")
                && !label(details.server5Button).contains("CHECKING") && !label(details.server6Button).contains("CHECKING"));
        assertEquals("SERVER 1", label(details.server1Button));
        assertEquals("OFFLINE", label(details.server2Button));
        assertEquals("BLOCKED", label(details.server3Button));
        assertEquals("OFFLINE", label(details.server4Button));
        assertEquals("SERVER 5", label(details.server5Button));
        assertEquals("UNKNOWN", label(details.server6Button));
        assertTrue(details.server1Button.isEnabled() && details.previewButton5.isEnabled());
        assertFalse(details.server3Button.isEnabled() || details.previewButton7.isEnabled());
        assertEquals("no_preview", details.previewButton3.getTag());

        // Logo images are off by default: the failed load leaves the grey gradient
        waitUntil(() -> details.wrapperLayout.getBackground() instanceof GradientDrawable);
        assertArrayEquals(new int[]{Color.parseColor("#999999"), Color.parseColor("#222222")},
                ((GradientDrawable) details.wrapperLayout.getBackground()).getColors());

        // Preview of the HLS link reaches playing (an on-demand playlist)
        details.previewButton1.performClick();
        assertEquals("stop", details.previewButton1.getTag());
        play(() -> "Preview : SERVER 1 (VOD)".contentEquals(details.previewText.getText()));
        assertEquals(Player.STATE_READY, details.player.getPlaybackState());
        assertEquals("Mode : HLS (LQ)", details.playerModeText.getText().toString());

        // The image link falls through all four stream types to the source error
        details.previewButton6.performClick();
        assertEquals("preview", details.previewButton1.getTag());
        play(() -> details.errorText.getVisibility() == View.VISIBLE);
        assertEquals(details.getString(R.string.source_error), details.errorText.getText().toString());
        assertTrue(details.hlsTried && details.dashTried && details.smoothStreamingTried && details.progressiveTried);

        // Refresh checks again
        details.previewButton6.performClick();
        details.refreshButton.performClick();
        assertEquals("CHECKING..", label(details.server5Button));
        waitUntil(() -> "SERVER 5".equals(label(details.server5Button)));

        // A server button: the InMobi interstitial never loaded and AdColony had no fill, so the player opens
        details.server5Button.performClick();
        assertEquals(View.VISIBLE, details.adsProgress.getVisibility());
        pass(1000);
        Intent player = shadowOf(details).getNextStartedActivity();
        assertEquals(Act_Video_Player.class.getName(), player.getComponent().getClassName());
        assertEquals("Progressive", player.getStringExtra("VideoType"));
        assertEquals("Server 5", player.getStringExtra("ServerName"));
        assertEquals("https://tv-channels.example/streams/video.mp4", player.getStringExtra("LinkServer"));
        assertEquals(View.GONE, details.adsProgress.getVisibility());
    }
}
