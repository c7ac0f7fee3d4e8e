/*
 * BoundedCache built with 20, keyed by strings. On a miss, create validates the key and fetches
 * the value from o0OOO0.OooOOoo.
 */
package com.google.android.gms.measurement.internal;

import util.cache.BoundedCache;

final class o0OO0oO0 extends BoundedCache {

    final o0OOO0 OooO;

    o0OO0oO0(o0OOO0 owner, int i) {
        super(20);
        this.OooO = owner;
    }

    @Override
    protected final Object create(Object key) {
        String name = (String) key;
        // An empty key throws here, before OooOOoo is reached.
        com.google.android.gms.common.internal.OooOOO0.checkNotEmpty(name);
        return o0OOO0.OooOOoo(this.OooO, name);
    }
}
