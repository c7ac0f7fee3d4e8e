/*
 * Runnable that calls OooO0o0() on the object from oO000o00.Oooo0OO, then passes the property to
 * OooOOoo when its OooOOO0_3.Oooo00O() is null, and to OooOoO0 otherwise.
 */
package com.google.android.gms.measurement.internal;

final class oO00000o implements Runnable {
   final oO000o00 OooOO0o;
   final zzac OooOO0O;

   oO00000o(oO000o00 service, zzac property) {
      this.OooOO0o = service;
      this.OooOO0O = property;
   }

   @Override
   public final void run() {
      oO000o00.Oooo0OO(this.OooOO0o).OooO0o0();
      if (this.OooOO0O.OooOOO0_3.Oooo00O() == null) {
         oO000o00.Oooo0OO(this.OooOO0o).OooOOoo(this.OooOO0O);
      } else {
         oO000o00.Oooo0OO(this.OooOO0o).OooOoO0(this.OooOO0O);
      }
   }
}
