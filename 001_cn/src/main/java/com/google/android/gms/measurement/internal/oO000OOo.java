/*
 * Callable that runs three steps in order: OooO0o0() on the object from oO000o00.Oooo0OO, then
 * OooO0oo() on that object's Ooooo0o() result, then the static ooo0Oo0.OooOo00().
 */
package com.google.android.gms.measurement.internal;

import java.util.concurrent.Callable;

final class oO000OOo implements Callable {
   final oO000o00 OooO0OO;
   final zzaw OooO00o;
   final String OooO0O0;

   oO000OOo(oO000o00 service, zzaw event, String appId) {
      this.OooO0OO = service;
      this.OooO00o = event;
      this.OooO0O0 = appId;
   }

   @Override
   public final Object call() throws Exception {
      oO000o00.Oooo0OO(this.OooO0OO).OooO0o0();
      oO000o00.Oooo0OO(this.OooO0OO).Ooooo0o().OooO0oo();
      ooo0Oo0.OooOo00();
      throw null;
   }
}
