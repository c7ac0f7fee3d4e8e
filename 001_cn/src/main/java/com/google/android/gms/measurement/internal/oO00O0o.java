/*
 * Requires implementers to expose five shared objects, one of them the Android Context.
 */
package com.google.android.gms.measurement.internal;

import android.content.Context;

interface oO00O0o {
     o0o0000 OooO00o();

     o0O0O0O OooO0O0();

     com.google.android.gms.common.util.OooO0o_2 OooO0OO();

     OooO0OO_2 OooO0Oo();

     Context OooO0o();
}
