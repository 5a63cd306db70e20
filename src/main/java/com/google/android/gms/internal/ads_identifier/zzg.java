/*
 * Implements zze by sending each call as a binder transaction through zza, built with a fixed
 * interface descriptor: getId uses code 1, e(boolean) code 2 and e() code 6. Each method reads its
 * answer from the reply parcel and only then recycles it.
 */
package com.google.android.gms.internal.ads_identifier;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class zzg extends zza implements zze {
    public zzg(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
    }

    @Override // com.google.android.gms.internal.ads_identifier.zze
    public final boolean e() throws RemoteException {
        Parcel reply = a(6, k());
        boolean result = zzc.a_6(reply);
        // Recycled only after the result is read, since the parcel must not be touched once
        // recycled.
        reply.recycle();
        return result;
    }

    @Override // com.google.android.gms.internal.ads_identifier.zze
    public final String getId() throws RemoteException {
        Parcel reply = a(1, k());
        String readString = reply.readString();
        reply.recycle();
        return readString;
    }

    @Override // com.google.android.gms.internal.ads_identifier.zze
    public final boolean e(boolean flag) throws RemoteException {
        Parcel data = k();
        zzc.a(data, flag);
        Parcel reply = a(2, data);
        // Any nonzero int in the reply counts as true.
        boolean result = reply.readInt() != 0;
        reply.recycle();
        return result;
    }
}
