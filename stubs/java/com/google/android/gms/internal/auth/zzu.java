/*
 * Stand-in for Google Play services' internal type zzu of play-services-auth: the account-transfer
 * client that AccountTransfer's key and builder are typed with.
 */
package com.google.android.gms.internal.auth;

public class zzu {
}
