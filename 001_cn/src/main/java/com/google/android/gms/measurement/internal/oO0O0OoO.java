/*
 * Base class that stores the engine passed to its constructor in OooO00o. OooO0oO and OooO0oo
 * forward to the methods of the same name on the engine's OooO00o() component.
 */
package com.google.android.gms.measurement.internal;

import android.content.Context;

import org.checkerframework.dataflow.qual.Pure;

class oO0O0OoO implements oO00O0o {
    /**
     * Protected, so subclasses such as oO0OO00 and the runnables in this package can reach the
     * engine through manager.OooO00o.
     */
    protected final ooo0Oo0 OooO00o;

    /**
     * A null engine is rejected by checkNotNull before the field is assigned.
     */
    oO0O0OoO(ooo0Oo0 engine) {
        com.google.android.gms.common.internal.OooOOO0.checkNotNull(engine);
        this.OooO00o = engine;
    }

    public void OooO0oO() {
        this.OooO00o.OooO00o().OooO0oO();
    }

    /**
     * Makes the same engine call that oO00o0 makes at the start of each of its methods.
     */
    public void OooO0oo() {
        this.OooO00o.OooO00o().OooO0oo();
    }

    @Override
    @Pure
    public final Context OooO0o() {
        throw null;
    }

    @Override
    @Pure
    public final com.google.android.gms.common.util.OooO0o_2 OooO0OO() {
        throw null;
    }

    @Override
    @Pure
    public final o0o0000 OooO00o() {
        throw null;
    }

    @Override
    @Pure
    public final OooO0OO_2 OooO0Oo() {
        throw null;
    }

    @Override
    @Pure
    public final o0O0O0O OooO0O0() {
        throw null;
    }
}
