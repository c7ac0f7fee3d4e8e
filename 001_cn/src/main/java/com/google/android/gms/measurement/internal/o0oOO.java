/*
 * Single shared supplier whose OooO00o reads i2.OooOOoo() and narrows it with an int cast before
 * returning it.
 */
package com.google.android.gms.measurement.internal;

import com.google.android.gms.internal.measurement.i2;

public final class o0oOO implements o0O0o {
   public static final o0oOO OooO00o = new o0oOO();

   private o0oOO() {
   }

   @Override
   public final Object OooO00o() {
      o0O0000O flags = o0O000.OooO0O0;
      return (int) i2.OooOOoo();
   }
}
