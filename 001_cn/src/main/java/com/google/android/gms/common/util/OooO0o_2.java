package com.google.android.gms.common.util;

/**
 * A clock: wall time (OooO00o), milliseconds since boot (OooO0O0) and a nanosecond counter
 * (OooO0OO). OooOO0O is the system one.
 */
public interface OooO0o_2 {
    long OooO00o();

    long OooO0O0();

    long OooO0OO();
}
