/*
 * Builder for o0O00o00 messages. OooOOoo calls OooOOOo, then writes the label into the held
 * message and returns this so calls can chain.
 */
package com.google.android.gms.internal.measurement;

public final class o0oO0Ooo extends oo00 implements f0 {
   private o0oO0Ooo() {
      super(o0O00o00.zza);
   }

   o0oO0Ooo(o0O000 marker) {
      super(o0O00o00.zza);
   }

   public final o0oO0Ooo OooOOoo(String label) {
      this.OooOOOo();
      o0O00o00.access$2200((o0O00o00) this.OooOO0o, label);
      return this;
   }
}
