// Stand-in for com.adcolony.sdk.AdColonyInterstitial of the AdColony SDK: a filled interstitial.
// This stand-in never fills (see AdColony), so none is made; show() and isExpired() keep the SDK's
// meaning: an ad shows once, and a shown ad counts as expired.
package com.adcolony.sdk;

public class AdColonyInterstitial {

    boolean shown;

    AdColonyInterstitial() {}

    public boolean show() {
        if (isExpired()) {
            return false;
        }
        shown = true;
        return true;
    }

    public boolean isExpired() {
        return shown;
    }
}
