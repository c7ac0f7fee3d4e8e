package com.google.android.gms.measurement.internal;

import android.util.Log;

final class o0oO0Ooo implements Runnable {
   final o0O0O0O OooOOOo;
   final int OooOO0O;
   final String OooOO0o;
   final Object OooOOO0;
   final Object OooOOO;
   final Object OooOOOO;

   o0oO0Ooo(o0O0O0O logger, int level, String message, Object first, Object second, Object third) {
      this.OooOOOo = logger;
      this.OooOO0O = level;
      this.OooOO0o = message;
      this.OooOOO0 = first;
      this.OooOOO = second;
      this.OooOOOO = third;
   }

   @Override
   public final void run() {
      o0OO000 config = this.OooOOOo.OooO00o.Oooo000();
      if (!config.OooOOO()) {
         Log.println(6, this.OooOOOo.OooOoo(), "Persisted config not initialized. Not logging error/warn");
      } else {
         // Fill in the record prefix values once
         if (o0O0O0O.OooOOOO(this.OooOOOo) == '\u0000') {
            char marker;
            if (this.OooOOOo.OooO00o.OooOoO().Oooo00o()) {
               this.OooOOOo.OooO00o.OooO0Oo();
               marker = 'C';
            } else {
               this.OooOOOo.OooO00o.OooO0Oo();
               marker = 'c';
            }

            o0O0O0O.OooOooo(this.OooOOOo, marker);
         }

         if (o0O0O0O.OooOOOo(this.OooOOOo) < 0L) {
            this.OooOOOo.OooO00o.OooOoO().OooOOo0();
            o0O0O0O.OooOooO(this.OooOOOo, 74029L);
         }

         char levelChar = "01VDIWEA?".charAt(this.OooOO0O);
         o0O0O0O logger = this.OooOOOo;
         char marker = o0O0O0O.OooOOOO(logger);
         long number = o0O0O0O.OooOOOo(logger);
         String formatted = o0O0O0O.OooOoOO(true, this.OooOO0o, this.OooOOO0, this.OooOOO, this.OooOOOO);
         String record = "2" + levelChar + marker + number + ":" + formatted;
         String truncated = record;
         // Stored records are limited to 1024 characters
         if (record.length() > 1024) {
            truncated = record.substring(0, 1024);
         }

         o0O0oo00 target = config.OooO0Oo;
         if (target != null) {
            target.OooO0O0(truncated, 1L);
         }
      }
   }
}
