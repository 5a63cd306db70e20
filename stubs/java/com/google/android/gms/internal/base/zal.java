/*
 * Stand-in for Google Play services' internal type zal of play-services-base: the kind of the
 * replaceable default that zan holds.
 */
package com.google.android.gms.internal.base;

public interface zal {
}
