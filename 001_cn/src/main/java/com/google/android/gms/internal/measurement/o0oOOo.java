/*
 * Task that reports an activity stop to the listener that o0O0000O.OooOOOo returns for the
 * callback's owner. The base flag is set to true, and that flag is passed on to o0O0000O.OooOoOO
 * if the call throws.
 */
package com.google.android.gms.internal.measurement;

import android.app.Activity;
import android.os.RemoteException;
import app.shared.core.dynamic.wrapper.ObjectWrapper;
import com.google.android.gms.common.internal.OooOOO0;

final class o0oOOo extends o0o0Oo {
   final o0O00000 OooOOOo;
   final Activity OooOOOO;

   o0oOOo(o0O00000 callback, Activity activity) {
      super(callback.OooOO0O, true);
      this.OooOOOo = callback;
      this.OooOOOO = activity;
   }

   @Override
   final void OooO00o() throws RemoteException {
      o00O0000 listener = o0O0000O.OooOOOo(this.OooOOOo.OooOO0O);
      OooOOO0.checkNotNull(listener);
      // OooOO0o is the base's second value from OooO0O0, fixed when the task was built.
      listener.onActivityStopped(ObjectWrapper.wrap(this.OooOOOO), this.OooOO0o);
   }
}
