/*
 * Runnable that calls OooO0o0() and then OooOOo0, passing the stored app info, on the object
 * returned by oO000o00.Oooo0OO.
 */
package com.google.android.gms.measurement.internal;

final class oO000Oo0 implements Runnable {
   final oO000o00 OooOO0o;
   final zzq OooOO0O;

   oO000Oo0(oO000o00 service, zzq appInfo) {
      this.OooOO0o = service;
      this.OooOO0O = appInfo;
   }

   @Override
   public final void run() {
      oO000o00.Oooo0OO(this.OooOO0o).OooO0o0();
      oO000o00.Oooo0OO(this.OooOO0o).OooOOo0(this.OooOO0O);
   }
}
