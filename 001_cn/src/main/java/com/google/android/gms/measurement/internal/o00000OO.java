/*
 * The private constructor keeps OooO00o the only instance; its OooO00o returns i2.OooO0oo() afresh
 * on each call.
 */
package com.google.android.gms.measurement.internal;

import com.google.android.gms.internal.measurement.i2;

public final class o00000OO implements o0O0o {
   public static final o00000OO OooO00o = new o00000OO();

   private o00000OO() {
   }

   @Override
   public final Object OooO00o() {
      o0O0000O flag = o0O000.OooO0O0;
      return i2.OooO0oo();
   }
}
