/*
 * Stand-in for Google Play services' internal type zzt of play-services-auth: the account-transfer
 * API object AccountTransfer creates when it loads.
 */
package com.google.android.gms.internal.auth;

public class zzt {
}
