// Stand-in for com.adcolony.sdk.AdColonyZone of the AdColony SDK: the zone a request was made for,
// handed to onRequestNotFilled.
package com.adcolony.sdk;

public class AdColonyZone {

    final String zoneId;

    AdColonyZone(String zoneId) {
        this.zoneId = zoneId;
    }
}
