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
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ads.InterstitialEventListener;

import com.google.android.exoplayer2.Player;

import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import util.layout.LayoutUtils;

/** The details screen's server checks, previews, logo colours and the way to the player. */
@RunWith(RobolectricTestRunner.class)
public class DetailsTest extends TestSupport {

    private static void pass(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** waitUntil with the clock running: ExoPlayer works by SystemClock, which the paused looper holds still. */
    private static void play(BooleanSupplier cond) {
        waitUntil(() -> {
            pass(10);
            return cond.getAsBoolean();
        });
    }

    /** Taps Sport One on the home screen's channels page (the Sports group, loaded through the search box). */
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

    private static String label(Button b) {
        return b.getText().toString();
    }

    @Test
    public void serversAreCheckedPreviewedAndOpenThePlayer() throws Exception {
        // A sixth link that answers with an image: checked as UNKNOWN, it plays as no stream type
        backend.data.getJSONArray("channels").getJSONObject(0).getJSONArray("servers")
                .put("https://tv-portal.example/images/sport1.png");
        Act_Home home = signInToHome();
        Act_Details details = openSportOne(home);

        assertEquals("Sport One", details.channelNameText.getText().toString());
        assertEquals("Sports", details.groupText.getText().toString());
        assertEquals("English", details.languageText.getText().toString());
        Button[] servers = {details.server1Button, details.server2Button, details.server3Button,
                details.server4Button, details.server5Button, details.server6Button};
        waitUntil(() -> Arrays.stream(servers).noneMatch(b -> label(b).startsWith("CHECKING")));
        assertArrayEquals(new String[]{"SERVER 1", "OFFLINE", "BLOCKED", "OFFLINE", "SERVER 5", "UNKNOWN"},
                Arrays.stream(servers).map(DetailsTest::label).toArray());
        assertTrue(details.server1Button.isEnabled() && details.server6Button.isEnabled() && details.previewButton5.isEnabled());
        assertFalse(details.server2Button.isEnabled() || details.server3Button.isEnabled()
                || details.server7Button.isEnabled() || details.previewButton7.isEnabled());
        assertEquals("no_preview", details.previewButton3.getTag());

        // Logo images are off by default: the failed load leaves the grey gradient
        waitUntil(() -> details.wrapperLayout.getBackground() instanceof GradientDrawable);
        assertArrayEquals(new int[]{Color.parseColor("#999999"), Color.parseColor("#222222")},
                ((GradientDrawable) details.wrapperLayout.getBackground()).getColors());

        // The HLS link's preview plays (an on-demand playlist)
        details.previewButton1.performClick();
        assertEquals("stop", details.previewButton1.getTag());
        assertFalse(details.refreshButton.isEnabled());
        play(() -> "Preview : SERVER 1 (VOD)".contentEquals(details.previewText.getText()));
        assertEquals(Player.STATE_READY, details.player.getPlaybackState());
        assertEquals("Mode : HLS (LQ)", details.playerModeText.getText().toString());
        // A seek into it keeps its position through the buffering
        details.player.seekTo(1500);
        play(() -> details.player.getPlaybackState() == Player.STATE_READY);
        assertTrue(details.player.getCurrentPosition() >= 1500);

        // The image link goes through all four stream types to the source error, each dropped player released
        details.previewButton6.performClick();
        assertEquals("preview", details.previewButton1.getTag());
        Thread firstPlayback = details.player.getPlaybackLooper().getThread();
        play(() -> details.errorText.getVisibility() == View.VISIBLE);
        assertEquals(details.getString(R.string.source_error), details.errorText.getText().toString());
        assertTrue(details.hlsTried && details.dashTried && details.smoothStreamingTried && details.progressiveTried);
        waitUntil(() -> !firstPlayback.isAlive());

        // Stopping the preview gives refresh back, which checks the links again
        details.previewButton6.performClick();
        details.refreshButton.performClick();
        assertEquals("CHECKING..", label(details.server5Button));
        waitUntil(() -> "SERVER 5".equals(label(details.server5Button)));

        // A server button: InMobi's interstitial failed to load and AdColony had no fill, so the player opens
        assertFalse(home.interstitialAd.isReady());
        details.server5Button.performClick();
        assertEquals(View.VISIBLE, details.adsProgress.getVisibility());
        pass(1000);
        assertEquals(View.GONE, details.adsProgress.getVisibility());
        Intent player = shadowOf(details).getNextStartedActivity();
        assertEquals(Act_Video_Player.class.getName(), player.getComponent().getClassName());
        assertEquals("Progressive", player.getStringExtra("VideoType"));
        assertEquals("Server 5", player.getStringExtra("ServerName"));
        assertEquals("Sport One", player.getStringExtra("ChannelName"));
        assertEquals("https://tv-channels.example/streams/video.mp4", player.getStringExtra("LinkServer"));
        // An interstitial that loaded but fails to show opens the player too
        new InterstitialEventListener(home).onAdDisplayFailed(null);
        assertEquals(Act_Video_Player.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());

        // With logo images on, Sport Extra's logo colours the screen through its dark vibrant swatch
        LayoutUtils.setDetailImages(details, "on");
        Intent sportExtra = new Intent(home, Act_Details.class).putExtra("GetName", "Sport Extra").putExtra("GetLiked", "No")
                .putExtra("GetLogoLink", "https://tv-portal.example/images/sport3.png");
        for (int i = 1; i <= 10; i++) sportExtra.putExtra("GetServer" + i, i == 1 ? "https://tv-channels.example/streams/hls/index.m3u8" : "");
        Act_Details extra = Robolectric.buildActivity(Act_Details.class, sportExtra).setup().get();
        int swatch = Color.rgb(0, 128, 136); // sport3.png's (0, 130, 143) as Palette quantizes it
        play(() -> extra.channelNameText.getCurrentTextColor() == swatch);
        assertArrayEquals(new int[]{swatch, Color.WHITE}, ((GradientDrawable) extra.wrapperLayout.getBackground()).getColors());
    }
}
