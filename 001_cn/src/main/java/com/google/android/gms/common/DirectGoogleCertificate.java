/*
 * Certificate that holds its full bytes directly; the identity hash covers only the first 25,
 * which copyOfRange zero-pads if the array is shorter.
 */
package com.google.android.gms.common;

import java.util.Arrays;

final class DirectGoogleCertificate extends GoogleCertificateBase {
    private final byte[] certificateBytes;

    DirectGoogleCertificate(byte[] bytes) {
        super(Arrays.copyOfRange(bytes, 0, 25));
        this.certificateBytes = bytes;
    }

    @Override
    final byte[] getCertificateBytes() {
        return this.certificateBytes;
    }
}
