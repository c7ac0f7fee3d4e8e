/*
 * Singleton o0O0o supplier whose OooO00o returns the current n3.OooO0Oo() value, read again on
 * every call.
 */
package com.google.android.gms.measurement.internal;

import com.google.android.gms.internal.measurement.n3;

public final class o000 implements o0O0o {
   public static final o000 OooO00o = new o000();

   private o000() {
   }

   @Override
   public final Object OooO00o() {
      o0O0000O flag = o0O000.OooO0O0;
      return n3.OooO0Oo();
   }
}
