/*
 * Message holding four lists: zzd and zze of type c, and zzf and zzg of type d whose elements are
 * read as o0OO0O0 and oO0000Oo. The static access methods, called by the oO00000 builder, fill,
 * reset or shrink these lists. Before a write, a list that fails its OooO0OO check is replaced by
 * a copy from O0OO00, and the write goes to that copy. Getters return sizes, single elements, or
 * the list currently held in a field.
 */
package com.google.android.gms.internal.measurement;

import java.util.List;

public final class oO00000o extends O0OO00 implements f0 {
   c zzd = O0OO00.OooOOO();
   c zze = O0OO00.OooOOO();
   d zzf = O0OO00.OooOOOo();
   d zzg = O0OO00.OooOOOo();
   static final oO00000o zza;

   private oO00000o() {
   }

   public static oO00000o Oooo0o0() {
      return zza;
   }

   public final o0OO0O0 Oooo0(int index) {
      // The cast assumes every element of zzf is an o0OO0O0.
      return (o0OO0O0)this.zzf.get(index);
   }

   public static oO00000 Oooo0O0() {
      return (oO00000)zza.OooOoOO();
   }

   /**
    * This does the check inline rather than through a helper. zze is copied with OooOOOO when
    * OooO0OO is false, and the values go into the copy.
    */
   static void access$2200(oO00000o message, Iterable values) {
      c list = message.zze;
      if (!list.OooO0OO()) {
         message.zze = O0OO00.OooOOOO(list);
      }

      oO0o0000.OooO0oo(values, message.zze);
   }

   static void access$2300(oO00000o message, Iterable values) {
      c list = message.zzd;
      if (!list.OooO0OO()) {
         message.zzd = O0OO00.OooOOOO(list);
      }

      oO0o0000.OooO0oo(values, message.zzd);
   }

   /**
    * Assigns a list instead of clearing the old one, so a List returned earlier by OoooO00 keeps
    * its contents.
    */
   static void access$2400(oO00000o message) {
      message.zzd = O0OO00.OooOOO();
   }

   static void access$2500(oO00000o message) {
      message.zze = O0OO00.OooOOO();
   }

   static void access$2600(oO00000o message) {
      message.zzf = O0OO00.OooOOOo();
   }

   static void access$2700(oO00000o message, int index) {
      // Ooooo00 runs first, so when zzf fails its check the removal lands in the copy.
      message.Ooooo00();
      message.zzf.remove(index);
   }

   static void access$2800(oO00000o message, Iterable values) {
      // Ooooo0o runs first, so when zzg fails its check the values land in the copy.
      message.Ooooo0o();
      oO0o0000.OooO0oo(values, message.zzg);
   }

   static void access$2900(oO00000o message) {
      message.zzg = O0OO00.OooOOOo();
   }

   static void access$3000(oO00000o message, int index) {
      message.Ooooo0o();
      message.zzg.remove(index);
   }

   static void access$3100(oO00000o message, Iterable values) {
      message.Ooooo00();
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
         Object[] info = new Object[]{"", "", "", o0OO0O0.class, "", oO0000Oo.class};
         return O0OO00.OooOOoo(zza, "", info);
      case 3:
         return new oO00000o();
      case 4:
         return new oO00000(null);
      case 5:
         return zza;
      }
   }

   public final int OooOooo() {
      return this.zzf.size();
   }

   public final int Oooo00O() {
      return this.zzg.size();
   }

   public final oO0000Oo Oooo0o(int index) {
      return (oO0000Oo)this.zzg.get(index);
   }

   /**
    * Returns the field's current list. Once Ooooo0o swaps in a copy, a list returned earlier no
    * longer sees later writes.
    */
   public final List Oooo() {
      return this.zzg;
   }

   public final List Oooo0oO() {
      return this.zzf;
   }

   public final int Oooo000() {
      return this.zze.size();
   }

   public final List Oooo0oo() {
      return this.zze;
   }

   public final int Oooo00o() {
      return this.zzd.size();
   }

   public final List OoooO00() {
      return this.zzd;
   }

   // Replaces zzf with a mutable copy when it is not mutable.
   final void Ooooo00() {
      // Called by access$2700 and access$3100 before each write to zzf.
      d list = this.zzf;
      if (!list.OooO0OO()) {
         this.zzf = O0OO00.OooOOo0(list);
      }

   }

   // Replaces zzg with a mutable copy when it is not mutable.
   final void Ooooo0o() {
      // Called by access$2800 and access$3000 before each write to zzg.
      d list = this.zzg;
      if (!list.OooO0OO()) {
         this.zzg = O0OO00.OooOOo0(list);
      }

   }

   static {
      zza = new oO00000o();
      O0OO00.OooOo0o(oO00000o.class, zza);
   }
}
