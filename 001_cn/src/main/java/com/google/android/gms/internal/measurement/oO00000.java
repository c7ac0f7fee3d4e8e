/*
 * Builder for oO00000o. Each method calls OooOOOo, then one static access method on the held
 * message, and returns this so calls chain. Together they fill, reset or shrink the message's four
 * lists zzd, zze, zzf and zzg.
 */
package com.google.android.gms.internal.measurement;

public final class oO00000 extends oo00 implements f0 {
   private oO00000() {
      super(oO00000o.zza);
   }

   oO00000(o0OO000 marker) {
      super(oO00000o.zza);
   }

   /**
    * Passes values into zzf.
    */
   public final oO00000 OooOOoo(Iterable values) {
      this.OooOOOo();
      oO00000o.access$3100((oO00000o)this.OooOO0o, values);
      return this;
   }

   /**
    * Swaps zzf for a list from O0OO00.OooOOOo().
    */
   public final oO00000 OooOo() {
      this.OooOOOo();
      oO00000o.access$2600((oO00000o)this.OooOO0o);
      return this;
   }

   /**
    * Passes values into zze.
    */
   public final oO00000 OooOo0(Iterable values) {
      this.OooOOOo();
      oO00000o.access$2200((oO00000o)this.OooOO0o, values);
      return this;
   }

   /**
    * Passes values into zzg.
    */
   public final oO00000 OooOo0O(Iterable values) {
      this.OooOOOo();
      oO00000o.access$2800((oO00000o)this.OooOO0o, values);
      return this;
   }

   /**
    * Passes values into zzd.
    */
   public final oO00000 OooOo0o(Iterable values) {
      this.OooOOOo();
      oO00000o.access$2300((oO00000o)this.OooOO0o, values);
      return this;
   }

   /**
    * Swaps zzg for a list from O0OO00.OooOOOo().
    */
   public final oO00000 OooOoO() {
      this.OooOOOo();
      oO00000o.access$2900((oO00000o)this.OooOO0o);
      return this;
   }

   /**
    * Swaps zze for a list from O0OO00.OooOOO().
    */
   public final oO00000 OooOoO0() {
      this.OooOOOo();
      oO00000o.access$2500((oO00000o)this.OooOO0o);
      return this;
   }

   /**
    * Swaps zzd for a list from O0OO00.OooOOO().
    */
   public final oO00000 OooOoOO() {
      this.OooOOOo();
      oO00000o.access$2400((oO00000o)this.OooOO0o);
      return this;
   }

   /**
    * Removes the element at index from zzg.
    */
   public final oO00000 OooOoo(int index) {
      this.OooOOOo();
      oO00000o.access$3000((oO00000o)this.OooOO0o, index);
      return this;
   }

   /**
    * Removes the element at index from zzf.
    */
   public final oO00000 OooOoo0(int index) {
      this.OooOOOo();
      oO00000o.access$2700((oO00000o)this.OooOO0o, index);
      return this;
   }
}
