/*
 * Builder for oO000. Each method calls OooOOOo, then one static access method on the held message,
 * and returns this for chaining. The setters also mark their field's bit in zzd. The three
 * no-argument methods clear zzj, zzh or zzg together with that field's bit.
 */
package com.google.android.gms.internal.measurement;

public final class oO0000o0 extends oo00 implements f0 {
   private oO0000o0() {
      super(oO000.zza);
   }

   oO0000o0(o0OO000 marker) {
      super(oO000.zza);
   }

   public final oO0000o0 OooOOoo() {
      this.OooOOOo();
      oO000.access$2900((oO000)this.OooOO0o);
      return this;
   }

   public final oO0000o0 OooOo(long value) {
      this.OooOOOo();
      oO000.access$1400((oO000)this.OooOO0o, value);
      return this;
   }

   public final oO0000o0 OooOo0() {
      this.OooOOOo();
      oO000.access$2800((oO000)this.OooOO0o);
      return this;
   }

   public final oO0000o0 OooOo0O() {
      this.OooOOOo();
      oO000.access$2600((oO000)this.OooOO0o);
      return this;
   }

   public final oO0000o0 OooOo0o(double value) {
      this.OooOOOo();
      oO000.access$2700((oO000)this.OooOO0o, value);
      return this;
   }

   public final oO0000o0 OooOoO(long value) {
      this.OooOOOo();
      oO000.access$2400((oO000)this.OooOO0o, value);
      return this;
   }

   public final oO0000o0 OooOoO0(String value) {
      this.OooOOOo();
      oO000.access$2300((oO000)this.OooOO0o, value);
      // A null value throws inside access$2300 before any bit is set.
      return this;
   }

   public final oO0000o0 OooOoOO(String value) {
      this.OooOOOo();
      oO000.access$2500((oO000)this.OooOO0o, value);
      // A null value throws inside access$2500 before bit 4 is set.
      return this;
   }
}
