/*
 * Sends a callback to one of two manager methods, each given the strings "auto" and "_err". A
 * non-empty first argument goes to OooOo00 along with that string; an empty or null one goes to
 * OooOOo with only the bundle.
 */
package com.google.android.gms.measurement.internal;

import android.os.Bundle;
import android.text.TextUtils;

final class oO0O00O implements m0 {
    final oO0OO00 OooO00o;

    oO0O00O(oO0OO00 manager) {
        this.OooO00o = manager;
    }

    @Override
    public final void OooO00o(String hadError, String name, Bundle bundle) {
        if (!TextUtils.isEmpty(hadError)) {
            this.OooO00o.OooOo00("auto", "_err", bundle, hadError);
            throw null;
        } else {
            this.OooO00o.OooOOo("auto", "_err", bundle);
        }
    }
}
