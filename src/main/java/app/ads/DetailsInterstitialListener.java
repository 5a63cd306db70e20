package app.ads;

import android.app.Activity;

import c.a.a.l;
import c.a.a.m;
import c.a.a.n;

import com.weldera.ontv_hd.Act_Details;
import com.weldera.ontv_hd.Act_Home;

/**
 * Fallback interstitial listener for the details screen.
 */
public final class DetailsInterstitialListener extends m {

    public final Activity activity;

    public DetailsInterstitialListener(Activity activity) {

        super();
        this.activity = activity;
    }

    @Override
    public void a(n ad) {

        Act_Home.instance.get().sdkBridge = null;
    }

    @Override
    public void a(l ad) {

        // Only this path opens the player; the other one only clears sdkBridge.
        Act_Home.instance.get().sdkBridge = null;
        Act_Details.instance.get().openVideoPlayer();
    }

}
