// Stand-in for com.adcolony.sdk.AdColonyAdView of the AdColony SDK: the banner view a filled
// AdColony.requestAdView hands to onRequestFilled. This stand-in never fills (see AdColony), so none
// is made; it is here for the listeners' signatures.
package com.adcolony.sdk;

import android.content.Context;
import android.widget.FrameLayout;

public class AdColonyAdView extends FrameLayout {

    AdColonyAdView(Context context) {
        super(context);
    }
}
