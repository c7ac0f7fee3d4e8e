/*
 * Acts as a version source that reports the local version fixed at construction and 0 for the
 * other query, whatever context or module name is passed.
 */
package com.google.android.gms.dynamite;

import android.content.Context;

final class OooOOOO implements DynamiteModule.OooO0O0_2.OooO00o_2 {
    private final int OooO00o;

    public OooOOOO(int version, int unusedVal) {
        this.OooO00o = version;
    }

    @Override
    public final int OooO00o(Context context, String module, boolean canOverride) {
        return 0;
    }

    @Override
    public final int OooO0O0(Context context, String str) {
        return this.OooO00o;
    }
}
