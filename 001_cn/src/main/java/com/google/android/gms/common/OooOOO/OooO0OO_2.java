/*
 * Lazily builds one shared OooO0O0_2 and hands it to every caller. The first context passed
 * decides what the wrapper holds, and contexts passed later are ignored.
 */
package com.google.android.gms.common.OooOOO;

import android.content.Context;

public class OooO0OO_2 {
   private static OooO0OO_2 OooO0O0 = new OooO0OO_2();
   private OooO0O0_2 OooO00o = null;

   public static OooO0O0_2 OooO00o(Context context) {
      return OooO0O0.OooO0O0(context);
   }

   /**
    * Synchronized, so concurrent first calls still create only one wrapper.
    */
   public final synchronized OooO0O0_2 OooO0O0(Context context) {
      if (this.OooO00o == null) {
         // Prefer the application context when there is one, so the shared wrapper does not keep a
         // short-lived context.
         if (context.getApplicationContext() != null) {
            context = context.getApplicationContext();
         }

         this.OooO00o = new OooO0O0_2(context);
      }
      return this.OooO00o;
   }
}
