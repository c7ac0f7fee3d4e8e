/*
 * Single shared supplier whose OooO00o returns i2.OooO() unchanged; the private constructor keeps
 * OooO00o the only instance.
 */
package com.google.android.gms.measurement.internal;

import com.google.android.gms.internal.measurement.i2;

public final class o0oOOo implements o0O0o {
   public static final o0oOOo OooO00o = new o0oOOo();

   private o0oOOo() {
   }

   @Override
   public final Object OooO00o() {
      o0O0000O flags = o0O000.OooO0O0;
      return i2.OooO();
   }
}
