/*
 * Builder for oO0000Oo. OooOo0 sets the id together with its presence bit, and OooOOoo passes
 * values into the zzf list. Both call OooOOOo first and return this.
 */
package com.google.android.gms.internal.measurement;

public final class oO0000O extends oo00 implements f0 {
   private oO0000O() {
      super(oO0000Oo.zza);
   }

   oO0000O(o0OO000 marker) {
      super(oO0000Oo.zza);
   }

   public final oO0000O OooOOoo(Iterable values) {
      this.OooOOOo();
      oO0000Oo.access$2300((oO0000Oo)this.OooOO0o, values);
      return this;
   }

   public final oO0000O OooOo0(int id) {
      this.OooOOOo();
      oO0000Oo.access$2200((oO0000Oo)this.OooOO0o, id);
      return this;
   }
}
