package com.weldera.ontv_hd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import app.ads.HomeBannerAdListener;
import app.ads.HomeBannerEventListener;
import app.ads.InterstitialEventListener;
import app.ads.PlayerBannerAdListener;
import app.ads.PlayerBannerEventListener;
import backend.StandInBackend;

import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** With no ad server InMobi's banner load fails and the AdColony fallback runs; both networks' ad clicks are reported. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest extends TestSupport {

    @Test
    public void failedLoadsFallBackAndClicksAreReported() {
        Act_Home home = signInToHome();

        // The player's banner space shows with the controls; InMobi's load fails, AdColony has no fill,
        // and the space is hidden while the controls stay
        Intent intent = new Intent(home, Act_Video_Player.class).putExtra("VideoType", "Progressive")
                .putExtra("ChannelName", "Sport One").putExtra("ServerName", "Server 5").putExtra("LogoLink", "")
                .putExtra("LinkServer", "https://tv-channels.example/streams/video.mp4").putExtra("PlayerName", "OnTV - HD");
        Act_Video_Player player = Robolectric.buildActivity(Act_Video_Player.class, intent).setup().get();
        waitUntil(() -> player.bannerLayout.getVisibility() == View.GONE);
        assertTrue(player.playerView.isControllerVisible());
        assertFalse(home.interstitialAd.isReady());

        // A click on an ad of either network is reported for the user under the ad's place
        FrameLayout banner = new FrameLayout(home);
        new HomeBannerEventListener(banner, home).onAdClicked(null, new HashMap<>());
        new HomeBannerAdListener(banner, home).onClicked(null);
        new PlayerBannerEventListener(player, banner).onAdClicked(null, new HashMap<>());
        new PlayerBannerAdListener(banner, player).onClicked(null);
        new InterstitialEventListener(home).onAdClicked(null, new HashMap<>());
        waitUntil(() -> backend.adClicks.size() == 5);
        assertEquals(List.of("BANNER_HOME", "BANNER_HOME", "BANNER_PLAYER", "BANNER_PLAYER", "INTERSTITIAL"),
                backend.adClicks.stream().map(StandInBackend.AdClick::ads).sorted().collect(Collectors.toList()));
        assertEquals(List.of(ALICE_ID, ALICE_EMAIL), List.of(backend.adClicks.get(0).userId(), backend.adClicks.get(0).email()));
    }
}
