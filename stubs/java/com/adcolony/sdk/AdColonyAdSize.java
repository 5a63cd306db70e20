// Stand-in for com.adcolony.sdk.AdColonyAdSize of the AdColony SDK: the size of a requested banner.
package com.adcolony.sdk;

public class AdColonyAdSize {

    public static final AdColonyAdSize BANNER = new AdColonyAdSize(320, 50);

    final int width, height;

    AdColonyAdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
