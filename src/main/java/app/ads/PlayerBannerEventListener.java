/*
 * Listens to the primary player banner. When loading fails, it requests a BANNER-sized fallback
 * through PlayerBannerAdListener, using the same container and activity. Clicks are reported as
 * BANNER_PLAYER, matching the fallback listener. Unlike HomeBannerEventListener, a successful load
 * changes no visibility. All other overrides only call the base class.
 */
package app.ads;

import android.app.Activity;
import android.widget.FrameLayout;

import com.adcolony.sdk.AdColonyAdSize;
import util.layout.LayoutUtils;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiBanner;
import com.inmobi.ads.listeners.BannerAdEventListener;

import java.util.Map;

public final class PlayerBannerEventListener extends BannerAdEventListener {

    public final Activity activity;
    public final FrameLayout container;

    /**
     * The argument order is activity, then container, the reverse of PlayerBannerAdListener's
     * constructor. Because the two types differ, swapping them fails to compile rather than
     * misbehaving.
     */
    public PlayerBannerEventListener(Activity activity, FrameLayout container) {

        super();
        this.activity = activity;
        this.container = container;
    }

    @Override
    public void onAdClicked(InMobiBanner inMobiBanner, Map<Object, Object> map) {

        super.onAdClicked(inMobiBanner, map);
        // The tag matches the fallback listener's tag, so clicks from either network count under
        // one name.
        LayoutUtils.reportAdClick(activity, "BANNER_PLAYER");
    }

    @Override
    public void onAdDismissed(InMobiBanner inMobiBanner) {

        super.onAdDismissed(inMobiBanner);
    }

    @Override
    public void onAdDisplayed(InMobiBanner inMobiBanner) {

        super.onAdDisplayed(inMobiBanner);
    }

    @Override
    public void onAdLoadFailed(InMobiBanner inMobiBanner, InMobiAdRequestStatus inMobiAdRequestStatus) {

        super.onAdLoadFailed(inMobiBanner, inMobiAdRequestStatus);
        // Falls back to the other ad network's player banner
        com.adcolony.sdk.AdColony.requestAdView("YOUR_PLAYER_BANNER_ZONE_ID", new PlayerBannerAdListener(container, activity), AdColonyAdSize.BANNER);

    }

    @Override
    public void onAdLoadSucceeded(InMobiBanner inMobiBanner) {

        // The container keeps whatever visibility it already had. Only the fallback listener can
        // hide it, and only after an unfilled request.
        super.onAdLoadSucceeded(inMobiBanner);
    }

    @Override
    public void onRequestPayloadCreated(byte[] bytes) {

        super.onRequestPayloadCreated(bytes);
    }

    @Override
    public void onRequestPayloadCreationFailed(InMobiAdRequestStatus inMobiAdRequestStatus) {

        super.onRequestPayloadCreationFailed(inMobiAdRequestStatus);
    }

    @Override
    public void onRewardsUnlocked(InMobiBanner inMobiBanner, Map<Object, Object> map) {

        super.onRewardsUnlocked(inMobiBanner, map);
    }

    @Override
    public void onUserLeftApplication(InMobiBanner inMobiBanner) {

        super.onUserLeftApplication(inMobiBanner);
    }
}
