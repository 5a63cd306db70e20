/*
 * Stand-in for Google Play services' internal type zzn of play-services-auth: the options type of
 * the account-transfer API.
 */
package com.google.android.gms.auth.api.accounttransfer;

public class zzn {
}
