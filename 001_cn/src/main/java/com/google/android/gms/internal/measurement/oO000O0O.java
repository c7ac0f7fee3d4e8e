/*
 * Builder that starts from oO0Ooooo's shared default zza, with no setters; the marker argument is
 * ignored.
 */
package com.google.android.gms.internal.measurement;

public final class oO000O0O extends oo00 implements f0 {
   oO000O0O(oO000O0 marker) {
      super(oO0Ooooo.zza);
   }
}
