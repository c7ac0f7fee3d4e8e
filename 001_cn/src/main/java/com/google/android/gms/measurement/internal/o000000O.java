/*
 * The private constructor keeps OooO00o the only instance; its OooO00o returns i2.OooOo0O() afresh
 * on each call.
 */
package com.google.android.gms.measurement.internal;

import com.google.android.gms.internal.measurement.i2;

public final class o000000O implements o0O0o {
   public static final o000000O OooO00o = new o000000O();

   private o000000O() {
   }

   @Override
   public final Object OooO00o() {
      o0O0000O flag = o0O000.OooO0O0;
      return i2.OooOo0O();
   }
}
