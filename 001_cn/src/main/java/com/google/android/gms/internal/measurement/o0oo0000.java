/*
 * Builder that starts from o's shared default instance zza and adds no setters.
 */
package com.google.android.gms.internal.measurement;

public final class o0oo0000 extends oo00 implements f0 {
   o0oo0000(o0OO000 marker) {
      super(o.zza);
   }
}
