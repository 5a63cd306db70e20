/*
 * Handles the fallback player banner that PlayerBannerEventListener requests. An unfilled request
 * hides the container, and a filled one adds the banner view to it. Clicks are reported under
 * BANNER_PLAYER, and the remaining callbacks do nothing.
 */
package app.ads;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.adcolony.sdk.AdColonyAdView;
import com.adcolony.sdk.AdColonyAdViewListener;
import com.adcolony.sdk.AdColonyZone;
import util.layout.LayoutUtils;

public final class PlayerBannerAdListener extends AdColonyAdViewListener {

    public final FrameLayout container;
    public final Activity activity;

    public PlayerBannerAdListener(FrameLayout container, Activity activity) {

        super();
        this.container = container;
        this.activity = activity;

    }

    @Override
    public void onRequestNotFilled(AdColonyZone ad) {

        container.setVisibility(View.GONE);
    }

    @Override
    public void onRequestFilled(AdColonyAdView bannerAd) {

        // Unlike the home variant, visibility is left unchanged, so the banner appears only if the
        // container is already visible.
        container.addView(bannerAd);
    }

    @Override
    public void onClicked(AdColonyAdView bannerAd) {

        LayoutUtils.reportAdClick(activity, "BANNER_PLAYER");
    }

    @Override
    public void onOpened(AdColonyAdView bannerAd) {}

    @Override
    public void onClosed(AdColonyAdView bannerAd) {}

    @Override
    public void onLeftApplication(AdColonyAdView bannerAd) {}
}
