package com.google.android.gms.internal.measurement;

/**
 * The scope that a script value's method is called in (o00O0O.OooOOOo); no value here reads it.
 */
public final class o0OOOO00 {
}
