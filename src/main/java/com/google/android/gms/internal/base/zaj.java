package com.google.android.gms.internal.base;

import android.graphics.drawable.Drawable;

import support.collection.BoundedCache;

public final class zaj extends BoundedCache<Object, Drawable> {
    public zaj() {
        // Passes 10 as the cache bound.
        super(10);
    }
}
