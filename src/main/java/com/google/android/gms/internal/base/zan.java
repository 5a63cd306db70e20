/*
 * Holds one shared, replaceable volatile zal, initially a DefaultImplementation made with null.
 */
package com.google.android.gms.internal.base;

import services.base.DefaultImplementation;

public final class zan {
    public static volatile zal a = new DefaultImplementation(null);
}
