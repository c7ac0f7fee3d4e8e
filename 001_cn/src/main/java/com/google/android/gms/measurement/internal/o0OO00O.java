/*
 * Runnable that captures a store, a name and a long when constructed, then passes all three to
 * o00OO000.access$2200 when run.
 */
package com.google.android.gms.measurement.internal;

final class o0OO00O implements Runnable {
    final o00OO000 OooOOO0;
    final String OooOO0O;
    final long OooOO0o;

    o0OO00O(o00OO000 userPropertyStore, String name, long timestamp) {
        this.OooOOO0 = userPropertyStore;
        this.OooOO0O = name;
        this.OooOO0o = timestamp;
    }

    @Override
    public final void run() {
        o00OO000.access$2200(this.OooOOO0, this.OooOO0O, this.OooOO0o);
    }
}
