/*
 * Stand-in for Google Play services' com.google.android.gms.common.api.Api: only the key and the
 * client-builder types that AccountTransfer names.
 */
package com.google.android.gms.common.api;

public final class Api {
    private Api() {
    }

    public static final class ClientKey<C> {
    }

    public abstract static class AbstractClientBuilder<T, O> {
    }
}
