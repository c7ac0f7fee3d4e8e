/*
 * Reports whether the app runs as an instant app, and keeps the answer in two static fields keyed
 * on the application context. A later call with the same application context returns the stored
 * answer. Any other context recomputes it: through PackageManager when OooOo00.isAtLeastO() holds,
 * otherwise by probing for a runtime class. The method is synchronized, so the context and the
 * answer are always updated together.
 */
package com.google.android.gms.common.OooOOO;

import android.content.Context;

import com.google.android.gms.common.util.OooOo00;

public class OooO00o_2 {
   private static Context OooO00o;
   private static Boolean OooO0O0;
   public static synchronized boolean OooO00o(Context context) {
      Context applicationContext = context.getApplicationContext();
      boolean instantApp;
      // The stored answer is reused only when the same application context instance is passed (an
      // identity check), so another context starts a fresh lookup.
      if (OooO00o != null && OooO0O0 != null && OooO00o == applicationContext) {
         instantApp = OooO0O0;
      } else {
         // Clear the old answer before recomputing, so a stale value is never read.
         OooO0O0 = null;
         if (OooOo00.isAtLeastO()) {
            OooO0O0 = applicationContext.getPackageManager().isInstantApp();
         } else {
            // Older platforms: the instant apps runtime class is only loadable inside an instant app
            try {
               context.getClassLoader().loadClass("com.google.android.instantapps.supervisor.InstantAppsRuntime");
               OooO0O0 = Boolean.TRUE;
            } catch (ClassNotFoundException e) {
               OooO0O0 = Boolean.FALSE;
            }
         }

         // Store the context only once the answer is set, so the pair always matches.
         OooO00o = applicationContext;
         instantApp = OooO0O0;
      }

      return instantApp;
   }
}
