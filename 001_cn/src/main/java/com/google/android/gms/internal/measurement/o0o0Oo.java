/*
 * Base for tasks that run against a shared o0O0000O. The constructor stores it, two values read
 * from its OooO0O0, and a flag. Because those values are read at construction, a task queued now
 * and run later keeps them. Subclasses supply OooO00o. OooO0O0 is an empty hook they may override.
 */
package com.google.android.gms.internal.measurement;

import android.os.RemoteException;

abstract class o0o0Oo implements Runnable {
   final o0O0000O OooOOO;
   final long OooOO0O;
   final long OooOO0o;
   final boolean OooOOO0_3;

   o0o0Oo(o0O0000O service, boolean skipNotify) {
      this.OooOOO = service;
      // These are taken when the task is created, not when run() executes, so delayed tasks report
      // the earlier values.
      this.OooOO0O = service.OooO0O0.OooO00o();
      this.OooOO0o = service.OooO0O0.OooO0O0();
      this.OooOOO0_3 = skipNotify;
   }

   abstract void OooO00o() throws RemoteException;

   protected void OooO0O0() {
   }

   // Calls OooO0O0 instead of the task when the owner's OooO0o check holds; failures go to the owner.
   @Override
   public final void run() {
      if (!o0O0000O.OooO0o(this.OooOOO)) {
         try {
            this.OooO00o();
         } catch (Exception e) {
            o0O0000O.OooOoOO(this.OooOOO, e, false, this.OooOOO0_3);
            // The hook runs here too, so an override of OooO0O0 sees both the skipped case and the
            // failed case.
            this.OooO0O0();
         }

      } else {
         this.OooO0O0();
      }
   }
}
