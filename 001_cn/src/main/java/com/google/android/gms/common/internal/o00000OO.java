package com.google.android.gms.common.internal;

/**
 * Has no members; o0000Ooo takes it as an ignored constructor argument.
 */
final class o00000OO {
}
