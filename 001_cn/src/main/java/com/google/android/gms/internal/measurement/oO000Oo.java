/*
 * Message with an int zze, a double zzj, a list zzf, strings zzg and zzh, and a boolean zzi. Bits
 * 4, 8 and 16 of zzd are tested by Oooo0o, Oooo0OO and Oooo0o0. Oooo0oO does not return zze
 * directly; it passes zze through oO000Oo0 and substitutes 1 for a 0 result.
 */
package com.google.android.gms.internal.measurement;

import java.util.List;

public final class oO000Oo extends O0OO00 implements f0 {
   private int zzd;
   private double zzj;
   private d zzf = O0OO00.OooOOOo();
   private int zze;
   private String zzg = "";
   private String zzh = "";
   private boolean zzi;
   static final oO000Oo zza;

   private oO000Oo() {
   }

   public final double OooOooo() {
      return this.zzj;
   }

   public final List Oooo0() {
      return this.zzf;
   }

   public final String Oooo00O() {
      return this.zzg;
   }

   public final boolean Oooo0o() {
      return (this.zzd & 4) != 0;
   }

   public final String Oooo00o() {
      return this.zzh;
   }

   public final boolean Oooo0OO() {
      return (this.zzd & 8) != 0;
   }

   public final boolean Oooo0O0() {
      // Returns zzi whether or not bit 16 is set; a field that was never written reads false.
      return this.zzi;
   }

   public final boolean Oooo0o0() {
      return (this.zzd & 16) != 0;
   }

   // Maps the stored number through oO000Oo0, using 1 when it yields 0.
   public final int Oooo0oO() {
      int value = oO000Oo0.OooO00o(this.zze);
      // Any non-zero mapping passes through unchanged, so the method never returns 0.
      if (value == 0) {
         value = 1;
      }

      return value;
   }

   // Generated-message operations, selected by index.
   @Override
   protected final Object OooOooO(int methodToInvoke, Object arg0, Object arg1) {
      switch(methodToInvoke - 1) {
      case 0:
         return (byte)1;
      case 1:
      default:
         return null;
      case 2:
         Object[] info = new Object[]{"", "", oO0OOo0o.OooO00o, "", oO000Oo.class, "", "", "", ""};
         return O0OO00.OooOOoo(zza, "", info);
      case 3:
         return new oO000Oo();
      case 4:
         // Index 5 hands out a new ooOOOOoo builder for this message.
         return new ooOOOOoo(null);
      case 5:
         return zza;
      }
   }

   static {
      zza = new oO000Oo();
      O0OO00.OooOo0o(oO000Oo.class, zza);
   }
}
