/*
 * Runnable that calls OooO0o0() and then OooOo0O, passing the stored app info, on the object from
 * oO000o00.Oooo0OO.
 */
package com.google.android.gms.measurement.internal;

final class oO000O0 implements Runnable {
   final oO000o00 OooOO0o;
   final zzq OooOO0O;

   oO000O0(oO000o00 service, zzq appInfo) {
      this.OooOO0o = service;
      this.OooOO0O = appInfo;
   }

   @Override
   public final void run() {
      oO000o00.Oooo0OO(this.OooOO0o).OooO0o0();
      oO000o00.Oooo0OO(this.OooOO0o).OooOo0O(this.OooOO0O);
   }
}
