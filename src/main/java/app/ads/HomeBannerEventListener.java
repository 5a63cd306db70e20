/*
 * Listens to the primary home banner and falls back to a second network when loading fails. The
 * same container and activity are passed to a new HomeBannerAdListener, so a fallback banner goes
 * into the same container and its clicks carry the same tag. On success this listener only makes
 * the container visible and does not add any view itself. The other overrides only forward to the
 * base class.
 */
package app.ads;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.adcolony.sdk.AdColonyAdSize;
import util.layout.LayoutUtils;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiBanner;
import com.inmobi.ads.listeners.BannerAdEventListener;

import java.util.Map;

public final class HomeBannerEventListener extends BannerAdEventListener {

    public final FrameLayout container;
    public final Activity activity;

    public HomeBannerEventListener(FrameLayout container, Activity activity) {

        super();
        this.container = container;
        this.activity = activity;

    }

    @Override
    public void onAdClicked(InMobiBanner inMobiBanner, Map<Object, Object> map) {

        super.onAdClicked(inMobiBanner, map);
        // Uses the same BANNER_HOME tag as the fallback listener, so both networks report clicks
        // under one name.
        LayoutUtils.reportAdClick(activity, "BANNER_HOME");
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

        // The base handler runs first and the fallback request follows. The primary network is not
        // asked again from here.
        super.onAdLoadFailed(inMobiBanner, inMobiAdRequestStatus);
        // Falls back to the other ad network's home banner
        com.adcolony.sdk.AdColony.requestAdView("YOUR_HOME_BANNER_ZONE_ID", new HomeBannerAdListener(container, activity), AdColonyAdSize.BANNER);
    }

    @Override
    public void onAdLoadSucceeded(InMobiBanner inMobiBanner) {

        super.onAdLoadSucceeded(inMobiBanner);
        // Nothing in this class hides the container; only the fallback listener does that, and
        // only when its own request goes unfilled.
        container.setVisibility(View.VISIBLE);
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
