/*
 * Wraps an IBinder and its interface descriptor: k makes a parcel headed by the descriptor, and a
 * sends one as a blocking transaction with a given code.
 */
package com.google.android.gms.internal.base;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class zab implements IInterface {
    public final IBinder a;
    public final String b;

    public zab(IBinder iBinder, String descriptor) {
        this.a = iBinder;
        this.b = descriptor;
    }

    @Override
    public IBinder asBinder() {
        return this.a;
    }

    public final void a(int code, Parcel parcel) throws RemoteException {
        Parcel obtain = Parcel.obtain();
        try {
            this.a.transact(code, parcel, obtain, 0);
            // Rethrows any exception the remote side wrote into the reply.
            obtain.readException();
        } finally {
            // Recycles the caller's parcel as well, so it must not be used after a returns.
            parcel.recycle();
            obtain.recycle();
        }
    }

    public final Parcel k() {
        Parcel obtain = Parcel.obtain();
        obtain.writeInterfaceToken(this.b);
        return obtain;
    }
}
