/*
 * Message with a long zze, strings zzf and zzg, a long zzh, a float zzi and a double zzj. Presence
 * is tracked in zzd: bit 1 for zze, 2 for zzf, 4 for zzg, 8 for zzh and 32 for zzj. Each static
 * access method sets or clears one field together with its bit, and the oO0000o0 builder calls
 * them. The public getters read either the fields or the bits.
 */
package com.google.android.gms.internal.measurement;

public final class oO000 extends O0OO00 implements f0 {
   int zzd;
   long zze;
   long zzh;
   double zzj;
   String zzf = "";
   String zzg = "";
   private float zzi;
   static final oO000 zza;

   private oO000() {
   }

   public static oO0000o0 Oooo00o() {
      // Asks the default instance zza for a builder and casts the result to oO0000o0.
      return (oO0000o0)zza.OooOoOO();
   }

   static void access$1400(oO000 message, long value) {
      message.zzd |= 8;
      message.zzh = value;
   }

   static void access$2300(oO000 message, String value) {
      // Calling getClass() on a null string throws NullPointerException before any bit or field
      // changes, so the message is left as it was.
      value.getClass();
      message.zzd |= 2;
      message.zzf = value;
   }

   static void access$2400(oO000 message, long value) {
      message.zzd |= 1;
      message.zze = value;
   }

   static void access$2500(oO000 message, String value) {
      // As in access$2300, a null value throws before bit 4 is set.
      value.getClass();
      message.zzd |= 4;
      message.zzg = value;
   }

   static void access$2600(oO000 message) {
      // -5 is ~4, so only the zzg bit is cleared; for example, zzd 7 becomes 3. zzg goes back to
      // the default instance's value.
      message.zzd &= -5;
      message.zzg = zza.zzg;
   }

   static void access$2700(oO000 message, double value) {
      message.zzd |= 32;
      message.zzj = value;
   }

   static void access$2800(oO000 message) {
      // -9 is ~8, so this clears zzh's bit; for example, zzd 13 becomes 5.
      message.zzd &= -9;
      message.zzh = 0L;
   }

   static void access$2900(oO000 message) {
      // -33 is ~32, so this clears zzj's bit and leaves the other bits alone.
      message.zzd &= -33;
      message.zzj = 0.0D;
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
         Object[] info = new Object[]{"", "", "", "", "", "", ""};
         return O0OO00.OooOOoo(zza, "", info);
      case 3:
         return new oO000();
      case 4:
         return new oO0000o0(null);
      case 5:
         return zza;
      }
   }

   public final double OooOooo() {
      return this.zzj;
   }

   /**
    * Presence comes from the bit, not the value, so a zzj set to 0.0 through access$2700 still
    * reports true.
    */
   public final boolean OoooO() {
      return (this.zzd & 32) != 0;
   }

   public final long Oooo000() {
      return this.zzh;
   }

   public final boolean OoooOO0() {
      return (this.zzd & 8) != 0;
   }

   public final long Oooo00O() {
      return this.zze;
   }

   public final String Oooo0O0() {
      return this.zzf;
   }

   public final String Oooo0OO() {
      return this.zzg;
   }

   public final boolean OoooOOO() {
      return (this.zzd & 4) != 0;
   }

   public final boolean o000oOoO() {
      return (this.zzd & 1) != 0;
   }

   static {
      zza = new oO000();
      O0OO00.OooOo0o(oO000.class, zza);
   }
}
