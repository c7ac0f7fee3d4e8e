/*
 * Two storage types, each with the Bundle key its state is read from; OooOOO fixes their
 * compact-string order.
 */
package com.google.android.gms.measurement.internal;

public enum OooOOO0 {
   AD_STORAGE("ad_storage"),
   ANALYTICS_STORAGE("analytics_storage");

   public static final OooOOO0[] OooOOO = new OooOOO0[]{AD_STORAGE, ANALYTICS_STORAGE};
   public final String OooOO0O;

   private OooOOO0(String key) {
      this.OooOO0O = key;
   }
}
