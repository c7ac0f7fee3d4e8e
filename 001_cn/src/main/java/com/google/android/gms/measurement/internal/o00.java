/*
 * Singleton o0O0o supplier whose OooO00o returns the current u2.OooO0o() value, read again on
 * every call.
 */
package com.google.android.gms.measurement.internal;

import com.google.android.gms.internal.measurement.u2;

public final class o00 implements o0O0o {
   public static final o00 OooO00o = new o00();

   private o00() {
   }

   @Override
   public final Object OooO00o() {
      o0O0000O flag = o0O000.OooO0O0;
      return u2.OooO0o();
   }
}
