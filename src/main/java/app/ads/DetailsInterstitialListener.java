/*
 * Receives the result of the fallback interstitial request that InterstitialEventListener makes
 * when the primary ad fails to load. Both outcomes clear the interstitial reference held by the
 * Act_Home instance. A filled request then asks the current Act_Details instance to open the video
 * player. The stored activity is not read by either callback.
 */
package app.ads;

import android.app.Activity;

import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyZone;

import com.weldera.ontv_hd.Act_Details;
import com.weldera.ontv_hd.Act_Home;

public final class DetailsInterstitialListener extends AdColonyInterstitialListener {

    public final Activity activity;

    public DetailsInterstitialListener(Activity activity) {

        super();
        this.activity = activity;
    }

    @Override
    public void onRequestNotFilled(AdColonyZone ad) {

        Act_Home.instance.get().adColonyInterstitial = null;
    }

    @Override
    public void onRequestFilled(AdColonyInterstitial ad) {

        // Only this path opens the player; the other one only clears adColonyInterstitial.
        Act_Home.instance.get().adColonyInterstitial = null;
        Act_Details.instance.get().openVideoPlayer();
    }

}
