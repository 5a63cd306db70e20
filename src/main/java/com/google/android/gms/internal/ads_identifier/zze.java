/*
 * Declares three binder calls that may throw RemoteException, returning a boolean, a string, or a
 * boolean for a given flag.
 */
package com.google.android.gms.internal.ads_identifier;

import android.os.IInterface;
import android.os.RemoteException;

public interface zze extends IInterface {
    boolean e() throws RemoteException;

    String getId() throws RemoteException;

    boolean e(boolean flag) throws RemoteException;
}
