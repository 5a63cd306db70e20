/*
 * Handles the fallback home banner that HomeBannerEventListener requests after the primary banner
 * fails to load. An unfilled request hides the container, and a filled one shows it and places the
 * returned banner view inside. Clicks are reported under the BANNER_HOME tag, and the open, close
 * and leave events do nothing.
 */
package app.ads;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.adcolony.sdk.AdColonyAdView;
import com.adcolony.sdk.AdColonyAdViewListener;
import com.adcolony.sdk.AdColonyZone;
import util.layout.LayoutUtils;

public final class HomeBannerAdListener extends AdColonyAdViewListener {

    public final FrameLayout container;
    public final Activity activity;

    public HomeBannerAdListener(FrameLayout container, Activity activity) {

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

        // Visibility is set here because the primary listener only raises it on its own successful
        // load.
        container.setVisibility(View.VISIBLE);
        // Each filled request adds one more child, and the container is not emptied first.
        container.addView(bannerAd);
    }

    @Override
    public void onClicked(AdColonyAdView bannerAd) {

        LayoutUtils.reportAdClick(activity, "BANNER_HOME");
    }

    @Override
    public void onOpened(AdColonyAdView bannerAd) {}

    @Override
    public void onClosed(AdColonyAdView bannerAd) {}

    @Override
    public void onLeftApplication(AdColonyAdView bannerAd) {}
}
