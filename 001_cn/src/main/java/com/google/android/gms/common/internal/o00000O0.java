package com.google.android.gms.common.internal;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * The key of a supervised connection: the service by action and package, or by component, and
 * the flags it is bound with.
 */
final class o00000O0 {
    private final String OooO00o;
    private final String OooO0O0;
    private final ComponentName OooO0OO;
    private final int OooO0Oo;

    o00000O0(String action, String packageName, ComponentName component, int bindFlags) {
        this.OooO00o = action;
        this.OooO0O0 = packageName;
        this.OooO0OO = component;
        this.OooO0Oo = bindFlags;
    }

    final int OooO00o() {
        return OooO0Oo;
    }

    final ComponentName OooO0O0() {
        return OooO0OO;
    }

    final Intent OooO0OO(Context context) {
        if (OooO00o == null) {
            return new Intent().setComponent(OooO0OO);
        }
        return new Intent(OooO00o).setPackage(OooO0O0);
    }

    final String OooO0Oo() {
        return OooO0O0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof o00000O0)) {
            return false;
        }
        o00000O0 other = (o00000O0) o;
        return OooOO0O.OooO00o(OooO00o, other.OooO00o) && OooOO0O.OooO00o(OooO0O0, other.OooO0O0)
                && OooOO0O.OooO00o(OooO0OO, other.OooO0OO) && OooO0Oo == other.OooO0Oo;
    }

    @Override
    public int hashCode() {
        return OooOO0O.OooO0O0(OooO00o, OooO0O0, OooO0OO, OooO0Oo);
    }

    @Override
    public String toString() {
        return OooO00o == null ? String.valueOf(OooO0OO) : OooO00o;
    }
}
