/*
 * Holds a single public Cursor field, which the holder's users set and read.
 */
package com.google.android.gms.dynamite;

import android.database.Cursor;

final class OooOOO {
    public Cursor OooO00o;

    private OooOOO() {
    }

    OooOOO(OooOOO0 marker) {
    }
}
