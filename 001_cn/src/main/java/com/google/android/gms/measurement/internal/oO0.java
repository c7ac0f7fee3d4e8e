/*
 * Runnable that calls OoooOO0 on the object returned by the manager's Oooo0o0(), passing the
 * stored AtomicReference, null and the two stored strings.
 */
package com.google.android.gms.measurement.internal;

import java.util.concurrent.atomic.AtomicReference;

final class oO0 implements Runnable {
   final oO0OO00 OooOOO;
   final AtomicReference OooOO0O;
   final String OooOO0o;
   final String OooOOO0;

   /**
    * The third constructor argument is not stored; only the fourth and fifth are kept.
    */
   oO0(oO0OO00 manager, AtomicReference result, String ignored, String primary, String secondary) {
      this.OooOOO = manager;
      this.OooOO0O = result;
      this.OooOO0o = primary;
      this.OooOOO0 = secondary;
   }

   @Override
   public final void run() {
      this.OooOOO.OooO00o.Oooo0o0().OoooOO0(this.OooOO0O, null, this.OooOO0o, this.OooOOO0);
   }
}
