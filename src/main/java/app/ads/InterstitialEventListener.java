/*
 * Drives the interstitial that comes before playback. Each path that starts playback goes through
 * the Act_Details instance holder rather than the stored activity. That activity is used only for
 * click reporting and to build the fallback listener. The load, receive and will-display callbacks
 * only forward to the base class, so this listener never shows the ad itself.
 */
package app.ads;

import android.app.Activity;

import util.layout.LayoutUtils;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.ads.listeners.InterstitialAdEventListener;
import com.weldera.ontv_hd.Act_Details;

import java.util.Map;

/**
 * Primary interstitial shown before playback. The player opens when this ad is dismissed or fails
 * to show, or through DetailsInterstitialListener after the fallback ad.
 */
public final class InterstitialEventListener extends InterstitialAdEventListener {

    public final Activity activity;

    public InterstitialEventListener(Activity activity) {

        super();
        this.activity = activity;
    }

    @Override
    public void onAdClicked(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {

        super.onAdClicked(inMobiInterstitial, map);
        // Reported under the INTERSTITIAL tag. The fallback listener overrides no click callback,
        // so clicks on the fallback ad are not reported by either class.
        LayoutUtils.reportAdClick(activity, "INTERSTITIAL");
    }

    @Override
    public void onAdDismissed(InMobiInterstitial inMobiInterstitial) {

        super.onAdDismissed(inMobiInterstitial);
        // The player opens through the Act_Details instance holder, so it targets whatever
        // instance that holder has at dismiss time, not the stored activity.
        Act_Details.instance.get().openVideoPlayer();
    }

    @Override
    public void onAdDisplayFailed(InMobiInterstitial inMobiInterstitial) {

        super.onAdDisplayFailed(inMobiInterstitial);
        // No dismiss follows an ad that could not show, so playback starts here.
        Act_Details.instance.get().openVideoPlayer();
    }

    @Override
    public void onAdDisplayed(InMobiInterstitial inMobiInterstitial) {

        super.onAdDisplayed(inMobiInterstitial);
    }

    @Override
    public void onAdLoadFailed(InMobiInterstitial inMobiInterstitial, InMobiAdRequestStatus inMobiAdRequestStatus) {

        // A load failure does not open the player here. Playback then depends on the fallback
        // request being filled, because DetailsInterstitialListener starts it only from
        // onRequestFilled.
        super.onAdLoadFailed(inMobiInterstitial, inMobiAdRequestStatus);
        // Falls back to the other ad network's interstitial
        com.adcolony.sdk.AdColony.requestInterstitial("YOUR_INTERSTITIAL_ZONE_ID", new DetailsInterstitialListener(activity));
    }

    @Override
    public void onAdLoadSucceeded(InMobiInterstitial inMobiInterstitial) {

        // A successful load starts nothing in this class. The dismiss or display-failure callback
        // that follows is what opens the player.
        super.onAdLoadSucceeded(inMobiInterstitial);
    }

    @Override
    public void onAdReceived(InMobiInterstitial inMobiInterstitial) {

        super.onAdReceived(inMobiInterstitial);
    }

    @Override
    public void onAdWillDisplay(InMobiInterstitial inMobiInterstitial) {

        super.onAdWillDisplay(inMobiInterstitial);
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
    public void onRewardsUnlocked(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {

        super.onRewardsUnlocked(inMobiInterstitial, map);
    }

    @Override
    public void onUserLeftApplication(InMobiInterstitial inMobiInterstitial) {

        super.onUserLeftApplication(inMobiInterstitial);
    }

}
