// Stand-in for com.adcolony.sdk.AdColonyAdViewListener of the AdColony SDK: the banner request's
// callbacks (those the app's banner listeners override).
package com.adcolony.sdk;

public abstract class AdColonyAdViewListener {

    public abstract void onRequestFilled(AdColonyAdView ad);

    public void onRequestNotFilled(AdColonyZone zone) {}

    public void onOpened(AdColonyAdView ad) {}

    public void onClosed(AdColonyAdView ad) {}

    public void onLeftApplication(AdColonyAdView ad) {}

    public void onClicked(AdColonyAdView ad) {}
}
