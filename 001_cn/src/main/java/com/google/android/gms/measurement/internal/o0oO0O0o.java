/*
 * Holds a name, an origin, a parameter Bundle and a timestamp as plain final fields, and converts
 * to and from zzaw. OooO0O0 copies the fields out of a zzaw, taking the Bundle from its zzau via
 * Oooo0().
 */
package com.google.android.gms.measurement.internal;

import android.os.Bundle;

public final class o0oO0O0o {
   public final String OooO00o;
   public final String OooO0O0;
   public final Bundle OooO0Oo;
   public final long OooO0OO;

   public o0oO0O0o(String name, String origin, Bundle params, long timestamp) {
      this.OooO00o = name;
      this.OooO0O0 = origin;
      this.OooO0Oo = params;
      this.OooO0OO = timestamp;
   }

   public static o0oO0O0o OooO0O0(zzaw event) {
      return new o0oO0O0o(event.OooOO0O, event.OooOOO0_3, event.OooOO0o.Oooo0(), event.OooOOO);
   }

   public final zzaw OooO00o() {
      // The new Bundle copies this one's mappings, so adding or removing keys in the returned
      // zzaw's parameters leaves this object's bundle unchanged.
      return new zzaw(this.OooO00o, new zzau(new Bundle(this.OooO0Oo)), this.OooO0O0, this.OooO0OO);
   }

   @Override
   public final String toString() {
      return "origin=" + this.OooO0O0 + ",name=" + this.OooO00o + ",params=" + this.OooO0Oo.toString();
   }
}
