/*
 * Checked exception that only wraps a cause.
 */
package com.google.android.gms.internal.measurement;

public final class o00O0OO extends Exception {
    public o00O0OO(Throwable cause) {
        super(cause);
    }
}
