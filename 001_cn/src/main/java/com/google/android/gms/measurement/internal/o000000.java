/*
 * Singleton o0O0o supplier whose OooO00o returns the current i2.OooOo0o() value, read again on
 * every call.
 */
package com.google.android.gms.measurement.internal;

import com.google.android.gms.internal.measurement.i2;

public final class o000000 implements o0O0o {
   public static final o000000 OooO00o = new o000000();

   private o000000() {
   }

   @Override
   public final Object OooO00o() {
      o0O0000O flag = o0O000.OooO0O0;
      return i2.OooOo0o();
   }
}
