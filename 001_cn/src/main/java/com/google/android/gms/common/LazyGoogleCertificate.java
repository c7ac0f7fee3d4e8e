/*
 * Certificate whose bytes are computed on first use and cached through a weak reference, so they
 * may be collected and recomputed later.
 */
package com.google.android.gms.common;

import java.lang.ref.WeakReference;

abstract class LazyGoogleCertificate extends GoogleCertificateBase {
    /**
     * Shared empty reference whose get returns null, forcing computation on the first call.
     */
    private static final WeakReference emptyRef = new WeakReference(null);
    private WeakReference cachedBytes;

    protected abstract byte[] computeBytes();

    LazyGoogleCertificate(byte[] bytes) {
        super(bytes);
        this.cachedBytes = emptyRef;
    }

    @Override
    final byte[] getCertificateBytes() {
        synchronized (this) {
            byte[] bytes = (byte[]) this.cachedBytes.get();
            if (bytes == null) {
                bytes = this.computeBytes();
                this.cachedBytes = new WeakReference(bytes);
            }
            return bytes;
        }
    }
}
