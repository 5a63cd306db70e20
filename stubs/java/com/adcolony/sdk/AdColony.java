// Stand-in for the AdColony SDK's entry class com.adcolony.sdk.AdColony (no registry serves the SDK).
// There is no ad server here, so every request is answered as the SDK answers a request it cannot
// fill: the listener's onRequestNotFilled, posted to the main thread. A blank placeholder fill was
// not chosen because the app's fallback code needs the no-fill answer: the interstitial fallback is
// requested when the home screen's preload fails, before any details screen exists, and
// DetailsInterstitialListener's onRequestFilled would open the player through Act_Details.instance;
// on no fill it clears Act_Home.adColonyInterstitial and the details screen opens the player itself.
// The banner fallbacks hide their space on no fill.
package com.adcolony.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class AdColony {

    public static boolean configure(Activity activity, AdColonyAppOptions options, String appId, String... zoneIds) {
        return true;
    }

    public static boolean requestInterstitial(String zoneId, AdColonyInterstitialListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onRequestNotFilled(new AdColonyZone(zoneId)));
        return true;
    }

    public static boolean requestAdView(String zoneId, AdColonyAdViewListener listener, AdColonyAdSize size) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onRequestNotFilled(new AdColonyZone(zoneId)));
        return true;
    }
}
