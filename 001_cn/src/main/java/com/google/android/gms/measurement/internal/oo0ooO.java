/*
 * Checks whether the installed com.android.vending package reports a versionCode of at least
 * 80837300. It reads the package info through a package-manager wrapper built from the component's
 * Context, and any failure is logged and yields false.
 */
package com.google.android.gms.measurement.internal;

import com.google.android.gms.common.OooOOO.OooO0O0_2;
import com.google.android.gms.common.OooOOO.OooO0OO_2;

public final class oo0ooO {
    final ooo0Oo0 OooO00o;

    oo0ooO(f0 component) {
        // Only the component returned by Ooooo00 is kept.
        this.OooO00o = component.Ooooo00();
    }

    final boolean OooO00o() {
        try {
            OooO0O0_2 packageManager = OooO0OO_2.OooO00o(this.OooO00o.OooO0o());
            if (packageManager != null) {
                // The comparison is inclusive: versionCode 80837300 gives true and 80837299 gives
                // false.
                return packageManager.OooO0OO("com.android.vending", 128).versionCode >= 80837300;
            }
            // A null wrapper is logged and treated as an incompatible Play Store.
            this.OooO00o.OooO0O0().OooOo0O().OooO00o("Failed to get PackageManager for Install Referrer Play Store compatibility check");
            return false;
        } catch (Exception e) {
            // Any exception from the lookup is logged and becomes false instead of reaching the
            // caller.
            this.OooO00o.OooO0O0().OooOo0O().OooO0O0("Failed to retrieve Play Store version for Install Referrer", e);
            return false;
        }
    }
}
