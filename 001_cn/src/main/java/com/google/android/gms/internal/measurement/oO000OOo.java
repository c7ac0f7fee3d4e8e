/*
 * Message holding a list zze and a nested oO0Ooooo message zzf, with a bitmask zzd. Its builder
 * type is oO0Oo0oo, and a shared default zza is registered at class load.
 */
package com.google.android.gms.internal.measurement;

import java.util.List;

public final class oO000OOo extends O0OO00 implements f0 {
   private int zzd;
   private d zze = O0OO00.OooOOOo();
   private oO0Ooooo zzf;
   static final oO000OOo zza;

   private oO000OOo() {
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
         Object[] info = new Object[]{"", "", oO000Oo.class, ""};
         return O0OO00.OooOOoo(zza, "", info);
      case 3:
         return new oO000OOo();
      case 4:
         return new oO0Oo0oo(null);
      case 5:
         return zza;
      }
   }

   public final oO0Ooooo OooOooo() {
      oO0Ooooo config = this.zzf;
      // A null zzf means the nested message was never set. The getter then returns what
      // oO0Ooooo.Oooo00O() gives instead of null.
      if (config == null) {
         config = oO0Ooooo.Oooo00O();
      }

      return config;
   }

   public final List Oooo00O() {
      return this.zze;
   }

   static {
      zza = new oO000OOo();
      O0OO00.OooOo0o(oO000OOo.class, zza);
   }
}
