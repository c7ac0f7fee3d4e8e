/*
 * Lists the two certificate instances taken from o00oO0o, in fixed order.
 */
package com.google.android.gms.common;

/**
 * Known Google certificates.
 */
final class KnownCertificates {
    static final GoogleCertificateBase[] certificates = {
            o00oO0o.OooO00o,
            o00oO0o.OooO0O0,
    };
}
