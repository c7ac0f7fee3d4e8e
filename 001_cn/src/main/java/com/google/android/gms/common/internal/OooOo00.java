/*
 * Turns a remote result code and an optional bundle into a connection outcome for the client it
 * holds. A code of 0 runs the subclass check OooO0oO() and reports ConnectionResult code 8 only
 * when that check fails. Any other code is reported as a ConnectionResult carrying that code and
 * the bundle's "pendingIntent". Both failure paths first call Oooo0oo on the client with 1 and
 * null.
 */
package com.google.android.gms.common.internal;

import android.app.PendingIntent;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

abstract class OooOo00 extends o0ooOOo {
   final OooO0O0_2 OooO0o;
   public final int OooO0Oo;
   public final Bundle OooO0o0;

   protected OooOo00(OooO0O0_2 client, int resultCode, Bundle bundle) {
      super(client, Boolean.TRUE);
      OooO0o = client;
      OooO0Oo = resultCode;
      OooO0o0 = bundle;
   }

   protected abstract boolean OooO0oO();

   protected abstract void OooO0o(ConnectionResult result);

   /**
    * Left empty on purpose, so this subclass does nothing here.
    */
   @Override
   protected final void OooO0O0() {
   }

   @Override
   protected final void OooO00o(Object result) {
      if(OooO0Oo == 0) {
         if(!this.OooO0oO()) {
            OooO0O0_2.Oooo0oo(this.OooO0o, 1, null);
            OooO0o(new ConnectionResult(8, null));
         }

      } else {
         OooO0O0_2.Oooo0oo(this.OooO0o, 1, null);
         Bundle bundle = OooO0o0;
         PendingIntent pendingIntent;
         // A null bundle gives a null PendingIntent. For example, code 4 with a bundle holding an
         // intent reports ConnectionResult(4, that intent).
         if(bundle != null) {
            pendingIntent = (PendingIntent)bundle.getParcelable("pendingIntent");
         } else {
            pendingIntent = null;
         }

         this.OooO0o(new ConnectionResult(OooO0Oo, pendingIntent));
      }
   }
}
