// Stand-in for com.adcolony.sdk.AdColonyAppOptions of the AdColony SDK: the options handed to
// AdColony.configure (only the setters the app calls).
package com.adcolony.sdk;

public class AdColonyAppOptions {

    boolean keepScreenOn, gdprRequired;
    String gdprConsentString;

    public AdColonyAppOptions setKeepScreenOn(boolean keepScreenOn) {
        this.keepScreenOn = keepScreenOn;
        return this;
    }

    public AdColonyAppOptions setGDPRConsentString(String consentString) {
        this.gdprConsentString = consentString;
        return this;
    }

    public AdColonyAppOptions setGDPRRequired(boolean required) {
        this.gdprRequired = required;
        return this;
    }
}
