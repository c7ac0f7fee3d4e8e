/*
 * Message with an int zze, whose presence is bit 1 of zzd, and a list zzf of type c that is read
 * by index as longs. The static access methods, called by the oO0000O builder, set zze with its
 * bit or pour values into zzf. Before that pour, zzf is swapped for an OooOOOO copy if it fails
 * its OooO0OO check.
 */
package com.google.android.gms.internal.measurement;

import java.util.List;

public final class oO0000Oo extends O0OO00 implements f0 {
   int zzd;
   int zze;
   c zzf = O0OO00.OooOOO();
   static final oO0000Oo zza;

   private oO0000Oo() {
   }

   public static oO0000O Oooo00o() {
      return (oO0000O)zza.OooOoOO();
   }

   static void access$2200(oO0000Oo message, int id) {
      // The bit records that an id was set, so Oooo0o reports true even when the id is 0.
      message.zzd |= 1;
      message.zze = id;
   }

   static void access$2300(oO0000Oo message, Iterable values) {
      c list = message.zzf;
      // Values go into the copy, never into a list that failed OooO0OO.
      if (!list.OooO0OO()) {
         message.zzf = O0OO00.OooOOOO(list);
      }

      oO0o0000.OooO0oo(values, message.zzf);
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
         Object[] info = new Object[]{"", "", ""};
         return O0OO00.OooOOoo(zza, "", info);
      case 3:
         return new oO0000Oo();
      case 4:
         return new oO0000O(null);
      case 5:
         return zza;
      }
   }

   public final boolean Oooo0o() {
      return (this.zzd & 1) != 0;
   }

   public final int OooOooo() {
      return this.zzf.size();
   }

   public final long Oooo00O(int index) {
      return this.zzf.OooO00o(index);
   }

   public final List Oooo0O0() {
      return this.zzf;
   }

   public final int Oooo000() {
      // This gives 0 for an id that was never set, the same as an explicit 0; check Oooo0o to tell
      // the two apart.
      return this.zze;
   }

   static {
      zza = new oO0000Oo();
      O0OO00.OooOo0o(oO0000Oo.class, zza);
   }
}
