/*
 * Stand-in for Google Play services' parcel helper of the advertising-id client (internal class zzc
 * of play-services-ads-identifier): booleans travel as ints.
 */
package com.google.android.gms.internal.ads_identifier;

import android.os.Parcel;

public final class zzc {
    private zzc() {
    }

    public static boolean a_6(Parcel parcel) {
        return parcel.readInt() != 0;
    }

    public static void a(Parcel parcel, boolean value) {
        parcel.writeInt(value ? 1 : 0);
    }
}
