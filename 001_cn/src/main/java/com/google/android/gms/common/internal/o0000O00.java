package com.google.android.gms.common.internal;

/**
 * Marks a connection that the supervisor (o0000) keeps; o00000O is the one kind.
 */
interface o0000O00 {
}
