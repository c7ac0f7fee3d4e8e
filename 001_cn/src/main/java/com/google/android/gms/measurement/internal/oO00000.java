/*
 * Runnable that calls OooO0o0() on the object from oO000o00.Oooo0OO, then chooses OooOo00 or
 * OooOoO depending on whether the property's OooOOO0_3.Oooo00O() is null. Both branches receive
 * the property and the app info.
 */
package com.google.android.gms.measurement.internal;

final class oO00000 implements Runnable {
   final oO000o00 OooOOO0;
   final zzac OooOO0O;
   final zzq OooOO0o;

   oO00000(oO000o00 service, zzac property, zzq appInfo) {
      this.OooOOO0 = service;
      this.OooOO0O = property;
      this.OooOO0o = appInfo;
   }

   @Override
   public final void run() {
      oO000o00.Oooo0OO(this.OooOOO0).OooO0o0();
      if (this.OooOO0O.OooOOO0_3.Oooo00O() == null) {
         oO000o00.Oooo0OO(this.OooOOO0).OooOo00(this.OooOO0O, this.OooOO0o);
      } else {
         oO000o00.Oooo0OO(this.OooOOO0).OooOoO(this.OooOO0O, this.OooOO0o);
      }
   }
}
