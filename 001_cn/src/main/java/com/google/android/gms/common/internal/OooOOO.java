/*
 * Process-wide singleton that holds the current root telemetry configuration and replaces it only
 * with a newer one.
 */
package com.google.android.gms.common.internal;

public final class OooOOO {
   private static OooOOO OooO0O0;
   /**
    * Default configuration that is stored when a null configuration is supplied.
    */
   private static final RootTelemetryConfiguration OooO0OO = new RootTelemetryConfiguration(0, false, false, 0, 0);
   private RootTelemetryConfiguration OooO00o;
   private OooOOO() {}

   public static synchronized OooOOO OooO00o() {
      if (OooO0O0 == null) {
         OooO0O0 = new OooOOO();
      }

      return OooO0O0;
   }

   /**
    * A null argument resets to the default. Otherwise the new configuration wins only if none is
    * stored or its Oooo0OO() value is strictly greater: with 3 stored, another 3 is ignored and a
    * 4 replaces it.
    */
   public final synchronized void OooO0O0(RootTelemetryConfiguration newConfiguration) {
      if (newConfiguration == null) {
         OooO00o = OooO0OO;
      } else {
         RootTelemetryConfiguration current = OooO00o;
         if (current == null || current.Oooo0OO() < newConfiguration.Oooo0OO()) {
            OooO00o = newConfiguration;
         }
      }

   }
}
