/*
 * Builds Act_Video_Player with the same extras the details screen passes, and checks playback, its
 * controls, the mobile-data prompt and the fall-through over stream types on a bad link. Before
 * each test a copying H.264 decoder is registered and ExoPlayer's decoder cache is cleared, so
 * video tracks can be decoded. screen then hands the player a surface, and play keeps the main
 * looper's clock moving in 10 ms steps while polling. The activity's fields (playerReady, quality,
 * paused, videoType, the tried flags) are read directly.
 */
package com.weldera.ontv_hd;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.MediaCodecInfo.CodecCapabilities;
import android.media.MediaCodecInfo.CodecProfileLevel;
import android.media.MediaFormat;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.view.Surface;
import android.view.View;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import util.layout.LayoutUtils;

/** The full-screen player, started with the extras Act_Details.openVideoPlayer gives it. */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest extends TestSupport {

    /**
     * Each test appends a path to this: hls/ and live/ playlists, a progressive video.mp4, and
     * gone/ for a link that ends in the source error.
     */
    static final String STREAMS = "https://tv-channels.example/streams/";

    /** The device's H.264 decoder (Robolectric has none): a pass-through codec, so frames reach the surface. */
    @Before
    public void h264Decoder() {
        MediaFormat avc = new MediaFormat();
        avc.setString(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_VIDEO_AVC);
        CodecProfileLevel level = new CodecProfileLevel();
        level.profile = CodecProfileLevel.AVCProfileHigh;
        level.level = CodecProfileLevel.AVCLevel52;
        // The codec list entry advertises AVC at High profile, level 5.2, in the flexible YUV
        // 4:2:0 colour format; ExoPlayer reads these capabilities when it chooses a decoder.
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("test.avc.decoder")
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(avc)
                        .setProfileLevels(new CodecProfileLevel[]{level})
                        .setColorFormats(new int[]{CodecCapabilities.COLOR_FormatYUV420Flexible}).build())
                .build());
        // Input and output buffers hold 100,000 bytes each, and the codec copies each input buffer
        // to the output as it is.
        ShadowMediaCodec.addDecoder("test.avc.decoder", new ShadowMediaCodec.CodecConfig(100_000, 100_000, (in, out) -> out.put(in)));
        // ExoPlayer keeps the decoders it found for the process; an earlier test's player found none.
        MediaCodecUtil.clearDecoderInfoCache();
    }

    static Act_Video_Player open(String link, String channel) {
        // VideoType comes from LayoutUtils.getStreamType applied to the link, as the details
        // screen would set it; the logo link is left empty.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Act_Video_Player.class)
                .putExtra("VideoType", LayoutUtils.getStreamType(link)).putExtra("ChannelName", channel)
                .putExtra("LinkServer", link).putExtra("ServerName", "Server 1")
                .putExtra("LogoLink", "").putExtra("PlayerName", "OnTV - HD");
        return Robolectric.buildActivity(Act_Video_Player.class, intent).setup().get();
    }

    /** The PlayerView's SurfaceView has no surface under Robolectric: give the player one, as a screen would. */
    static void screen(Act_Video_Player player) {
        // A SurfaceTexture on texture name 0 backs the surface, so the player renders into it
        // instead of the view's SurfaceView.
        player.exoPlayer.setVideoSurface(new Surface(new SurfaceTexture(0)));
    }

    /** waitUntil with the clock running (SystemClock stands still under the paused looper; ExoPlayer works by it). */
    static void play(BooleanSupplier cond) {
        waitUntil(() -> {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(10));
            return cond.getAsBoolean();
        });
    }

    @Test
    public void playsAndTogglesQualityPauseAspectRatioAndBack() {
        Act_Video_Player p = open(STREAMS + "hls/index.m3u8", "Sport One");
        assertEquals("Server : Server 1", p.serverText.getText().toString());
        assertEquals(1, p.bannerLayout.getChildCount());
        screen(p);
        // Besides ready, this waits for the resolution text, which fills in once the video size is
        // known; the asserted size of the test video is 160 x 90.
        play(() -> p.playerReady.equals("YES") && p.resolutionText.getText().length() > 0);
        assertEquals("160 x 90", p.resolutionText.getText().toString());
        assertEquals("Sport One", p.channelNameText.getText().toString());
        assertEquals(View.VISIBLE, p.progressView.getVisibility()); // on demand: progress shown
        assertEquals(View.VISIBLE, p.durationText.getVisibility());

        assertTrue(p.exoPlayer.isPlaying());
        // Play/pause flips the paused field between "YES" and "NO", together with playWhenReady.
        p.playPauseButton.performClick();
        assertEquals("YES", p.paused);
        assertFalse(p.exoPlayer.getPlayWhenReady());
        p.playPauseButton.performClick();
        assertEquals("NO", p.paused);
        assertTrue(p.exoPlayer.getPlayWhenReady());

        // The quality button alternates: the first click forces the highest supported bitrate and
        // tags the button HQ, and the next click forces the lowest bitrate and sets LQ.
        p.qualityButton.performClick();
        assertEquals("HQ", p.qualityButton.getTag());
        assertTrue(((DefaultTrackSelector) p.exoPlayer.getTrackSelector()).getParameters().forceHighestSupportedBitrate);
        // Waits for ready again after the track change before seeking.
        play(() -> p.playerReady.equals("YES"));
        // A seek into the on-demand stream keeps its position through the buffering
        p.exoPlayer.seekTo(1500);
        play(() -> p.exoPlayer.getPlaybackState() == Player.STATE_READY);
        assertTrue(p.exoPlayer.getCurrentPosition() >= 1500);
        p.qualityButton.performClick();
        assertEquals("LQ", p.quality);
        assertTrue(((DefaultTrackSelector) p.exoPlayer.getTrackSelector()).getParameters().forceLowestBitrate);

        p.aspectRatioButton.performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Scale Screen:", shadowOf(dialog).getTitle().toString());
        // Item 4 of the scale dialog sets zoom mode.
        shadowOf(dialog).clickOnItem(4);
        assertEquals(AspectRatioFrameLayout.RESIZE_MODE_ZOOM, p.playerView.getResizeMode());

        p.backButton.performClick();
        assertTrue(p.isFinishing());
        // Back finishes the screen and releases the player, leaving the field null.
        assertNull(p.exoPlayer);
    }

    @Test
    public void liveStreamKeepsProgressHidden() {
        Act_Video_Player p = open(STREAMS + "live/index.m3u8", "News 24");
        play(() -> p.playerReady.equals("YES"));
        // The live playlist makes the current window live, and the progress bar and position text
        // stay hidden, unlike the on-demand case above.
        assertTrue(p.exoPlayer.isCurrentWindowLive());
        assertEquals(View.GONE, p.progressView.getVisibility());
        assertEquals(View.GONE, p.positionText.getVisibility());
    }

    @Test
    public void mobileDataAsksFirst() {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkCapabilities cellular = ShadowNetworkCapabilities.newInstance();
        shadowOf(cellular).addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);
        // Marking the active network as cellular makes the player ask first, before it builds
        // ExoPlayer, so exoPlayer is still null while the dialog shows.
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), cellular);

        Act_Video_Player p = open(STREAMS + "video.mp4", "Sport Two");
        assertNull(p.exoPlayer);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Not in WIFI", shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs what the positive button posted, after which the player is built and the
        // progressive link plays.
        shadowOf(getMainLooper()).idle();
        assertEquals("Sport Two", p.channelNameText.getText().toString());
        assertEquals("Progressive", p.videoType);
        screen(p);
        play(() -> p.resolutionText.getText().toString().equals("160 x 90"));

        Act_Video_Player declined = open(STREAMS + "video.mp4", "Sport Two");
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(declined.isFinishing());
        assertNull(declined.exoPlayer);
    }

    @Test
    public void brokenLinkFallsThroughTheTypesToTheSourceError() {
        Act_Video_Player p = open(STREAMS + "gone/index.m3u8", "Sport One");
        // The first player's playback thread is kept before the fall-through replaces it, so the
        // test can check afterwards that it was released.
        Thread firstPlayback = p.exoPlayer.getPlaybackLooper().getThread();
        play(() -> p.errorText.getVisibility() == View.VISIBLE);
        waitUntil(() -> !firstPlayback.isAlive()); // each dropped player is released
        assertEquals(p.getString(R.string.source_error), p.errorText.getText().toString());
        assertTrue(p.hlsTried && p.dashTried && p.smoothTried && p.progressiveTried);
        // Progressive is the last type tried; once it also fails, the source error shows, no
        // player is kept and play/pause is disabled.
        assertEquals("Progressive", p.videoType);
        assertNull(p.exoPlayer);
        assertFalse(p.playPauseButton.isEnabled());
    }
}
