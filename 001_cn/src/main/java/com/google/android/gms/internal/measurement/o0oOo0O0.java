/*
 * Message type with two string fields that start empty and a bitmask zzd. The static block creates
 * one shared default instance zza and registers it.
 */
package com.google.android.gms.internal.measurement;

public final class o0oOo0O0 extends O0OO00 implements f0 {
   private int zzd;
   private String zze = "";
   private String zzf = "";
   static final o0oOo0O0 zza;

   private o0oOo0O0() {
   }

   // Generated-message operations, selected by index.
   @Override
   protected final Object OooOooO(int methodToInvoke, Object arg0, Object arg1) {
      // Index 1 returns 1, 3 builds message info from zza, 4 gives a fresh message, 5 gives a new
      // o0O0o0 builder, 6 gives zza, and index 2 or an unknown index gives null.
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
         return new o0oOo0O0();
      case 4:
         return new o0O0o0(null);
      case 5:
         return zza;
      }
   }

   static {
      zza = new o0oOo0O0();
      O0OO00.OooOo0o(o0oOo0O0.class, zza);
   }
}
