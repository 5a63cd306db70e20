// Stand-in for com.adcolony.sdk.AdColonyInterstitialListener of the AdColony SDK: the interstitial
// request's callbacks (those the app's listener overrides).
package com.adcolony.sdk;

public abstract class AdColonyInterstitialListener {

    public abstract void onRequestFilled(AdColonyInterstitial ad);

    public void onRequestNotFilled(AdColonyZone zone) {}
}
