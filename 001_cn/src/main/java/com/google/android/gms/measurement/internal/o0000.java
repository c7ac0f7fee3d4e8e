/*
 * Singleton o0O0o supplier whose OooO00o returns i2.OooO0oO() cast to int and boxed, fetched again
 * on every call.
 */
package com.google.android.gms.measurement.internal;

import com.google.android.gms.internal.measurement.i2;

public final class o0000 implements o0O0o {
   public static final o0000 OooO00o = new o0000();

   private o0000() {
   }

   @Override
   public final Object OooO00o() {
      o0O0000O flag = o0O000.OooO0O0;
      return (int)i2.OooO0oO();
   }
}
