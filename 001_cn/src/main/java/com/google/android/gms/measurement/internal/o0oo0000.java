/*
 * Runnable that hands the stored task to the static ooo0Oo0.OooO0o0 first, then calls OooOOO0 with
 * that task's OooO0oO field.
 */
package com.google.android.gms.measurement.internal;

final class o0oo0000 implements Runnable {

   final ooo0Oo0 OooOO0o;
   final oO00Oo0 OooOO0O;


   o0oo0000(ooo0Oo0 service, oO00Oo0 task) {
      this.OooOO0o = service;
      this.OooOO0O = task;
   }

   @Override
   public final void run() {
      ooo0Oo0.OooO0o0(this.OooOO0o, this.OooOO0O);
      this.OooOO0o.OooOOO0(this.OooOO0O.OooO0oO);
   }
}
