/*
 * Stand-in for Google Play services' default implementation of zal (play-services-base) that zan
 * starts with.
 */
package services.base;

import com.google.android.gms.internal.base.zal;

public final class DefaultImplementation implements zal {
    // The argument is the unused one of the library's synthetic constructor (zan passes null).
    public DefaultImplementation(Object unused) {
    }
}
