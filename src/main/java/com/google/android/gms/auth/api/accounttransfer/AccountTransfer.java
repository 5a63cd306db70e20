/*
 * Creates a static Api client key and client builder, then checks both for null once when the
 * class initializes; it also constructs two zzt objects without keeping them.
 */
package com.google.android.gms.auth.api.accounttransfer;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.internal.auth.zzt;
import com.google.android.gms.internal.auth.zzu;

import services.auth.transfer.AccountTransferClientBuilder;

public final class AccountTransfer {
    public static final Api.ClientKey<zzu> a = new Api.ClientKey<>();
    public static final Api.AbstractClientBuilder<zzu, zzn> b = new AccountTransferClientBuilder();

    static {
        // Static field initializers run before this block, so a and b are already set here.
        Preconditions.checkNotNull(b, "Cannot construct an Api with a null ClientBuilder");
        Preconditions.checkNotNull(a, "Cannot construct an Api with a null ClientKey");
        new zzt();
        new zzt();
    }
}
