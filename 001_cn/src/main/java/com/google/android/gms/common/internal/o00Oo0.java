package com.google.android.gms.common.internal;

/**
 * Has no members; OooOO0O.OooO00o_2 takes it as an ignored constructor argument.
 */
public final class o00Oo0 {
}
