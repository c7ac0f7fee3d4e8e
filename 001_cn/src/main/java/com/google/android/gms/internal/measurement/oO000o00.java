/*
 * Observer whose every onChange sets the shared flag oO00O0o0.OooO0o0 to true. The given handler
 * is dropped and null is passed to ContentObserver.
 */
package com.google.android.gms.internal.measurement;

import android.database.ContentObserver;
import android.os.Handler;

final class oO000o00 extends ContentObserver {
   oO000o00(Handler handler) {
      super((Handler)null);
   }

   @Override
   public final void onChange(boolean selfChange) {
      oO00O0o0.OooO0o0.set(true);
   }
}
